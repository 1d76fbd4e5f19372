/*
 * Draws a single geographic point as a bitmap icon whose bottom centre sits on the projected
 * point, and answers touches near it. The drawable is rasterized into an ARGB_8888 bitmap, and
 * draw paints that bitmap rather than the drawable. Each draw records the on-screen box in
 * imageBounds and sets the imageOnScreen flag. The three touch handlers test against these, so hit
 * testing reflects the most recent draw.
 */
package beldatro.android.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

public class Image extends Overlay {

    /**
     * Copied from the caller in the constructor and updated in place by setPoint; getPoint hands
     * out this same object.
     */
    private Coord coord;

    private Drawable iconDrawable;

    private Paint paint;

    private int opacity = 255;

    private String title;

    /**
     * Half the icon width, truncated. A 33 px wide icon gives 16, so the hit box and getIconSize
     * use a width of 32.
     */
    private int iconWidthHalf;

    private int iconHeight;

    private Bitmap iconBitmap;

    private Bounds imageBounds = new Bounds(0, 0, 0, 0);

    /**
     * Set by draw. False means the last draw culled the icon, and isSelect then rejects every
     * touch.
     */
    private boolean imageOnScreen = true;

    private Pixel iconOffset = new Pixel(0, 0);

    public Image(Coord coord, Drawable icon) {

        // Both arguments are checked before any state is set, icon first.
        if (icon == null) {
            throw new NullPointerException(
                    "Image Icon is null");

        }

        if (coord == null) {

            throw new NullPointerException(
                    "Image Coord is null");

        }

        // Copies the coordinate so later changes to the caller's object do not move the image.
        this.coord = new Coord(coord.getX(), coord.getY());

        this.iconDrawable = icon;

        int w = this.iconDrawable.getIntrinsicWidth();

        int h = this.iconDrawable.getIntrinsicHeight();

        // Bitmap.createBitmap rejects a width or height that is not positive, so a drawable with
        // no intrinsic size fails here.
        this.iconBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(this.iconBitmap);

        iconDrawable.setBounds(0, 0, w, h);
        iconDrawable.draw(canvas);

        this.iconWidthHalf = w / 2;
        this.iconHeight = h;

        // Alpha comes from opacity; setOpacity updates this paint as well.
        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setAlpha(opacity);

        currentOverlayType = 2;

    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        Pixel toPixelPoint = mapView.getProjection().toPixel(coord);

        int imageX = toPixelPoint.getX().intValue();

        int imageY = toPixelPoint.getY().intValue();

        // Culling tests the projected anchor before the offset is added. When this returns,
        // imageBounds keep the box from the last draw, but hit tests ignore that box.
        if (imageX < 0
                || imageX > canvas.getWidth()
                || imageY < 0
                || imageY > canvas.getHeight()) {
            imageOnScreen = false;
            return;
        }

        imageOnScreen = true;

        // The offset is added only after the on-screen test. An anchor just outside the canvas is
        // culled even if the offset would bring the icon into view.
        imageX = imageX + iconOffset.getX().intValue();

        imageY = imageY + iconOffset.getY().intValue();

        // Bottom-centre anchoring: a 32 x 48 icon at (100, 200) with no offset gets the box left
        // 84, top 152, right 116, bottom 200.
        imageBounds.left = imageX - iconWidthHalf;

        imageBounds.top = imageY - iconHeight;

        imageBounds.right = imageX + iconWidthHalf;

        imageBounds.bottom = imageY;

        canvas.drawBitmap(iconBitmap, imageBounds.left, imageBounds.top, paint);

    }

    public Bitmap getIcon() {
        return this.iconBitmap;
    }

    /**
     * Replaces the bitmap with a fresh rasterization of icon at its intrinsic size, which discards
     * any size set by setIconSize.
     */
    public void setIcon(Drawable icon) {

        int w  = icon.getIntrinsicWidth();

        int h  = icon.getIntrinsicHeight();

        this.iconBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(this.iconBitmap);

        icon.setBounds( 0, 0, w, h);

        icon.draw( canvas );

        this.iconDrawable = icon;

        this.iconWidthHalf = w / 2;

        this.iconHeight = h;

    }

