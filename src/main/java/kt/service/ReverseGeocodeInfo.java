/*
 * Holds the result of a reverse-geocode lookup: a list of addresses and a list of main points of
 * interest, each with its own count. The counts and the lists are set separately, and nothing here
 * keeps a count equal to its list's size.
 */
package kt.service;

import java.util.ArrayList;

public class ReverseGeocodeInfo {

    /**
     * Java runs the field initializers below before this body, whatever their place in the file,
     * so the lists start out empty rather than null. A getter returns null only after a setter was
     * passed null.
     */
    public ReverseGeocodeInfo() {
        addrCount = 0;
        poiCount  = 0;
        addressInfoList = new ArrayList<AddressInfo>();
        poiInfoList = new ArrayList<MainPOIInfo>();
    }

    public int getAddrCount() {
        return addrCount;
    }
    public void setAddrCount(int addrCount) {
        this.addrCount = addrCount;
    }
    public int getPoiCount() {
        return poiCount;
    }
    public void setPoiCount(int poiCount) {
        this.poiCount = poiCount;
    }
    public ArrayList<AddressInfo> getAddressInfoList() {
        return addressInfoList;
    }
    public void setAddressInfoList(ArrayList<AddressInfo> addressInfoList) {
        this.addressInfoList = addressInfoList;
    }
    public ArrayList<MainPOIInfo> getPoiInfoList() {
        return poiInfoList;
    }
    public void setPoiInfoList(ArrayList<MainPOIInfo> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }
    int addrCount = 0;
    int poiCount = 0;
    
    ArrayList<AddressInfo> addressInfoList = null;
    ArrayList<MainPOIInfo> poiInfoList = null;
    
}
