/*
 * Manages a list of Label overlays supplied by a subclass through size and getLabel, drawing them
 * in index order and passing each touch to every label. The index of the last label that reports a
 * hit becomes the focus, which getFocus and the layer's listener use.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;

import beldatro.android.map.KMap;

public abstract class LabelsLayer extends Overlay {

    /**
     * -1 when no label was hit in the latest pass or the list is empty.
     */
    private int currentFocusIndex = -1;

    protected abstract Label getLabel(int index);

    protected abstract int size();

    public LabelsLayer() {
        currentOverlayType = 5;
    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        for (int i = 0; i < size(); i++) {

            Label label = getLabel(i);

            if (label != null)
                label.draw(canvas, mapView);

        }

        // An empty list clears the focus at draw time as well as during a touch pass.
        if (this.size() == 0) {
            currentFocusIndex = -1;
        }

    }

    public Label getFocus() {
        if (currentFocusIndex == -1)
            return null;
        return this.getLabel(currentFocusIndex);
    }

    public int getFocusIndex() {
        return this.currentFocusIndex;
    }

    public Overlay onTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isSelect(mapView, eventX, eventY);

        if (currentFocusIndex > -1) {

            Label label = this.getLabel(currentFocusIndex);

            // The layer listener is notified only for a label without its own listener, since the
            // label's handler already called its listener during the pass.
            if (this.listener != null && label.getOverlayEventListener() == null) {

                this.listener.onTouch(label, eventX, eventY);
            }

            return label;
        }

        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isSelect(mapView, eventX, eventY, 1);

        if (currentFocusIndex > -1) {

            Label label = this.getLabel(currentFocusIndex);

            if (this.listener != null && label.getOverlayEventListener() == null) {
                this.listener.onDoubleTouch(getLabel(currentFocusIndex),
                        eventX, eventY);
            }

            return label;
        }

        return null;
    }

    public Overlay onLongTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isSelect(mapView, eventX, eventY, 2);

        if (currentFocusIndex > -1) {

            Label label = this.getLabel(currentFocusIndex);

            if (this.listener != null && label.getOverlayEventListener() == null) {
                this.listener
                        .onLongTouch(label, eventX, eventY);
            }

            return label;
        }

        return null;
    }

    private void isSelect(KMap mapView, float eventX, float eventY) {
        isSelect(mapView, eventX, eventY, 0);
    }

    /**
     * touchType: 0 single, 1 double, 2 long; each label gets the matching touch call.
     */
    private void isSelect(KMap mapView, float eventX, float eventY, int touchType) {

        // Cleared first so that a pass with no hits reports no focus.
        currentFocusIndex = -1;

        Label label = null;

        boolean focus = false;

        for (int i = 0; i < size(); i++) {

            label = this.getLabel(i);

            if (label == null)
                continue;

            focus = (touchType == 1 ? label.onDoubleTouchEvent(mapView, eventX, eventY)
                    : touchType == 2 ? label.onLongTouchEvent(mapView, eventX, eventY)
                    : label.onTouchEvent(mapView, eventX, eventY)) != null ? true
                    : false;

            // Later indexes overwrite earlier ones, so among overlapping labels the last one in
            // the list wins. Every label that is hit still sets its own isFocus and calls its own
            // listener.
            if (focus) {
                currentFocusIndex = i;
            }

        }

    }
}
