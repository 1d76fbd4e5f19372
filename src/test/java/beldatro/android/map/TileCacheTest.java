/*
 * Drives a KMap through MapFixture with external storage mounted and checks which one-byte marker
 * files under KMap/<map>/normal/10 survive. The first test waits for real road tiles, plants
 * markers far from the view, and then removes them three ways in order: a stored road version that
 * differs when resources are posted, clearCache for one map, and clearAllCache. The second test
 * asks clearCache before resources are posted and expects the clear to have run for that map alone
 * once they are.
 */
package beldatro.android.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Tiles are cached on disk; a changed resource version, clearCache and clearAllCache empty the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileCacheTest {

	@Test
	public void tilesAreCachedAndCleared() throws Exception {
		// Set before the fixture exists so the map sees mounted storage from its first use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MapFixture f = new MapFixture(true);
		f.drawUntil(KMapStartTest.ROAD_10);
		File root = new File(Environment.getExternalStorageDirectory(), "KMap");
		File road = new File(root, "ROAD/normal/10");
		// list() is null until the level-10 road directory exists, hence the null check before the
		// length.
		f.idleUntil(() -> road.list() != null && road.list().length > 0);

		// Stand-ins for older tiles, far from the view so no download rewrites them.
		File oldRoad = new File(road, "0_0");
		File oldSatellite = new File(root, "SATELLITE/normal/10/0_0");
		// old creates the satellite directories itself, so the check below does not depend on any
		// satellite download.
		old(oldRoad, oldSatellite);
		// The stored road version differs from the server's: the next start clears the road cache only.
		f.context.getSharedPreferences("initInfo", 0).edit().putString("ROAD_MAP_Ver", "0").commit();
		f.postResources();
		assertFalse(oldRoad.exists());
		// The satellite version was not touched, so its marker stays.
		assertTrue(oldSatellite.exists());

		f.map.clearCache(KMap.SATELLITE_MAP);
		assertFalse(oldSatellite.exists());

		// Both markers are recreated, since the road one was deleted above, so clearAllCache is
		// seen removing files of more than one map.
		old(oldRoad, oldSatellite);
		f.map.clearAllCache();
		assertFalse(oldRoad.exists() || oldSatellite.exists());
	}

	@Test
	public void clearAskedBeforeStartRunsAtStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = new File(Environment.getExternalStorageDirectory(), "KMap");
		File oldRoad = new File(root, "ROAD/normal/10/0_0");
		File oldCadastral = new File(root, "CADASTRAL/normal/10/0_0");
		// Written before the fixture exists, so they play files left by an earlier run.
		old(oldRoad, oldCadastral);
		MapFixture f = new MapFixture(false);
		for (String map : new String[] {"ROAD", "SATELLITE", "HYBRID", "CADASTRAL"}) {
			// With every map's stored version set to the same value, the road marker surviving
			// below shows that postResources cleared nothing because of a version mismatch.
			f.context.getSharedPreferences("initInfo", 0).edit().putString(map + "_MAP_Ver", "1").commit();
		}
		// Asked before postResources; the asserts after it expect the clear to have taken effect
		// by then.
		f.map.clearCache(KMap.CADASTRAL_MAP);
		f.postResources();
		assertFalse(oldCadastral.exists());
		assertTrue(oldRoad.exists());
	}

	/**
	 * Creates missing parent directories and overwrites each file with one byte; only existence is
	 * checked.
	 */
	private static void old(File... files) throws Exception {
		for (File file : files) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[] {1});
		}
	}
}
