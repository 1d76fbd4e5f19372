/*
 * Holds one station on a route: its name, its coordinate, and a type code that stays -1 until set.
 */
package kt.service;

import beldatro.android.map.Coord;

public class StationNode {

    String name = null;
    Coord nodeCoord = null;
    int stationType = -1;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Coord getNodeCoord() {
        return nodeCoord;
    }
    public void setNodeCoord(Coord nodeCoord) {
        this.nodeCoord = nodeCoord;
    }
    public int getStationType() {
        return stationType;
    }
    public void setStationType(int stationType) {
        this.stationType = stationType;
    }
}
