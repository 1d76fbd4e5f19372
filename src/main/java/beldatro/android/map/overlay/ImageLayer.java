/*
 * Manages a list of Image overlays supplied by a subclass through size and getIcon, drawing them
 * in index order and routing touches to each one. A touch pass asks every image whether it was
 * hit. It keeps the last hit index as the focus and, when two or more images are hit, the list of
 * all hit indexes. A single touch on an image with a non-null title also creates a Balloon at that
 * image. Draw paints the balloon above the images, and it gets the first chance at the next single
 * touch.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;

import java.util.ArrayList;

import beldatro.android.map.KMap;

public abstract class ImageLayer extends Overlay {

    private boolean isShowBalloon = true;

    /**
     * Set when a touch lands on the balloon. While it is set, draw skips the balloon and the next
     * single touch goes straight to the images.
     */
    private boolean isBallonSelect = false;

    /**
     * -1 means no focus; otherwise this is the index of the last image hit in the latest touch
     * pass.
     */
    private int currentFocusIndex = -1;

    private Balloon balloon;

    /**
     * Indexes of every image hit in the latest pass, kept only when there were two or more.
     */
    private ArrayList<Integer> focusIndexList = new ArrayList<Integer>();

    protected abstract Image getIcon( int index);

    protected  abstract int size();


    public ImageLayer() {
        currentOverlayType = 3;
    }

    public void draw(Canvas canvas, KMap mapView) {

        if (isVisible == false)
            return;

        // Drawing in index order puts later images on top of earlier ones.
        for (int i = 0; i < this.size(); i++) {

            Image icon = this.getIcon(i);

            if (icon != null)
                icon.draw(canvas, mapView);
        }

        if (this.size() == 0) {
            currentFocusIndex = -1;
        }

        if (isShowBalloon && currentFocusIndex > -1 && !isBallonSelect) {

            // If the list shrank below the focus index, the balloon is skipped and the focus is
            // cleared.
            if (this.size() <= currentFocusIndex) {
                currentFocusIndex = -1;
                return;
            }

            Image icon = this.getIcon(currentFocusIndex);

            if (icon == null || icon.getIcon() == null) {
                currentFocusIndex = -1;

                return;
            }

            // With an empty or null title nothing is drawn here, though the focus stays.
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

    public Image getFocus() {

        if (currentFocusIndex == -1 || this.size() <= currentFocusIndex) {
            return null;
        }

        return this.getIcon(currentFocusIndex);
    }

    public int getFocusIndex() {
        return this.currentFocusIndex;
    }

    public int[] getFocusIndexArray() {

        // Returns null rather than an empty array when fewer than two images were hit in the
        // latest pass.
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

        if (balloon != null) {

            if (isShowBalloon && !isBallonSelect) {

                // A hit on the balloon ends handling here, so the images under it do not receive
                // the touch.
                if (balloon.onTouchEvent(mapView, eventX, eventY) != null) {

                    if (this.listener != null) {
                        this.listener.onTouch(balloon, eventX, eventY);
                    }

                    isBallonSelect = true;

                    return balloon;
                }
            }
        }

        // Any touch that misses the balloon clears the flag, letting draw show the balloon again.
        isBallonSelect = false;

        this.isSelect(mapView, eventX, eventY);

        if (this.currentFocusIndex > -1) {

            Image icon = this.getIcon(currentFocusIndex);

            // The layer listener reports the focused image only when that image has no listener of
            // its own, because the image's own handler already notified that listener during the
            // pass.
            if (this.listener != null && icon.getOverlayEventListener() == null) {

                this.listener.onTouch(icon, eventX, eventY);
            }

            if (balloon != null) {
                balloon = null;
            }

            // Rebuilt from the newly focused image, at its point and with its icon height.
            if (isShowBalloon && icon.getTitle() != null) {

                balloon = new Balloon(icon.getTitle(), icon.getPoint());
                balloon.setHeightOff(icon.getIconSize().getY().intValue());

            }

            return icon;
        }

        return null;
    }

    public Overlay onDoubleTouchEvent(KMap mapView, float eventX, float eventY) {

        // Double and long touches neither test nor create a balloon, though the pass below clears
        // it.
        this.isSelect(mapView, eventX, eventY, 1);

        if (currentFocusIndex > -1) {

            Image icon = this.getIcon(currentFocusIndex);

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

            Image icon = this.getIcon(currentFocusIndex);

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
     * touchType: 0 single, 1 double, 2 long; each image gets the matching touch call.
     */
    private void isSelect(KMap mapView, float eventX, float eventY, int touchType) {

        // Each pass starts with no focus, so a touch that hits nothing leaves the index at -1.
        currentFocusIndex = -1;

        if (this.focusIndexList == null) {

            this.focusIndexList = new ArrayList<Integer>();

        } else {
            this.focusIndexList.clear();
        }
        Image image = null;
        boolean focus = false;

        for (int i = 0; i < this.size(); i++) {

            image = this.getIcon(i);

            if (image != null){
                // Clears the balloon whenever the list holds a non-null image; onTouchEvent
                // rebuilds it after a single-touch hit.
                this.balloon = null;
                focus = (touchType == 1 ? image.onDoubleTouchEvent(mapView, eventX, eventY)
                        : touchType == 2 ? image.onLongTouchEvent(mapView, eventX, eventY)
                        : image.onTouchEvent(mapView, eventX, eventY)) != null ? true : false;

                // Later hits overwrite earlier ones. Hits at 1 and 4 leave the focus at 4 and the
                // list as [1, 4]; a hit at 2 alone leaves focus 2 and an empty list.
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
