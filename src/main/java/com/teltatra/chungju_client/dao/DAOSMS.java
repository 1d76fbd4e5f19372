/*
 * Keeps an SMS text, an integer allicId and a passenger string as nullable columns on top of
 * DAORoot; allicId is a plain int, so an unset value is saved as 0.
 */
package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOSMS extends DAORoot{
	@DatabaseField
	String sms;
	
    @DatabaseField
    int allicId;
    
	@DatabaseField
	String passenger;

	
	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public int getAllicId() {
		return allicId;
	}

	public void setAllicId(int allicId) {
		this.allicId = allicId;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}
	
}
