package beldatro.android.map.overlay;

import android.graphics.Canvas;

import beldatro.android.map.KMap;

/**
 * An object drawn over the map. The touch methods return the overlay that was hit, or null.
 * Types: 0 Balloon, 1 Circle, 2 Image, 3 ImageLayer, 4 Label, 5 LabelsLayer, 6 Marker,
 * 7 MarkersLayer, 8 Polygon, 9 Polyline.
 */
public abstract class Overlay {

	protected boolean isVisible = true;

	protected boolean isFocus = false;

	protected OverlayEventListener listener;

	protected int currentOverlayType;

	public abstract void draw(Canvas canvas, KMap mapView);

	public abstract Overlay onTouchEvent(KMap mapView, float x, float y);

	public abstract Overlay onDoubleTouchEvent(KMap mapView, float x, float y);

	public abstract Overlay onLongTouchEvent(KMap mapView, float x, float y);

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void dispatchOverlayEvent(OverlayEventListener listener) {
		this.listener = listener;
	}

	public OverlayEventListener getOverlayEventListener() {
		return listener;
	}

	public int getOverlayType() {
		return currentOverlayType;
	}

	public void setOverlayType(int type) {
		this.currentOverlayType = type;
	}
}
