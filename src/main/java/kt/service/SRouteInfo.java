/*
 * Holds a computed route: its guidance points, its links, totals, a coordinate type, a link count,
 * a bounding box and a version string. getPolyline joins the vertices of every link into one green
 * line for the map and caches it.
 */
package kt.service;

import java.util.ArrayList;

import android.graphics.Color;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.overlay.Polyline;

public class SRouteInfo {

    private ArrayList<SRouteGuide> routeGuideList = null;
    private ArrayList<RouteLink> routeLinkList = null;
    private float totalDistance = 0F;
    private float totalTime = 0F;
    int coordType = -1;

    private Polyline polyline = null;
    /**
     * Set by the caller, not derived from routeLinkList.size().
     */
    int linkCount = 0;
    Bounds routeMBR = null; 
    String linkVersion = null;
    
    public ArrayList<SRouteGuide> getRouteGuideList() {
        return routeGuideList;
    }

    public void setRouteGuideList(ArrayList<SRouteGuide> routeGuideList) {
        this.routeGuideList = routeGuideList;
    }

    public ArrayList<RouteLink> getRouteLinkList() {
        return routeLinkList;
    }

    public void setRouteLinkList(ArrayList<RouteLink> routeLinkList) {
        this.routeLinkList = routeLinkList;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public int getCoordType() {
        return coordType;
    }

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }
    
    public int getLinkCount() {
        return this.linkCount;
    }
    
    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }
    
    public Bounds getRouteMBR() {
        return this.routeMBR;
    }
    
    public void setRouteMBR(Bounds routeMBR) {
        this.routeMBR = routeMBR;
    }

    public String getLinkVersion() {
        return this.linkVersion;
    }
    
    public void setLinkVersion(String linkVersion) {
        this.linkVersion = linkVersion;
    }
    
    /**
     * The line is built on the first call and reused afterwards, so calling setRouteLinkList or
     * setRouteMBR later does not redraw it. Before the first call, routeLinkList must be set and
     * every link must have a vertex list, or the loop throws a NullPointerException. Vertices are
     * appended link by link in list order; for example, links of 3 and 4 vertices give one line of
     * 7.
     */
    public Polyline getPolyline() {
        if (polyline != null) {
            return polyline;
        }
        
        ArrayList<Coord> vertexList = new ArrayList<Coord>();
        
        for (int i = 0, isize = routeLinkList.size(); i < isize; i++) {
            vertexList.addAll(routeLinkList.get(i).getVertexs());
        }

        // width 4, opaque green (0xFF00FF00)
        polyline = new Polyline(vertexList, routeMBR, 4, Color.GREEN);

        return polyline;
    }
}
