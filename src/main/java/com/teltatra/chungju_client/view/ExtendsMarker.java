/*
 * Extends the map library's Marker with a settable tag object so callers can attach their own data
 * to each marker.
 */
package com.teltatra.chungju_client.view;

import beldatro.android.map.Coord;
import beldatro.android.map.overlay.Marker;

public class ExtendsMarker extends Marker {

    private Object tag;

    public ExtendsMarker(Coord coord) {
        super(coord);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
