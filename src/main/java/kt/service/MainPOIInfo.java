/*
 * Mutable holder for a POI's id, name, two address strings, distance and coordinate. It is filled
 * through setters and read through getters, with no checks.
 */
package kt.service;

import beldatro.android.map.Coord;

public class MainPOIInfo {
	
	String poiAddress = null;
	String poiName = null;
	String poiNewaddress = null;
	String idPoi = null;
	
	/**
	 * Distance stays 0.0f and poiCoord stays null until their setters are called, so readers must
	 * handle an unset coordinate.
	 */
	float poiDistance = 0.0f;
	Coord poiCoord = null;
	
	public String getIdPoi() {
		return idPoi;
	}
	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}
	public String getPoiAddress() {
		return poiAddress;
	}
	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}
	public Coord getPoiCoord() {
		return poiCoord;
	}
	public void setPoiCoord(Coord poiCoord) {
		this.poiCoord = poiCoord;
	}
	public float getPoiDistance() {
		return poiDistance;
	}
	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getPoiNewaddress() {
		return poiNewaddress;
	}
	public void setPoiNewaddress(String poiNewaddress) {
		this.poiNewaddress = poiNewaddress;
	}
	
}
