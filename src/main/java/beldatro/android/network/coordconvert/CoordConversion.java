package beldatro.android.network.coordconvert;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Converts points from one coordinate system to another; made by CoordConversionFactory.
 */
public class CoordConversion {

	private final CoordinateTransform transform;

	CoordConversion(CoordinateTransform transform) {
		this.transform = transform;
	}

	public DPoint Conv(DPoint point) {
		ProjCoordinate out = transform.transform(new ProjCoordinate(point.x, point.y), new ProjCoordinate());
		DPoint result = new DPoint();
		result.x = out.x;
		result.y = out.y;
		return result;
	}
}
