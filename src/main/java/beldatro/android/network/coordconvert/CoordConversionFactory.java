package beldatro.android.network.coordconvert;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;

/**
 * Builds a CoordConversion from two system names: "EPSG:nnnn", a "+proj=..." definition, "UTMK"
 * (EPSG:5179) or "EPSG:61626405" (Korean 1985 geographic, EPSG:4162). An unknown name throws.
 */
public class CoordConversionFactory {

	private static final CRSFactory CRS_FACTORY = new CRSFactory();

	public static CoordConversion createCoordConversion(String from, String to) {
		return new CoordConversion(new CoordinateTransformFactory().createTransform(crs(from), crs(to)));
	}

	private static CoordinateReferenceSystem crs(String name) {
		if (name.equals("UTMK")) {
			name = "EPSG:5179";
		} else if (name.equals("EPSG:61626405")) {
			name = "EPSG:4162";
		}
		if (name.startsWith("+")) {
			return CRS_FACTORY.createFromParameters(null, name);
		}
		return CRS_FACTORY.createFromName(name);
	}
}
