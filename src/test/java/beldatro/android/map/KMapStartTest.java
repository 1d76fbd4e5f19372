package beldatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import beldatro.android.network.Authorization;

/** The key check refuses; behind it, base tiles are drawn by type and resolution, no-data where the server has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KMapStartTest {

	// Stand-in tile colours (stubs/standin/MapTiles): layer colour darkened by level.
	static final int ROAD_10 = 0xff908a78;
	static final int ROAD_HD_10 = 0xff788a90;
	static final int SATELLITE_11 = 0xff214323;
	static final int HYBRID_10 = 0x80999900;
	// The library's no-data image for road levels 7 and up (stubs/standin/map/defaultImg/nodata_n7.png).
	static final int NO_DATA_ROAD = 0xffd7d7d7;

	@Test
	public void refusedKeyReportsAuthFailure() throws Exception {
		MapFixture f = new MapFixture(false);
		assertFalse(f.initialized);
		assertEquals(Authorization.getInstance().RESULT_MESSAGE_AUTHORIZATION_FAIL, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawsTilesByMapTypeAndResolution() throws Exception {
		MapFixture f = new MapFixture(true);
		assertTrue(f.drawUntil(ROAD_10).widths.contains(256));
		// Seoul, outside the region the tile server has data for: its tiles are missing (404).
		f.map.setMapCenter(new Coord(957097.7f, 1943966));
		f.drawUntil(NO_DATA_ROAD);
		f.map.setMapCenter(MapFixture.CHUNGJU);

		// 1001: the same tiles drawn at 512 px; 1002: the HD profile.
		f.map.setMapResolution(KMap.NORMAL_BIC_FONT);
		assertTrue(f.drawUntil(ROAD_10).widths.contains(512));
		f.map.setMapResolution(KMap.HD_RESOLUTION);
		f.drawUntil(ROAD_HD_10);

		// HD satellite takes the normal profile one level deeper.
		f.map.setSatellite(true);
		assertTrue(f.map.isSatellite());
		f.drawUntil(SATELLITE_11);

		f.map.setMapResolution(KMap.NORMAL_SMALL_FONT);
		f.map.setHybrid(true);
		assertTrue(f.map.isHybrid() && f.map.isSatellite());
		// Each satellite tile gets the hybrid overlay merged on top.
		f.drawUntil(HYBRID_10);
	}
}
