/*
 * Mutable holder for one POI record: id, code fields, theme code, name, phone, address parts, the
 * badm and hadm strings, distance and coordinate. Each value is stored by its setter as given and
 * returned by its getter; nothing is derived or checked.
 */
package kt.service;

import beldatro.android.map.Coord;

public class POIInfo {
	/**
	 * Every string field starts null, so the getter of any value that was never set returns null.
	 */
	private String idPoi = null;
	private String poiCode = null;
	private String poiCodeName = null;

	private String themeCode = null;

	private String name = null;
	private String tel = null;
	private String sido = null;
	private String sgg = null;
	private String dong = null;
	private String beonji = null;
	private String roadNm = null;
	private String bdNo = null;
	private String badm = null;
	private String hadm = null;
	/**
	 * Stays 0.0f until setDistance is called, so 0.0f cannot tell "not set" from a real zero.
	 */
	private float distance = 0.0f;

	/**
	 * Null until setPoiCoord is called; callers that draw or measure from it must check for null.
	 */
	private Coord poiCoord = null;

	public String getBadm() {
		return badm;
	}

	public void setBadm(String badm) {
		this.badm = badm;
	}

	public String getBdNo() {
		return bdNo;
	}

	public void setBdNo(String bdNo) {
		this.bdNo = bdNo;
	}

	public String getBeonji() {
		return beonji;
	}

	public void setBeonji(String beonji) {
		this.beonji = beonji;
	}

	public Coord getPoiCoord() {
		return poiCoord;
	}

	public void setPoiCoord(Coord poiCoord) {
		this.poiCoord = poiCoord;
	}

	public String getDong() {
		return dong;
	}

	public void setDong(String dong) {
		this.dong = dong;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getHadm() {
		return hadm;
	}

	public void setHadm(String hadm) {
		this.hadm = hadm;
	}

	public String getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoiCode() {
		return poiCode;
	}

	public void setPoiCode(String poiCode) {
		this.poiCode = poiCode;
	}

	public String getPoiCodeName() {
		return poiCodeName;
	}

	public void setPoiCodeName(String poiCodeName) {
		this.poiCodeName = poiCodeName;
	}

	public String getRoadNm() {
		return roadNm;
	}

	public void setRoadNm(String roadNm) {
		this.roadNm = roadNm;
	}

	public String getSido() {
		return sido;
	}

	public void setSido(String sido) {
		this.sido = sido;
	}

	public String getSgg() {
		return sgg;
	}

	public void setSgg(String sgg) {
		this.sgg = sgg;
	}

	public String getThemeCode() {
		return themeCode;
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
