/*
 * Mutable holder pairing an address string, a dong code and a Coord, each starting null and
 * changed only by its setter.
 */
package kt.service;

import beldatro.android.map.Coord;

public class AddressInfo {
	
	String dongCode 		= null;
	String address 			= null;
	Coord addressCoord 		= null;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Coord getAddressCoord() {
		return addressCoord;
	}
	public void setAddressCoord(Coord addressCoord) {
		this.addressCoord = addressCoord;
	}
	public String getDongCode() {
		return dongCode;
	}
	public void setDongCode(String dongCode) {
		this.dongCode = dongCode;
	}
}