    /**
     * Returns the icon width and height in pixels.
     */

    public Pixel getIconSize() {
        // The width is rebuilt from the halved value, so an odd width comes back one pixel
        // smaller.
        return new Pixel( this.iconWidthHalf * 2, this.iconHeight);
    }

    /**
     * Set the icon size of the image.
     * @param pixel - The icon width and height in pixels.
     */

    public void setIconSize(Pixel pixel) {

        if (this.iconDrawable == null) {
            return;
        } else {

            // Re-rasterizes the stored drawable at the requested size, so the icon is scaled
            // rather than cropped. Fractional sizes are truncated.
            int bitmapWidth = pixel.getX().intValue();

            int bitmapHeight = pixel.getY().intValue();

            // bitmap release
            if (iconBitmap != null) {
                iconBitmap = null;
            }

            this.iconBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(this.iconBitmap);

            this.iconDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
            this.iconDrawable.draw( canvas );

            this.iconWidthHalf = bitmapWidth / 2;
            this.iconHeight = bitmapHeight;

        }

    }

    /**
     * Returns the coordinates of the image.
     *
     * @return - The geographic coordinates of the image.
     */
    public Coord getPoint() {
        return coord;
    }

    /**
     * Set the coordinates of the image.
     * @param coord - The geographic coordinates of the image.
     */

    public void setPoint(Coord coord) {

        // Copies into the existing Coord when there is one, so holders of the object from getPoint
        // see the new position.
        if( this.coord == null) {
            this.coord = new Coord( coord.getX(), coord.getY() );
        } else {
            this.coord.setCoord( coord.getX(), coord.getY() );
        }

    }

    /**
     * Gets image description.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set image description.
     * @param title - The image description information.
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

        // Applied to the paint at once, so the next draw uses it.
        this.opacity = opacity;
        this.paint.setAlpha(opacity);
    }

    /**
     * Set the offset for displaying the icons.
     * @param pixel
     */
    public void setIconOffset( Pixel pixel) {

        if( pixel == null){
            return;
        }
        // Copies the values into the existing offset rather than keeping the caller's Pixel.
        this.iconOffset.x = pixel.getX().intValue();
        this.iconOffset.y = pixel.getY().intValue();
    }

    public Overlay onTouchEvent(KMap mapView, float eventX, float eventY) {

        // isFocus is overwritten on every touch, so a miss clears the focus from an earlier hit.
        this.isFocus = isSelect(mapView, eventX, eventY);

        if (this.isFocus) {

            if (this.listener != null) {
                listener.onTouch(this, eventX, eventY);
            }

            // Returning this rather than null is how a containing layer learns that the image was
            // hit.
            return this;
        }

        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isFocus = isSelect(mapView, eventX, eventY);

        if (this.isFocus) {

            if (this.listener != null) {
                listener.onDoubleTouch(this, eventX, eventY);
            }

            return this;
        }
        return null;
    }

    public Overlay onLongTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isFocus = isSelect(mapView, eventX, eventY);

        if (this.isFocus) {

            if (this.listener != null) {
                listener.onLongTouch(this, eventX, eventY);
            }

            return this;
        }

        return null;
    }

    private boolean isSelect(KMap mapView, float eventX, float eventY) {

        if (this.isVisible == false || imageOnScreen == false)
            return false;

        // Accepts a 10 px margin around the box, with strict bounds. For the box 84, 152, 116,
        // 200, a touch counts when x is in (74, 126) and y is in (142, 210).
        if (eventX > (imageBounds.left - 10)
            && eventX < (imageBounds.right + 10) &&
            eventY > (imageBounds.top - 10)
            && eventY < (imageBounds.bottom + 10)) {

            return true;
        }

        return false;
    }

}
