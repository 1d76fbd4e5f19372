/*
 * Holds a beacon's tx power, advertising interval and hardware and software versions, parsed from
 * a settings notification or restored from a Parcel. Tx power and interval are kept raw and
 * converted through Converter on each getter call.
 */
package com.solvano.ble.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvano.ble.sdk.utils.Converter;
import com.solvano.ble.sdk.utils.Utils;

public class BeaconDetails implements Parcelable {

    private int rawTxPower;
    private int rawInterval;
    private String hardwareVersion;
    private String softwareVersion;

    
    // scan
    public BeaconDetails (byte[] byteDataAdv){

        // The array needs at least 11 bytes: index 2 is tx power, 3 and 4 the interval, 5 to 7 and
        // 8 to 10 the versions, each read as unsigned 0 to 255.
        rawTxPower = getScanTxpower(byteDataAdv);
        rawInterval = getScanInterval(byteDataAdv);
        hardwareVersion = getScanHardwareVersion(byteDataAdv);
        softwareVersion = getScanSoftwareVersion(byteDataAdv);
    }

    // read
    public BeaconDetails(Parcel in) {
        // Fields are read in the order writeToParcel writes them; changing one side requires the
        // same change to the other.
        rawTxPower = in.readInt();
        rawInterval = in.readInt();
        hardwareVersion = in.readString();
        softwareVersion = in.readString();
    }

    public Integer getTxPower() {
        return Converter.convertTxPower(rawTxPower);
    }

    public Float getInterval() {
        return Converter.convertInterval(rawInterval);
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public static final Creator<BeaconDetails> CREATOR = new Creator<BeaconDetails>() {

        @Override
        public BeaconDetails createFromParcel(Parcel source) {
            return new BeaconDetails(source);
        }

        @Override
        public BeaconDetails[] newArray(int size) {
            return new BeaconDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rawTxPower);
        dest.writeInt(rawInterval);
        dest.writeString(hardwareVersion);
        dest.writeString(softwareVersion);
    }
    
    public int getScanTxpower (byte[] byteDataAdv){
        return Utils.unsignedByteToInt(byteDataAdv[2]);
    }
    public int getScanInterval (byte[] byteDataAdv){
        // Bytes 3 and 4 form a little-endian count scaled by 0.625 and rounded: 0xA0, 0x00 gives
        // 160 × 0.625 = 100.
        return Math.round(0.625f * ((Utils.unsignedByteToInt(byteDataAdv[3])) + (Utils.unsignedByteToInt(byteDataAdv[4]) << 8)));
    }
    
    public String getScanHardwareVersion (byte[] byteDataAdv){
        // Each byte is printed as unsigned decimal and joined with dots, so bytes 1, 2, 3 give
        // "1.2.3".
        return Utils.unsignedByteToInt(byteDataAdv[5])+"."+Utils.unsignedByteToInt(byteDataAdv[6])+"."+Utils.unsignedByteToInt(byteDataAdv[7]);
    }
    public String getScanSoftwareVersion (byte[] byteDataAdv){
        return Utils.unsignedByteToInt(byteDataAdv[8])+"."+Utils.unsignedByteToInt(byteDataAdv[9])+"."+Utils.unsignedByteToInt(byteDataAdv[10]);
    }

}
