/*
 * Persists a driver's local account state: driver id, center code, login flags, profile and state
 * strings, an integer pass value, car state and a bad-driver flag. ORMLite builds instances
 * through the package-private no-argument constructor when reading rows, while isFreeDriver
 * derives a yes/no answer from the stored center code alone.
 */
package com.teltatra.chungju_client.dao;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.chungju_client.data.EnumCarState;
import com.j256.ormlite.field.DatabaseField;

public class DAOUser extends DAORoot {


	@DatabaseField
	int driverId;

	@DatabaseField
	String centerCode;

	@DatabaseField
	boolean autoLogin = false;

	@DatabaseField
	boolean active = false;

	@DatabaseField
	String UserProfileString;

	@DatabaseField
	String StateString;

	@DatabaseField
	int userPass;

	/**
	 * Car state is kept as a plain int column; nothing in this class maps it to or from
	 * EnumCarState.
	 */
	@DatabaseField
	int carState;

	@DatabaseField
	// 배정 취소 시 운행불가 상태를 DB에 보관함
	boolean badDriver =false;



	/**
	 * ORMLite needs a no-argument constructor to build objects from query results; package-private
	 * access keeps it out of reach of callers outside this package.
	 */
	DAOUser() {
		super();
	}

	public DAOUser(Context context) {
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getUserProfileString() {
		return UserProfileString;
	}

	public void setUserProfileString(String userProfileString) {
		UserProfileString = userProfileString;
	}

	public String getStateString() {
		return StateString;
	}

	public void setStateString(String stateString) {
		StateString = stateString;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getUserPass() {
		return userPass;
	}

	public void setUserPass(int userPass) {
		this.userPass = userPass;
	}

	public int getCarState() {
		return carState;
	}

	public void setCarState(int carState) {
		this.carState = carState;
	}
	
	/**
	 * Returns true only when the center code is exactly "99": "99" gives true, while null, "" or
	 * "099" all give false; the context argument is not read.
	 */
	public boolean isFreeDriver(Context context){
		if(this.getCenterCode()!=null && !TextUtils.isEmpty(this.getCenterCode()) && TextUtils.equals(this.getCenterCode(), "99")){
			return true;
		}else{
			return false;
		}
	}

	public boolean isBadDriver() {
		return badDriver;
	}

	public void setBadDriver(boolean badDriver) {
		this.badDriver = badDriver;
	}

	public static DAOUser queryActivateUser(Context context) {
		return null;
	}

	public static DAOUser queryActivateUserByID(Context context, int userId) {
		return null;
	}


	public static DAOUser queryUpdateCarState(Context context,
			EnumCarState state) {

		return null;
	}

	public static DAOUser queryUpdateDriveState(Context context,
											boolean badDriver) {
		return null;
	}
}
