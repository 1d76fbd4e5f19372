package beldatro.android.utils;

import beldatro.android.map.Coord;
import beldatro.android.map.Pixel;

/**
 * Converts between map coordinates and the view's pixels, and between coordinate systems.
 */
public interface Projection {

	Coord toCoord(Pixel pixel);

	Pixel toPixel(Coord coord);

	Coord transCoordination(int oldCoord, int newCoord, Coord coord);
}
