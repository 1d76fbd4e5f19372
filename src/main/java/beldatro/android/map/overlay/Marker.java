/*
 * Draws a geographic point as a drawable icon whose bottom centre sits on the projected point, and
 * answers touches near it. The Drawable itself is kept, and its bounds and alpha are set on every
 * draw, so the icon is scaled to the size held in iconWidthHalf and iconHeight. With no icon, the
 * first draw takes the map's default marker drawable. Each draw records the icon box in
 * markerBounds, which the touch handlers test.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

public class Marker extends Overlay {

    private Coord coord;

    private Drawable iconDrawable;

    private int opacity = 255;

    private String title;

    /**
     * Half the drawn width, truncated. getIconSize doubles it, so an odd width is reported one
     * pixel smaller.
     */
    private int iconWidthHalf;

    private int iconHeight;

    /**
     * Box from the latest draw. It is written even when the icon is then culled, so touches are
     * tested against the newest position.
     */
    private Bounds markerBounds = new Bounds(0, 0, 0, 0);

    private Pixel iconOffset = new Pixel(0, 0);

    public Marker(Coord coord) {

        initialize(coord, null);
    }

    public Marker(Coord coord, Drawable icon) {

        // A null icon leaves the default marker icon to be picked at the first draw.
        if (icon == null) {
            initialize(coord, null);
            return;
        }

        initialize(coord, icon);


    }

    private void initialize(Coord coord, Drawable icon) {

        // Copies the coordinate; a null coord fails here before any field is set.
        this.coord = new Coord(coord.getX(), coord.getY());

        this.iconDrawable = icon;

        // With no icon the size stays 0 x 0 until draw or setIcon fills it in.
        if(this.iconDrawable != null) {

            this.iconWidthHalf = this.iconDrawable.getIntrinsicWidth() / 2;

            this.iconHeight = this.iconDrawable.getIntrinsicHeight();
        }

        currentOverlayType = 6;
    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        if (this.iconDrawable == null) {


            // Falls back to the map's default icon; if that is null too, nothing is drawn.
            this.iconDrawable = mapView.commonUtils.MARKER_ICON;

            if (this.iconDrawable == null) {
                return;
            }

            // The intrinsic size is used only when no size has been set, so a setIconSize call
            // made before the first draw is kept.
            if (this.iconWidthHalf == 0 && this.iconHeight == 0) {
                this.iconWidthHalf = this.iconDrawable.getIntrinsicWidth() / 2;

                this.iconHeight = this.iconDrawable.getIntrinsicHeight();
            }

        }

        Pixel toPixelPoint = mapView.getProjection().toPixel(this.coord);

        int markerX = toPixelPoint.getX().intValue();

        int markerY = toPixelPoint.getY().intValue();

        markerX = markerX + iconOffset.getX().intValue();

        markerY = markerY + iconOffset.getY().intValue();

        markerBounds.left = markerX - iconWidthHalf;

        markerBounds.top = markerY - iconHeight;

        markerBounds.right = markerX + iconWidthHalf;

        markerBounds.bottom = markerY;

        // Culls only when the whole box lies outside the canvas, so a partly visible icon is still
        // drawn.
        if (markerBounds.right < 0 || markerBounds.left > canvas.getWidth()
                || markerBounds.bottom < 0
                || markerBounds.top > canvas.getHeight()) {
            return;
        }

        // Bounds and alpha are set right before each draw. A drawable shared by several markers,
        // such as the default icon, therefore draws with each marker's own box and opacity.
        this.iconDrawable.setBounds((int) markerBounds.getLeft(),
                (int) markerBounds.getTop(), (int) markerBounds.getRight(),
                (int) markerBounds.getBottom());

        this.iconDrawable.setAlpha(opacity);

        this.iconDrawable.draw(canvas);

    }

    /**
     * Returns the icon.
     */
    public Drawable getIcon() {
        return this.iconDrawable;
    }

    /**
     * Icon set.
     * @param icon Icon.
     */
    public void setIcon(Drawable icon) {

        if( icon == null){
            return;
        }

        if(this.iconDrawable != null){
            // Detaching the old drawable's callback stops it from asking its former host to
            // redraw.
            this.iconDrawable.setCallback(null);
        }

        this.iconDrawable = null;

        this.iconDrawable = icon;

        // A new icon resets the size to its intrinsic size, overriding any earlier setIconSize.
        this.iconWidthHalf = this.iconDrawable.getIntrinsicWidth() / 2;

        this.iconHeight = this.iconDrawable.getIntrinsicHeight();
    }

    /**
     * Returns the icon width and height in pixels.
     */
    public Pixel getIconSize() {
        return new Pixel( this.iconWidthHalf * 2, this.iconHeight);
    }

    /**
     * Set the icon size of the marker.
     * @param pixel - The icon width and height in pixels.
     */
    public void setIconSize(Pixel pixel) {
        if( pixel == null){
            return;
        }

        // Only changes the box used at draw time, and the drawable is scaled to fit it. A width of
        // 33 becomes half 16, so the icon is drawn 32 wide.
        this.iconWidthHalf = pixel.getX().intValue() / 2;

        this.iconHeight = pixel.getY().intValue();

    }

    /**
     * Returns the coordinates of the specified marker.
     *
     * @return - The geographic coordinates of the specified marker.
     */
    public Coord getPoint() {
        return coord;
    }

    /**
     * Set the coordinates of the specified marker.
     * @param coord - The geographic coordinates of the specified marker.
     */
    public void setPoint(Coord coord) {

        if( this.coord == null) {
            this.coord = new Coord( coord.getX(), coord.getY() );
        } else {
            // Updates the existing Coord in place, so the object returned by getPoint follows the
            // change.
            this.coord.setCoord( coord.getX(), coord.getY() );
        }

    }

    /**
     * Gets marker description.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set marker description.
     * @param title - The marker description information.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Alpha (0~255)
     */
    public int getOpacity() {
        return this.opacity;
    }

    /**
     * Alpha (0~255)
     */
    public void setOpacity(int opacity) {
        // Stored only; it reaches the drawable at the next draw.
        this.opacity = opacity;
    }

    public void setIconOffset( Pixel offset) {

        if( offset == null) return;

        this.iconOffset.x = offset.getX().intValue();
        this.iconOffset.y = offset.getY().intValue();
    }

    public Overlay onTouchEvent(KMap mapView, float eventX, float eventY) {
        // isFocus is replaced on each touch. A hit returns this so a containing layer can tell the
        // marker was hit.
        this.isFocus = isSelect(mapView, eventX, eventY);
        if (this.isFocus) {
            if (this.listener != null) {
                this.listener.onTouch(this, eventX, eventY);
            }
            return this;
        }
        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX, float eventY) {
        this.isFocus = isSelect(mapView, eventX, eventY);
        if (this.isFocus) {
            if (this.listener != null) {
                this.listener.onDoubleTouch(this, eventX, eventY);
            }
            return this;
        }
        return null;
    }

    public Overlay onLongTouchEvent(KMap mapView, float eventX, float eventY) {
        this.isFocus = isSelect(mapView, eventX, eventY);
        if (this.isFocus) {

            if (this.listener != null) {
                this.listener.onLongTouch(this, eventX, eventY);
            }
            return this;
        }
        return null;
    }

    private boolean isSelect(KMap mapView, float eventX, float eventY) {
        if (this.isVisible == false)
            return false;

        // A 10 px margin with strict bounds. For a 32 x 48 icon anchored at (100, 200), touches
        // with x in (74, 126) and y in (142, 210) count.
        if (eventX > markerBounds.left - 10 && eventX < markerBounds.right + 10
                && eventY > markerBounds.top - 10
                && eventY < markerBounds.bottom + 10) {
            return true;
        }
        return false;
    }

}
