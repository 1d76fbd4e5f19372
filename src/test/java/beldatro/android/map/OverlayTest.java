/*
 * Robolectric tests of map overlays. Each overlay is placed at a view pixel through MapFixture.at,
 * given the shared listener and added to the map. After a recorded draw, taps near each anchor
 * check which overlay the listener was last told about. The layers are anonymous subclasses that
 * each return one fixed item.
 */
package beldatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import beldatro.android.map.overlay.Balloon;
import beldatro.android.map.overlay.Circle;
import beldatro.android.map.overlay.Image;
import beldatro.android.map.overlay.ImageLayer;
import beldatro.android.map.overlay.Label;
import beldatro.android.map.overlay.LabelsLayer;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polygon;
import beldatro.android.map.overlay.Polyline;

/** The overlay kinds draw, a tap reaches the overlay under it, and a layer's balloon shows the focused title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayTest {

	/**
	 * Every overlay passed to the listener's onTouch, in order; it is cleared before each tap.
	 */
	private final List<Overlay> hits = new ArrayList<>();

	private final OverlayEventListener listener = new OverlayEventListener() {
		@Override
		public boolean onTouch(Overlay overlay, float x, float y) {
			hits.add(overlay);
			return true;
		}

		@Override
		public boolean onDoubleTouch(Overlay overlay, float x, float y) {
			return true;
		}

		@Override
		public boolean onLongTouch(Overlay overlay, float x, float y) {
			return true;
		}
	};

	@Test
	public void overlaysDrawAndTakeTaps() throws Exception {
		MapFixture f = new MapFixture(true);
		Marker marker = new Marker(f.at(60, 150));
		final Marker layered = new Marker(f.at(240, 300));
		layered.setTitle("layered");
		final Image image = new Image(f.at(60, 450), new BitmapDrawable(f.context.getResources(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		image.setTitle("pic");
		final Label layerLabel = new Label("lab", f.at(400, 450));
		Label label = new Label("note", f.at(300, 120));
		Circle circle = new Circle(f.at(380, 650), 0x800000ff, 40);
		Polygon polygon = new Polygon(new Coord[] {f.at(40, 600), f.at(120, 600), f.at(120, 680), f.at(40, 680)}, 0x8000ff00, 0xff000000, 2);
		Polyline polyline = new Polyline(new Coord[] {f.at(20, 760), f.at(200, 760)}, 3, 0xff0000ff);
		Balloon balloon = new Balloon("bal", f.at(400, 250));
		MarkersLayer markers = new MarkersLayer() {
			@Override
			protected Marker getMarker(int index) {
				return layered;
			}

			@Override
			protected int size() {
				return 1;
			}
		};
		ImageLayer images = new ImageLayer() {
			@Override
			protected Image getIcon(int index) {
				return image;
			}

			@Override
			protected int size() {
				return 1;
			}
		};
		LabelsLayer labels = new LabelsLayer() {
			@Override
			protected Label getLabel(int index) {
				return layerLabel;
			}

			@Override
			protected int size() {
				return 1;
			}
		};
		// Every overlay, each layer included, gets the same listener before it is added, so any of
		// them can record a hit.
		Overlay[] all = {marker, label, circle, polygon, polyline, balloon, markers, images, labels};
		for (Overlay overlay : all) {
			overlay.dispatchOverlayEvent(listener);
			f.map.getOverlays().add(overlay);
		}

		MapFixture.Recorder drawn = f.draw();
		assertTrue(drawn.texts.containsAll(List.of("lab", "note", "bal")));
		// Only lower bounds are checked, because the test doesn't pin which overlay drew which
		// circle or path.
		assertTrue(drawn.circles >= 2 && drawn.paths >= 3);
		// Hit boxes of markers and images come from their last draw, so the taps below also show they drew.

		Object[][] taps = {{60f, 140f, marker}, {80f, 640f, polygon}, {380f, 650f, circle}, {110f, 768f, polyline},
				{300f, 115f, label}, {60f, 440f, image}, {400f, 445f, layerLabel}, {240f, 290f, layered}};
		for (Object[] tap : taps) {
			hits.clear();
			// Each tap point sits on or near its overlay's anchor pixel, for instance (60,140) for
			// the marker placed at (60,150).
			f.tap((Float) tap[0], (Float) tap[1]);
			assertFalse("nothing hit for " + tap[2], hits.isEmpty());
			// The list may hold more than one entry, so only the last overlay told is compared
			// with the expected one.
			assertSame(tap[2], hits.get(hits.size() - 1));
		}
		assertEquals(6, layered.getOverlayType());
		// After the tap on the layer's marker, the next draw shows its title, which is the layer's
		// balloon for the focused item.
		assertTrue(f.draw().texts.contains("layered"));
		// No tap above reached the map's own touch callback in MapFixture.
		assertEquals(null, f.touched);
	}

	@Test
	public void aMarkerWithNoIconDrawsTheDefaultIconAndTakesTaps() throws Exception {
		MapFixture f = new MapFixture(true);
		// The icon is passed explicitly as null, yet the tap at (60,140) must still reach the
		// marker, which needs the default icon drawn.
		Marker marker = new Marker(f.at(60, 150), null);
		marker.dispatchOverlayEvent(listener);
		f.map.getOverlays().add(marker);
		f.draw();
		f.tap(60f, 140f);
		// Exactly one hit is expected: the marker was told of the tap once, and no other overlay
		// was.
		assertEquals(List.of(marker), hits);
	}
}
