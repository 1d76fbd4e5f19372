/*
 * Mutable holder for one route guide step: four int codes, three name strings and a coordinate,
 * each set and read through plain accessors.
 */
package kt.service;

import beldatro.android.map.Coord;

public class PRouteGuide {
	/**
	 * Each int code starts at -1, which lets readers tell a value that was never set from a real
	 * 0.
	 */
	int distance = -1;
	int rgType = -1;
	int methodType = -1;
	int distanceType = -1;
	
	String startName = null;
	String laneName = null;
	String endName = null;
	
	/**
	 * Null until setRgCoord is called.
	 */
	Coord rgCoord = null;
	
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getDistanceType() {
		return distanceType;
	}
	public void setDistanceType(int distanceType) {
		this.distanceType = distanceType;
	}
	public String getEndName() {
		return endName;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public String getLaneName() {
		return laneName;
	}
	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}
	public int getMethodType() {
		return methodType;
	}
	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}
	public Coord getRgCoord() {
		return rgCoord;
	}
	public void setRgCoord(Coord rgCoord) {
		this.rgCoord = rgCoord;
	}
	public int getRgType() {
		return rgType;
	}
	public void setRgType(int rgType) {
		this.rgType = rgType;
	}
	public String getStartName() {
		return startName;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}
	
	
}
