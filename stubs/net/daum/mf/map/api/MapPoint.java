/*
 * Stand-in for the Daum map SDK's MapPoint (not served by any registry): a point on the map, made
 * from WGS84 latitude/longitude. Its CONG coordinate here is the Korea central-belt transverse
 * Mercator projection (metres, as EPSG:5181) and WCONG is that times 2.5; its screen location is set
 * by the MapView that hands the point out, else (0, 0).
 */
package net.daum.mf.map.api;

import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

public class MapPoint {

    public static class GeoCoordinate {
        public final double latitude, longitude;

        GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class PlainCoordinate {
        public final double x, y;

        PlainCoordinate(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private static CoordinateTransform toCong;

    private final GeoCoordinate geo;
    PlainCoordinate screen = new PlainCoordinate(0, 0);

    private MapPoint(double latitude, double longitude) {
        geo = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return geo;
    }

    public PlainCoordinate getMapPointScreenLocation() {
        return screen;
    }

    public PlainCoordinate getMapPointCONGCoord() {
        synchronized (MapPoint.class) {
            if (toCong == null) {
                CRSFactory crs = new CRSFactory();
                toCong = new CoordinateTransformFactory().createTransform(
                        crs.createFromParameters("wgs84", "+proj=longlat +datum=WGS84 +no_defs"),
                        crs.createFromParameters("cong", "+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=500000 +ellps=GRS80 +units=m +no_defs"));
            }
            ProjCoordinate out = toCong.transform(new ProjCoordinate(geo.longitude, geo.latitude), new ProjCoordinate());
            return new PlainCoordinate(out.x, out.y);
        }
    }

    public PlainCoordinate getMapPointWCONGCoord() {
        PlainCoordinate cong = getMapPointCONGCoord();
        return new PlainCoordinate(cong.x * 2.5, cong.y * 2.5);
    }

    @Override
    public String toString() {
        return "MapPoint(" + geo.latitude + ", " + geo.longitude + ")";
    }
}
