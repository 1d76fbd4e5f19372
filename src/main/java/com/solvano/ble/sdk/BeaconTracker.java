package com.solvano.ble.sdk;

import com.solvano.ble.sdk.data.Beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the latest reading of each beacon seen, by MAC address, and after every update hands the
 * listener all of them, nearest first. BeaconManager calls update() on its own thread.
 */
public class BeaconTracker{

	public interface Listener{
		void onBeaconsUpdated(List<Beacon> beaconsNearestFirst);
	}

	private final LinkedHashMap<String, Beacon> beacons = new LinkedHashMap<String, Beacon>();
	private final Listener listener;

	public BeaconTracker(Listener listener){

		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void update(Beacon beacon){

		List<Beacon> sorted;
		synchronized(beacons){
			beacons.put(beacon.getMacAddress(), beacon);
			sorted = new ArrayList<Beacon>(beacons.values());
		}
		Collections.sort(sorted, new BeaconDistanceComparator());
		listener.onBeaconsUpdated(sorted);
	}
}
