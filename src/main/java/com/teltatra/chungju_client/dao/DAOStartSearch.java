/*
 * Mirrors the destination search entity field for field: four NOT NULL string columns, so a null
 * value makes the insert fail, and no id field or DAORoot base.
 */
package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOStartSearch{
	
	 @DatabaseField(canBeNull = false)
	String Sangho;
	
	@DatabaseField(canBeNull = false)
	String Address;
	
	@DatabaseField(canBeNull = false)
	String X;
	
	@DatabaseField(canBeNull = false)
	String Y;
	
	public String getSangho() {
		return Sangho;
	}

	public String getAddress() {
		return Address;
	}

	public String getX() {
		return X;
	}

	public String getY() {
		return Y;
	}

	public void setSangho(String sangho) {
		Sangho = sangho;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setX(String x) {
		X = x;
	}

	public void setY(String y) {
		Y = y;
	}

 
 
}
