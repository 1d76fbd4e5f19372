/*
 * Stand-in for the Daum map SDK's MapView (not served by any registry; the real one is a map
 * renderer): a plain view that keeps the centre, the zoom level and the POI items and draws a plain
 * background. Once attached it reports onMapViewInitialized; each centre move reports
 * onMapViewCenterPointMoved then onMapViewMoveFinished, and each zoom change
 * onMapViewZoomLevelChanged, all on the main thread. No API key is asked for.
 */
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre, zoom and POI items in plain fields and posts each listener call to the main
 * looper, so a call arrives after the setter returns; unlike the SDK's view, it draws no POI
 * markers and never reports taps, drags or long presses.
 */
public class MapView extends View {

    public enum MapType {Standard}

    public interface OpenAPIKeyAuthenticationResultListener {
        void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int resultCode, String resultMessage);
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    private static final int MIN_ZOOM = -2, MAX_ZOOM = 14;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MapPOIItem> poiItems = new ArrayList<MapPOIItem>();
    private MapViewEventListener eventListener;
    private MapType mapType = MapType.Standard;
    private MapPoint center = MapPoint.mapPointWithGeoCoord(37.5665, 126.9780);
    private int zoomLevel = 2;
    private boolean initialized;

    public MapView(Context context) {
        super(context);
    }

    /**
     * The listener is dropped and never called, whereas the SDK reports its key check through it.
     */
    public void setOpenAPIKeyAuthenticationResultListener(OpenAPIKeyAuthenticationResultListener listener) {
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        eventListener = listener;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * The animated flag is ignored and the level changes at once, unlike the SDK's animated zoom.
     */
    public void setZoomLevel(int zoomLevel, boolean animated) {
        final int level = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        if (level == this.zoomLevel) {
            return;
        }
        this.zoomLevel = level;
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.onMapViewZoomLevelChanged(MapView.this, level);
            }
        });
    }

    public MapPoint getMapCenterPoint() {
        return center;
    }

    public void setMapCenterPoint(final MapPoint mapPoint, boolean animated) {
        center = mapPoint;
        mapPoint.screen = new MapPoint.PlainCoordinate(getWidth() / 2.0, getHeight() / 2.0);
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onMapViewCenterPointMoved(MapView.this, mapPoint);
                    eventListener.onMapViewMoveFinished(MapView.this, mapPoint);
                }
            }
        });
    }

    public void addPOIItem(MapPOIItem item) {
        poiItems.add(item);
        invalidate();
    }

    public void removePOIItem(MapPOIItem item) {
        poiItems.remove(item);
        invalidate();
    }

    public void removeAllPOIItems() {
        poiItems.clear();
        invalidate();
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    public void stopAnimation() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) eventListener.onMapViewInitialized(MapView.this);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
    }
}
