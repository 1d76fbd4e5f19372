/*
 * Draws a text string centred horizontally over a projected geographic point, with its baseline on
 * that point, and answers touches near the text. Each draw records the text box in
 * labelScreenBounds, which the touch handlers test. On a change of zoom level, draw converts the
 * box recorded by the previous draw back to geographic bounds and stores them in labelCoordBounds.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

public class Label extends Overlay {

    protected String title;

    protected Coord coord;

    protected int textColor = Color.DKGRAY;

    protected int textSize = 20;

    private Paint paint;

    /**
     * Text width in pixels, rounded. It is recomputed whenever the text size changes so the box
     * stays centred.
     */
    private int measuredTextWidth = 0;

    protected Pixel toPixelPoint;

    protected Bounds labelScreenBounds = new Bounds(0, 0, 0, 0);

    /**
     * Geographic form of the screen box; rebuilt on a zoom change and set to null by setTextSize.
     */
    protected Bounds labelCoordBounds;

    protected Pixel labelOffset = new Pixel(0, 0);

    /**
     * Zoom level seen by the last draw. It starts at 0, so the first draw at any other level
     * builds labelCoordBounds.
     */
    private int currentZoomLevel = 0;

    public Label(String title, Coord coord) {

        initialize(title, coord, textSize, textColor);

    }

    public Label(String title, Coord coord, int textSize, int textColor) {

        initialize(title, coord, textSize, textColor);

    }

    private void initialize(String title, Coord coord, int textSize,
                            int textColor) {

        this.title = title;

        this.textSize = textSize;

        this.textColor = textColor;

        // The coordinate is copied, so the caller's object can change without moving the label.
        this.coord = new Coord(coord.getX(), coord.getY());

        this.paint = new Paint(Paint.DITHER_FLAG);

        this.paint.setAntiAlias(true);

        this.paint.setColor(textColor);

        this.paint.setTextSize(textSize);

        measuredTextWidth = Math.round(this.paint.measureText(this.title));

        currentOverlayType = 4;
    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        // The screen box used here is still the one from the previous draw, because it is updated
        // only at the end of this method.
        if (currentZoomLevel != mapView.getZoomLevel()) {

            currentZoomLevel = mapView.getZoomLevel();

            Coord topLeft = mapView.getProjection().toCoord(
                    new Pixel(labelScreenBounds.left, labelScreenBounds.top));

            Coord bottomRight = mapView.getProjection().toCoord(
                    new Pixel(labelScreenBounds.right, labelScreenBounds.bottom));

            // Passes the top-left x and bottom-right y first, then the bottom-right x and top-left
            // y.
            labelCoordBounds = new Bounds(topLeft.getX(), bottomRight.getY(),
                    bottomRight.getX(), topLeft.getY());

        }

        toPixelPoint = mapView.getProjection().toPixel(coord);

        int labelX = toPixelPoint.getX().intValue() + labelOffset.getX().intValue();

        int labelY = toPixelPoint.getY().intValue() + labelOffset.getY().intValue();

        // x is shifted left by half the width to centre the text. y is the baseline, so the text
        // extends upward from it.
        canvas.drawText(title, labelX - (measuredTextWidth / 2),
                labelY, paint);

        // The box pads 9 px on each side of the text and runs textSize px above the baseline.
        // Width 60 at (200, 100) with size 20 gives left 161, top 80, right 239, bottom 100.
        labelScreenBounds.left = labelX - ((measuredTextWidth / 2) + 9);

        labelScreenBounds.top = labelY - textSize;

        labelScreenBounds.right = labelX + ((measuredTextWidth / 2) + 9);

        labelScreenBounds.bottom = labelY;
    }

    public String getTitle() {
        return title;
    }

    public void setTextColor(int color) {

        textColor = color;
        paint.setColor(textColor);
    }

    public void setTextSize(int size) {

        textSize = size;
        paint.setTextSize(textSize);

        // Remeasured because the width depends on the paint's text size.
        measuredTextWidth = Math.round(paint.measureText(title));

        if (labelCoordBounds != null)
            labelCoordBounds = null;
    }

    public Coord getPoint() {
        return coord;
    }

    public void setLabelOffset(Pixel pixel) {

        if(pixel == null){
            return;
        }
        labelOffset.x = pixel.getX().intValue();
        labelOffset.y = pixel.getY().intValue();
    }

    public Overlay onTouchEvent(KMap mapView, float eventX, float eventY) {

        // isFocus is replaced on each touch, so a miss clears an earlier focus.
        this.isFocus = isSelect(mapView, eventX, eventY);

        if (this.isFocus) {

            if (this.listener != null) {
                listener.onTouch(this, eventX, eventY);
            }

            return this;
        }

        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX,
                                      float eventY) {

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

        if (this.isVisible == false)
            return false;

        // Adds a further 5 px margin with strict bounds. For the box above, touches with x in
        // (156, 244) and y in (75, 105) count as hits.
        if (eventX > labelScreenBounds.left - 5
                && eventX < labelScreenBounds.right + 5) {

            if (eventY > labelScreenBounds.top - 5
                    && eventY < labelScreenBounds.bottom + 5) {
                return true;
            }

        }

        return false;
    }

}
