/*
 * Mutable holder for one address entry: six string fields plus a Coord, all null until set, with
 * plain get and set pairs and no validation.
 */
package kt.service;

import beldatro.android.map.Coord;

public class AddressStepInfo {
	/**
	 * The accessors for badm and hadm use upper-case names (getBADM, setHADM), while the fields
	 * themselves stay lower case.
	 */
	String badm 		= null;
	String hadm 		= null;
	/**
	 * isMain and level are stored as strings, so any caller needing a flag or number must parse
	 * them itself.
	 */
	String isMain 		= null;
	String name 		= null;
	String level 		= null;
	String fullAddr		= null;
	
	Coord addressCoord 	= null;
	
	public Coord getAddressCoord() {
		return addressCoord;
	}
	public void setAddressCoord(Coord addressCoord) {
		this.addressCoord = addressCoord;
	}
	public String getBADM() {
		return badm;
	}
	public void setBADM(String badm) {
		this.badm = badm;
	}
	public String getFullAddr() {
		return fullAddr;
	}
	public void setFullAddr(String fullAddr) {
		this.fullAddr = fullAddr;
	}

	public String getHADM() {
		return hadm;
	}
	public void setHADM(String hadm) {
		this.hadm = hadm;
	}
	public String getIsMain() {
		return isMain;
	}
	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
