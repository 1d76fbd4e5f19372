package kt.service;

import beldatro.android.map.Coord;

/**
 * One converted coordinate: the coordinate type code as the reply gives it, and the point.
 */
public class CoordInfo {

	private String coordType = null;
	private Coord coord = null;

	public String getCoordType() {
		return coordType;
	}

	public void setCoordType(String coordType) {
		this.coordType = coordType;
	}

	public Coord getCoord() {
		return coord;
	}

	public void setCoord(Coord coord) {
		this.coord = coord;
	}
}
