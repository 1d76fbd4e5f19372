/*
 * Stand-in for the Daum map SDK's MapPOIItem (not served by any registry): a marker the MapView
 * keeps, with the settings the app gives it.
 */
package net.daum.mf.map.api;

/**
 * Only stores a marker's settings; name and point are read back, tag only in toString, and unlike
 * the Daum SDK nothing draws it.
 */
public class MapPOIItem {

    public enum MarkerType {CustomImage}

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType;
    private int customImageResourceId;
    private boolean customImageAutoscale = true;
    private float anchorX = 0.5f, anchorY = 1.0f;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setCustomImageResourceId(int customImageResourceId) {
        this.customImageResourceId = customImageResourceId;
    }

    public void setCustomImageAutoscale(boolean customImageAutoscale) {
        this.customImageAutoscale = customImageAutoscale;
    }

    public void setCustomImageAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public String toString() {
        return "MapPOIItem(" + itemName + ", " + tag + ", " + mapPoint + ")";
    }
}
