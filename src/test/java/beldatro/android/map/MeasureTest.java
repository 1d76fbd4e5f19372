/*
 * Checks the measuring modes by tapping through MapFixture and reading the labels that the next
 * draw records.
 */
package beldatro.android.map;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Taps measure a distance or an area; a double tap finishes and labels the total (level 10: 2 m a pixel). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeasureTest {

	@Test
	public void distanceAndAreaAreLabelled() throws Exception {
		MapFixture f = new MapFixture(true);
		f.map.setDistanceUIMode(true);
		f.tap(100, 400);
		f.tap(300, 400);
		doubleTap(f, 300, 600);
		// Two 200 px legs, (100,400) to (300,400) and on to (300,600), are 400 m each at 2 m a
		// pixel, so the total reads 800m.
		assertTrue(f.draw().texts.containsAll(List.of("시작", "400m", "총거리 : 800m")));

		f.map.setSizeUIMode(true);
		f.tap(100, 100);
		f.tap(300, 100);
		f.tap(300, 300);
		doubleTap(f, 100, 300);
		// The four taps outline a 200 px square, 400 m a side, giving 160,000 m2.
		assertTrue(f.draw().texts.contains("총면적 : 160,000m2"));
	}

	private static void doubleTap(MapFixture f, float x, float y) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// The second down-up pair gets its own down time 100 ms later, so the map sees two
			// quick taps rather than one long press.
			f.map.onTouchEvent(MotionEvent.obtain(i < 2 ? t : t + 100, t + 50 * i, actions[i], x, y, 0));
		}
		f.settle();
	}
}
