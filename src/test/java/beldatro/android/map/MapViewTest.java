package beldatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Centre, animation, zoom, rotation, drag and fling move the view, and the map reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

	@Test
	public void viewMovesAndReports() throws Exception {
		MapFixture f = new MapFixture(true);
		f.map.setMapCenter(new Coord(1010000, 1870000));
		f.settle();
		f.draw();
		assertTrue(f.bounds.isContain(new Bounds(1010000, 1870000, 1010000, 1870000)));

		f.map.AnimateTo(1012000, 1871000);
		f.settle();
		assertEquals(1012000, f.map.getMapCenter().getX(), 2);
		assertEquals(1871000, f.map.getMapCenter().getY(), 2);

		f.map.zoomIn();
		f.settle();
		assertEquals(11, f.map.getZoomLevel());
		assertTrue(f.zoomIn && f.zoomLevel == 11);
		f.map.zoomOut();
		f.settle();
		assertFalse(f.zoomIn);
		assertEquals(10, f.zoomLevel);
		f.map.setZoomLevel(99);
		assertEquals("더이상 확대/축소 레벨이 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, f.map.getZoomLevel());

		// Rotated, a point east of the centre is no longer on the centre's row.
		f.map.setAngle(90);
		assertEquals(90, f.map.getAngle(), 0);
		assertNotEquals(MapFixture.H / 2, f.map.getProjection().toPixel(new Coord(1012200, 1871000)).getY().floatValue(), 50);
		f.map.setAngle(0);

		// Dragging 100 px to the right moves the centre 100 px (200 m at level 10) west.
		long t = SystemClock.uptimeMillis();
		touch(f, t, MotionEvent.ACTION_DOWN, 200, 400, t);
		touch(f, t, MotionEvent.ACTION_MOVE, 250, 400, t + 300);
		touch(f, t, MotionEvent.ACTION_MOVE, 300, 400, t + 600);
		touch(f, t, MotionEvent.ACTION_UP, 300, 400, t + 900);
		f.settle();
		assertEquals(1011800, f.map.getMapCenter().getX(), 2);

		// A fast fling carries on after the finger leaves.
		t = SystemClock.uptimeMillis();
		touch(f, t, MotionEvent.ACTION_DOWN, 200, 400, t);
		touch(f, t, MotionEvent.ACTION_MOVE, 250, 400, t + 10);
		touch(f, t, MotionEvent.ACTION_MOVE, 300, 400, t + 20);
		touch(f, t, MotionEvent.ACTION_UP, 300, 400, t + 30);
		f.settle();
		assertTrue(f.map.getMapCenter().getX() < 1011800 - 250);
	}

	private static void touch(MapFixture f, long down, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		f.map.onTouchEvent(event);
		event.recycle();
	}
}
