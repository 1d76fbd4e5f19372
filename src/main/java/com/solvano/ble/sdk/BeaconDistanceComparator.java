/*
 * Orders beacons by ascending getDistance(), returning -1, 0 or 1; each argument is cast to
 * Beacon, so comparing any other type throws ClassCastException.
 */
package com.solvano.ble.sdk;

import com.solvano.ble.sdk.data.Beacon;

import java.util.Comparator;

final class BeaconDistanceComparator implements Comparator{

	@Override
	public final int compare(Object object1, Object object2) {

		Beacon beacon1 = (Beacon)object1;
		Beacon beacon2 = (Beacon)object2;

		if(beacon1.getDistance() > beacon2.getDistance())
			return 1;
		else if(beacon1.getDistance() < beacon2.getDistance())
			return -1;
		else 
			return 0;
	}
}
