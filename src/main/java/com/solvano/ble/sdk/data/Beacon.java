package com.solvano.ble.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon as parsed from a scan record, passed between components (and programs) as a
 * Parcelable. The distance is worked out from the rssi and the measured power (the rssi at 1 m).
 */
public class Beacon implements Parcelable {

    private String macAddress;
    private String deviceName;
    private String serialNumber;
    private String proximityUUID;
    private int major;
    private int minor;
    private int measuredPower;
    private int rssi;
    private int temperature;
    /** Bytes 49-50 of the record, which BeaconManager hands in as its last argument. */
    private float battery;

    public Beacon(String macAddress, String deviceName, String serialNumber, String proximityUUID,
            int major, int minor, byte measuredPower, int rssi, int temperature, float battery) {
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.serialNumber = serialNumber;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
        this.temperature = temperature;
        this.battery = battery;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public Beacon(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        serialNumber = in.readString();
        proximityUUID = in.readString();
        major = in.readInt();
        minor = in.readInt();
        measuredPower = in.readInt();
        rssi = in.readInt();
        temperature = in.readInt();
        battery = in.readFloat();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTemperature() {
        return temperature;
    }

    public float getBattery() {
        return battery;
    }

    /**
     * Metres, by the log-distance model in free space: 10^((measuredPower - rssi) / 20), so an
     * rssi equal to the measured power gives 1 m and each 20 dB weaker ten times as far.
     */
    public double getDistance() {
        return Math.pow(10d, (measuredPower - rssi) / 20d);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {

        @Override
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceName);
        dest.writeString(serialNumber);
        dest.writeString(proximityUUID);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(measuredPower);
        dest.writeInt(rssi);
        dest.writeInt(temperature);
        dest.writeFloat(battery);
    }
}
