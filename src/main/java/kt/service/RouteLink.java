/*
 * Describes one link of a route: its length, a stated vertex count, and its vertex coordinates.
 * SRouteInfo.getPolyline joins each link's vertex list to draw the route.
 */
package kt.service;

import java.util.ArrayList;

import beldatro.android.map.Coord;

public class RouteLink {
	
	private int length;
	/**
	 * Stored as given and never computed from vertexs.size().
	 */
	private int vertexCount;
	private ArrayList<Coord> vertexs;
	
	public void setLength(int length){
		this.length = length;
	}
	public void setVertexCount(int vertexCount){
		this.vertexCount = vertexCount;
	}
	public void setVertexs(ArrayList<Coord> vertexs){
		this.vertexs = vertexs;
	}
	
	public int getLength(){
		return this.length;
	}
	public int getVertexCount(){
		return this.vertexCount;
	}
	public ArrayList<Coord> getVertexs(){
		return this.vertexs;
	}
}
