/*
 * Robolectric tests of the extension layers on a map past its key check. Each layer is switched
 * on, and the test draws until that layer's tile colour appears; the zoom level decides whether
 * cadastral tiles come at all.
 */
package beldatro.android.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cadastral, election and traffic layers download and draw within their level ranges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtensionLayerTest {

	// Stand-in tile colours (stubs/standin/MapTiles), half transparent, darkened by level.
	static final int CADASTRAL_10 = 0x80994c00;
	static final int ELECTION_10 = 0x804c0099;
	static final int TRAFFIC_10 = 0x80990000;
	static final int ROAD_8 = 0xffa39c88;
	static final int CADASTRAL_8 = 0x80ad5700;

	@Test
	public void layersDrawWithinTheirLevels() throws Exception {
		MapFixture f = new MapFixture(true);
		f.map.setCadastral(true);
		f.drawUntil(CADASTRAL_10);

		// Cadastral tiles start at level 9 (the resource's minlevel).
		f.map.setZoomLevel(8);
		// Drawing until the level-8 road tile shows lets the downloads run, so a missing cadastral
		// colour means the layer was skipped, not still loading.
		assertFalse(f.drawUntil(ROAD_8).colours.contains(CADASTRAL_8));

		f.map.setZoomLevel(10);
		f.map.setElection(true);
		// Each newly switched-on layer turns the previous one off: election clears cadastral here,
		// and traffic clears election below.
		assertTrue(f.map.isElection() && !f.map.isCadastral());
		f.drawUntil(ELECTION_10);

		f.map.setTraffic(true);
		assertTrue(f.map.isTraffic() && !f.map.isElection());
		f.drawUntil(TRAFFIC_10);
		f.map.refreshTrafficMap();
		f.drawUntil(TRAFFIC_10);

		f.map.setTraffic(false);
		assertFalse(f.drawUntil(KMapStartTest.ROAD_10).colours.contains(TRAFFIC_10));
	}

	@Test
	public void cadastralAskedBeforeStartDrawsOnceStarted() throws Exception {
		// The cadastral flag is set before the map has its resources, and the layer still draws
		// once they are posted and the centre is set.
		MapFixture f = new MapFixture(false);
		f.map.setCadastral(true);
		f.postResources();
		f.map.setMapCenter(MapFixture.CHUNGJU);
		f.drawUntil(CADASTRAL_10);
	}
}
