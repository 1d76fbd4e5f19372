package beldatro.android.map.overlay;

import android.graphics.Canvas;

import java.util.ArrayList;

import beldatro.android.map.KMap;

/**
 * Layer over an indexed set of markers supplied by a subclass. It tracks the last touched marker and
 * shows a balloon with that marker's title.
 */
public abstract class MarkersLayer extends Overlay {

    private boolean isShowBalloon = true;

    private boolean isBallonSelect = false;

    /**
     * -1 means no marker has focus.
     */
    private int currentFocusIndex = -1;

    private Balloon balloon;

    private ArrayList<Integer> focusIndexList = new ArrayList<Integer>();

    protected abstract Marker getMarker(int index);

    protected  abstract int size();


    public MarkersLayer() {
        currentOverlayType = 7;
    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        for (int i = 0; i < this.size(); i++) {

            Marker icon = this.getMarker(i);

            if (icon != null)
                icon.draw(canvas, mapView);
        }

        // Clearing focus on an empty layer keeps getFocus from asking for an index that does not
        // exist.
        if (this.size() == 0) {
            currentFocusIndex = -1;
        }

        // The balloon is drawn after all icons so it sits on top. It is skipped while the balloon
        // itself holds the touch.
        if (isShowBalloon && currentFocusIndex > -1 && !isBallonSelect) {

            // If the list shrank below the focus index, the balloon is skipped and the focus is
            // cleared.
            if (this.size() <= currentFocusIndex) {
                currentFocusIndex = -1;
                return;
            }

            Marker icon = this.getMarker(currentFocusIndex);

            if (icon == null || icon.getIcon() == null) {
                currentFocusIndex = -1;

                return;
            }

            // A null or empty title gets no balloon.
            if (icon.getTitle() == null || icon.getTitle().length() == 0) {
            } else {

                if (balloon != null) {
                    balloon.draw(canvas, mapView);
                }
            }
        }
    }

    public void setEnableBalloon(boolean showBallon) {
        isShowBalloon = showBallon;
    }

    public Marker getFocus() {

        if (currentFocusIndex == -1 || this.size() <= currentFocusIndex) {
            return null;
        }

        return this.getMarker(currentFocusIndex);
    }

    public int getFocusIndex() {
        return this.currentFocusIndex;
    }

    public int[] getFocusIndexArray() {

        // Returns null, not an empty array, unless two or more markers were hit.
        if (focusIndexList.size() == 0) {
            return null;
        }

        int[] intResult = new int[focusIndexList.size()];
        for (int i = 0; i < intResult.length; i++) {
            intResult[i] = focusIndexList.get(i).intValue();
        }

        return intResult;
    }

    public Overlay onTouchEvent(KMap mapView, float eventX, float eventY) {

        // A touch on the visible balloon is consumed here and never reaches the markers.
        if (balloon != null) {

            if (isShowBalloon && !isBallonSelect) {

                if (balloon.onTouchEvent(mapView, eventX, eventY) != null) {

                    if (this.listener != null) {
                        this.listener.onTouch(balloon, eventX, eventY);
                    }

                    isBallonSelect = true;

                    return balloon;
                }
            }
        }

        // Any touch outside the balloon lets the balloon be drawn again.
        isBallonSelect = false;

        this.isSelect(mapView, eventX, eventY);

        if (this.currentFocusIndex > -1) {

            Marker icon = this.getMarker(currentFocusIndex);

            // The layer listener is told only when the marker has no listener of its own. That
            // marker listener already fired inside isSelect.
            if (this.listener != null && icon.getOverlayEventListener() == null) {

                this.listener.onTouch(icon, eventX, eventY);
            }

            if (balloon != null) {
                balloon = null;
            }

            if (isShowBalloon && icon.getTitle() != null) {

                // A new balloon is built for each tap at the marker point, raised by the icon
                // height.
                balloon = new Balloon(icon.getTitle(), icon.getPoint());
                balloon.setHeightOff(icon.getIconSize().getY().intValue());

            }

            return icon;
        }

        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isSelect(mapView, eventX, eventY, 1);

        if (currentFocusIndex > -1) {

            Marker icon = this.getMarker(currentFocusIndex);

            if (this.listener != null && icon.getOverlayEventListener() == null) {
                this.listener.onDoubleTouch(icon, eventX, eventY);
            }

            return icon;

        }

        return null;
    }

    public Overlay onLongTouchEvent(KMap mapView, float eventX, float eventY) {

        this.isSelect(mapView, eventX, eventY, 2);

        if (currentFocusIndex > -1) {

            Marker icon = this.getMarker(currentFocusIndex);

            if (this.listener != null && icon.getOverlayEventListener() == null) {
                this.listener.onLongTouch(icon, eventX, eventY);
            }

            return icon;

        }

        return null;
    }

    private void isSelect(KMap mapView, float eventX, float eventY) {
        isSelect(mapView, eventX, eventY, 0);
    }

    /**
     * touchType: 0 single, 1 double, 2 long; each marker gets the matching touch call.
     */
    private void isSelect(KMap mapView, float eventX, float eventY, int touchType) {

        currentFocusIndex = -1;

        if (this.focusIndexList == null) {

            this.focusIndexList = new ArrayList<Integer>();

        } else {
            this.focusIndexList.clear();
        }
        Marker marker = null;
        boolean focus = false;

        // Every marker is tested, so each one updates its own isFocus. When markers overlap, the
        // highest index wins focus.
        for (int i = 0; i < this.size(); i++) {

            marker = this.getMarker(i);

            if (marker != null){
                // Any non-null marker drops the balloon, so double and long touches also remove it.
                this.balloon = null;
                focus = (touchType == 1 ? marker.onDoubleTouchEvent(mapView, eventX, eventY)
                        : touchType == 2 ? marker.onLongTouchEvent(mapView, eventX, eventY)
                        : marker.onTouchEvent(mapView, eventX, eventY)) != null ? true : false;

                if (focus) {
                    currentFocusIndex = i;
                    focusIndexList.add(new Integer(i));
                }
            }

        }

        // A single hit is reported only through the focus index.
        if (focusIndexList.size() == 1) {

            focusIndexList.clear();

        }
    }

}
