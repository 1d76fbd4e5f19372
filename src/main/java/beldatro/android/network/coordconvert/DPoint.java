package beldatro.android.network.coordconvert;

/**
 * A point in any coordinate system: degrees (x = longitude, y = latitude) or metres.
 */
public class DPoint {

	public double x;
	public double y;
}
