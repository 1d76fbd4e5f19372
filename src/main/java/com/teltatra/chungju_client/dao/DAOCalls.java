/*
 * Persists one call as a row in a local ORMLite table: a required integer allocation index,
 * free-text user info and state strings, and three boolean flags.
 */
package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOCalls extends DAORoot {

	/**
	 * canBeNull is false, but an int field always holds a value, so an unset index is saved as 0.
	 */
	@DatabaseField(canBeNull = false)
	int allocIndex;

	@DatabaseField
	String userInfo;

	@DatabaseField
	String state;

	/**
	 * The three flags start false, so an object built in code and stored without calling the
	 * setters saves false for each.
	 */
	@DatabaseField
	boolean shownAsk = false;

	// is selected by User
	@DatabaseField
	boolean selectedAlloc = false;

	@DatabaseField
	// is drive loaded to this driver, true if driver is loaded to this drivers
	// car
	boolean driveLoad = false;

	public boolean isShownAsk() {
		return shownAsk;
	}

	public void setShownAsk(boolean shownAsk) {
		this.shownAsk = shownAsk;
	}

	public boolean isSelectedAlloc() {
		return selectedAlloc;
	}

	public void setSelectedAlloc(boolean selectedAlloc) {
		this.selectedAlloc = selectedAlloc;
	}

	public boolean isDriveLoad() {
		return driveLoad;
	}

	public void setDriveLoad(boolean driveLoad) {
		this.driveLoad = driveLoad;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getAllocIndex() {
		return allocIndex;
	}

	public void setAllocIndex(int allocIndex) {
		this.allocIndex = allocIndex;
	}

}
