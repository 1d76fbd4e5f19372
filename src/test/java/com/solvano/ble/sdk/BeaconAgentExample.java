package com.solvano.ble.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TaxiApi;

/**
 * The README's agent example, the program that hands the taxi app its beacons: it scans with
 * BeaconManager and broadcasts the nearest beacon found as agent.action.teltatra (extra
 * teltatra_beacon), which the app's BeaconReceiver reports to the stand-in server. Robolectric
 * plays the phone, so the one advertisement is made here and given to the shadow adapter.
 * Run: mvn test -Dtest=BeaconAgentExample
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAgentExample {

    @Test
    public void scanAndBroadcast() throws Exception {
        System.out.println("stand-in server on " + StandInServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        // The agent: every update of the tracker broadcasts the nearest beacon to the app.
        Intent toApp = new Intent("agent.action.teltatra").setPackage("com.teltatra.chungju_client");
        // Robolectric registers the manifest's receivers only when given the manifest file; until then,
        // the receiver the app declares for the action is registered here, as Android would.
        if (!shadowOf(app).hasReceiverForIntent(toApp))
            for (ResolveInfo declared : app.getPackageManager().queryBroadcastReceivers(toApp, 0))
                app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).getConstructor().newInstance(),
                        new IntentFilter(toApp.getAction()));
        BeaconManager manager = new BeaconManager(app, new BeaconTracker(beacons -> {
            System.out.println("agent: broadcasting " + beacons.get(0).getSerialNumber() + " at " + beacons.get(0).getDistance() + " m");
            app.sendBroadcast(new Intent(toApp).putExtra("teltatra_beacon", beacons.get(0)));
        }));
        manager.start();
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // The radio: one advertisement from a beacon about 2 m away.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -65,
                BeaconManagerTest.record(1, 2, -59));
        await(() -> !TaxiApi.beaconReports("01012345678").isEmpty());
        List<String> reports = TaxiApi.beaconReports("01012345678");
        System.out.println("server keeps: " + reports);
        manager.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
