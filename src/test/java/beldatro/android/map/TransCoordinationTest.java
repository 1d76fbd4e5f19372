package beldatro.android.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** WGS84 longitude/latitude to UTM-K, as the my-location code converts a fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransCoordinationTest {

	@Test
	public void wgs84ToUtmkAndUnknownSystem() throws Exception {
		StandInServer.start(0);
		KMap map = new KMap(RuntimeEnvironment.getApplication(), "app", "key");

		// UTM-K's own origin (127.5E, 38N) sits at false easting/northing (1000000, 2000000).
		Coord origin = map.getProjection().transCoordination(1, 9, new Coord(127.5f, 38f));
		assertEquals(1000000f, origin.getX(), 0.5f);
		assertEquals(2000000f, origin.getY(), 0.5f);

		// Seoul City Hall lies west and south of it.
		Coord seoul = map.getProjection().transCoordination(1, 9, new Coord(126.97797f, 37.56654f));
		assertEquals(953_900f, seoul.getX(), 100f);
		assertEquals(1_952_000f, seoul.getY(), 100f);

		// Code 2 names no system: the conversion fails and yields (0, 0).
		Coord none = map.getProjection().transCoordination(2, 9, new Coord(127.5f, 38f));
		assertEquals(0f, none.getX(), 0f);
		assertEquals(0f, none.getY(), 0f);
	}
}
