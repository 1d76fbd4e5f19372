package beldatro.android.map.overlay;

/**
 * Receives touches on an overlay; register it with Overlay.dispatchOverlayEvent.
 */
public interface OverlayEventListener {

	boolean onTouch(Overlay overlay, float x, float y);

	boolean onDoubleTouch(Overlay overlay, float x, float y);

	boolean onLongTouch(Overlay overlay, float x, float y);
}
