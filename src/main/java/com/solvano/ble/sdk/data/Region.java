package com.solvano.ble.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Defines a region used as a boundary marker for Bluetooth LE beacons. */
public class Region implements Parcelable {
    private String uuid;
    private Integer major;
    private Integer minor;

    /** Creates a boundary region. */
    public Region(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Returns the beacon UUID.
     * 
     * @return a UUID that identifies the Region.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the beacon major.
     * 
     * @return an Integer that identifies the major of Region.
     */
    public Integer getMajor() {
        return major;
    }

    /**
     * Returns the beacon minor.
     * 
     * @return an Integer that identifies the minor of Region.
     */
    public Integer getMinor() {
        return minor;
    }
    
    /**
     * Two regions are equal when uuid, major and minor all match, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Region region = (Region) o;

        if (major != null ? !major.equals(region.major) : region.major != null)
            return false;
        if (minor != null ? !minor.equals(region.minor) : region.minor != null)
            return false;
        if (uuid != null ? !uuid.equals(region.uuid) : region.uuid != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal regions hash alike.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (major != null ? major.hashCode() : 0);
        result = 31 * result + (minor != null ? minor.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.uuid);
      // A null major or minor is written as -1.
      dest.writeInt(major == null ? -1 : major);
      dest.writeInt(minor == null ? -1 : minor);

    }
    
    
    public static final Creator<Region> CREATOR = new Creator<Region>() {

      @Override
      public Region createFromParcel(Parcel source) {
          return new Region(source);
      }

      @Override
      public Region[] newArray(int size) {
          return new Region[size];
      }
    };
    
    /**
     * Reads fields in the order writeToParcel writes them: uuid, major, minor. Changing one side
     * alone shifts every later field.
     */
    public Region(Parcel in) {
      this.uuid = in.readString();
      major = in.readInt();
      minor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
