/*
 * Mutable holder for one route result: guides, station nodes, per-method coordinate lists, totals,
 * charge, busNum, subwayNum, counts, type, coordinate type, result number and bounds. Every field
 * is filled through setters. getPolyline joins all method coordinate lists into one Polyline on
 * its first call and returns that same object afterwards.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import android.graphics.Color;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.overlay.Polyline;

public class PRouteInfo {

	/**
	 * Values meant for routeInfoType; setRouteInfoType stores any int without comparing it to
	 * these.
	 */
	public static final int BUS = 1;
	public static final int SUBWAY = 2;
	public static final int BOTH = 3;
	public static final int RECOMMEND = 4;
	// ROUTEGUIDE에서 얻음.
	private ArrayList<PRouteGuide> routeGuideList = null;

	// 정거장 담기 위함.
	private ArrayList<StationNode> stationNodeList = null;

	// 경로 정보 담기 위함.
	private HashMap<Integer, ArrayList<Coord>> methodMap = null;

	// 총거리
	private int totalDistance = 0;

	// 총시간
	private int totalTime = 0;
	int rgCount = 0;

	// 비용
	private int charge = 0;

	// 버스노선번호
	private int busNum = 0;

	// 지하철 노선 번호
	private int subwayNum = 0;

	// ROUTEGUIDE LIST의 갯수 값
	int methodCount = -1;
	/**
	 * methodCount and stationCount start at -1 and are set separately from the lists, so they are
	 * not derived from list sizes.
	 */
	int stationCount = -1;

	// 개별 route info의 polyline 값
	private Polyline polyline = null;

	// route info 종류: BUS,SUBWAY,BOTH,RECOMMEND
	private int routeInfoType = -1;

	int coordType = -1;
	int routeResultNo = 0;
	/**
	 * Null until setRouteMBR is called; getPolyline passes it to Polyline as given.
	 */
	Bounds routeMBR = null;

	public PRouteInfo() {
	}

	public ArrayList<PRouteGuide> getRouteGuideList() {
		return routeGuideList;
	}

	public void setRouteGuideList(ArrayList<PRouteGuide> routeGuideList) {
		this.routeGuideList = routeGuideList;
	}

	public ArrayList<StationNode> getStationNodeList() {
		return stationNodeList;
	}

	public void setStationNodeList(ArrayList<StationNode> stationNodeList) {
		this.stationNodeList = stationNodeList;
	}

	/**
	 * setMethodMap must have been called first. A key that has no entry returns null.
	 */
	public ArrayList<Coord> getMethodCoordList(int methodKey) {
		return methodMap.get(methodKey);
	}

	public void setMethodMap(HashMap<Integer, ArrayList<Coord>> methodMap) {
		this.methodMap = methodMap;
	}

	/**
	 * The stored value is an int and is widened on return, so a total of 1234 comes back as
	 * 1234.0f; the same applies to getTotalTime.
	 */
	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public float getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getRgCount() {
		return rgCount;
	}

	public void setRgCount(int rgCount) {
		this.rgCount = rgCount;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public int getBusNum() {
		return busNum;
	}

	public void setBusNum(int busNum) {
		this.busNum = busNum;
	}

	public int getSubwayNum() {
		return subwayNum;
	}

	public void setSubwayNum(int subwayNum) {
		this.subwayNum = subwayNum;
	}

	public int getMethodCount() {
		return methodCount;
	}

	public void setMethodCount(int methodCount) {
		this.methodCount = methodCount;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public int getRouteInfoType() {
		return routeInfoType;
	}

	public void setRouteInfoType(int routeInfoType) {
		this.routeInfoType = routeInfoType;
	}

	public int getCoordType() {
		return coordType;
	}

	public void setCoordType(int coordType) {
		this.coordType = coordType;
	}

	public int getRouteResultNo() {
		return routeResultNo;
	}

	public void setRouteResultNo(int routeResultNo) {
		this.routeResultNo = routeResultNo;
	}

	public Bounds getRouteMBR() {
		return routeMBR;
	}

	public void setRouteMBR(Bounds routeMBR) {
		this.routeMBR = routeMBR;
	}

	// 모든 method의 좌표를 이어 polyline을 한 번만 생성한다.
	public Polyline getPolyline() {
		// The polyline is cached after the first build, so changes to methodMap or routeMBR made
		// later do not reach it.
		if (polyline != null)
			return polyline;

		ArrayList<Coord> vertexList = new ArrayList<Coord>();

		// Lists are joined in the map's key iteration order, which a HashMap does not tie to the
		// order of insertion.
		Object[] keyArray = methodMap.keySet().toArray();
		for (int i = 0; i < keyArray.length; i++) {
			Integer key = (Integer) keyArray[i];
			vertexList.addAll(methodMap.get(key));
		}

		// The joined list, routeMBR, 4 and Color.GREEN are passed to Polyline.
		polyline = new Polyline(vertexList, this.routeMBR, 4, Color.GREEN);

		return polyline;
	}

}
