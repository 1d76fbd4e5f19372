/*
 * Builds scan records with record, feeds them through the one LE scan callback the manager
 * registers on the shadow adapter, and checks the beacon lists the tracker hands back. The manager
 * does its work on a looper thread named BeaconManager, so each step idles that looper and the
 * main one before asserting. Afterwards the test checks stop, and that Bluetooth state broadcasts
 * alone start and stop scanning.
 */
package com.solvano.ble.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvano.ble.sdk.data.Beacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Scanning through BeaconManager under the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconManagerTest {

    /**
     * Each tracker update in arrival order; index 1 is the second accepted scan.
     */
    private final List<List<Beacon>> updates = new ArrayList<>();

    /** An iBeacon-style record with the fields at BeaconManager's offsets. */
    static byte[] record(int major, int minor, int power) {
        // 62 bytes are accepted; the copy cut to 58 below yields no update.
        byte[] r = new byte[62];
        for (int i = 0; i < 16; i++) r[9 + i] = (byte) (0xA0 + i);
        // High byte first: 258 is written as 0x01, 0x02, and 0xFFFF reads back as 65535.
        r[25] = (byte) (major >> 8); r[26] = (byte) major;
        r[27] = (byte) (minor >> 8); r[28] = (byte) minor;
        // Stored as a signed byte and read back as -59.
        r[29] = (byte) power;
        r[44] = 23;
        // Read low byte first, 0x10 then 0x02 give 0x0210 = 528, the battery value asserted below.
        r[49] = 0x10; r[50] = 0x02;
        // The letter and the three bytes as hex digits read back as "S123456".
        r[55] = 'S'; r[56] = 0x12; r[57] = 0x34; r[58] = 0x56;
        return r;
    }

    /**
     * Scan results and broadcasts may be handled on either looper, so both are drained before any
     * assertion.
     */
    private static void idle(Looper looper) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(looper).idle();
    }

    @Test
    public void scansParsesSortsAndFollowsBluetoothState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        BeaconManager manager = new BeaconManager(app, new BeaconTracker(updates::add));
        assertTrue(manager.isBluetoothEnabled());
        Looper looper = null;
        // The thread must exist once the constructor returns; if no thread has that name, looper
        // stays null.
        for (Looper l : ShadowLooper.getAllLoopers())
            if (l.getThread().getName().equals("BeaconManager")) looper = l;

        manager.start();
        idle(looper);
        // Valid only while exactly one scan callback is registered.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        // Beacon 1 at -79 dBm arrives before beacon 2 at -59, both with power -59, yet the second
        // update lists beacon 2 first, so lists are ordered nearest first.
        callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -79, record(258, 0xFFFF, -59));
        callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), -59, record(1, 2, -59));
        // A third device's record cut to 58 bytes adds no update, which is why updates.size() is
        // 2.
        callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03"), -40, java.util.Arrays.copyOf(record(1, 2, -59), 58));
        idle(looper);

        assertEquals(2, updates.size());
        List<Beacon> last = updates.get(1);
        assertEquals("AA:BB:CC:DD:EE:02", last.get(0).getMacAddress());
        // RSSI equal to the measured power gives 1.0 m; 20 dB weaker, as for the far beacon, gives
        // 10.0 m.
        assertEquals(1.0, last.get(0).getDistance(), 1e-9);
        Beacon far = last.get(1);
        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", far.getProximityUUID());
        assertEquals(258, far.getMajor());
        assertEquals(65535, far.getMinor());
        assertEquals(-59, far.getMeasuredPower());
        assertEquals(-79, far.getRssi());
        assertEquals(23, far.getTemperature());
        assertEquals(528f, far.getBattery(), 0f);
        assertEquals("S123456", far.getSerialNumber());
        // The record carries no name, so the placeholder is expected.
        assertEquals("EMPTY", far.getDeviceName());
        assertEquals(10.0, far.getDistance(), 1e-9);

        manager.stop();
        idle(looper);
        // stop removes the registered scan callback.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Bluetooth on starts the scan (without start()), Bluetooth off stops it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(looper);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(looper);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        manager.close();
    }
}
