package beldatro.android.map;

/**
 * Receives the map's events; register it with KMap.dispatchMapEvent.
 */
public interface MapEventListener {

	boolean onMapInitializing(boolean isSuccess);

	boolean onBoundsChange(Bounds bounds);

	boolean onChangeZoomLevel(boolean isZoomIn, int zoomLevel);

	boolean onMultiTouch(Pixel[] pixels);

	boolean onTouch(Pixel pixel);

	boolean onLongTouch(Pixel pixel);

	boolean onDoubleTouch(Pixel pixel);
}
