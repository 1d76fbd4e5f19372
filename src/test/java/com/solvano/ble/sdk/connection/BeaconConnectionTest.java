/*
 * Connects a BeaconConnection to a shadow device, supplies a GATT service with a writable RX
 * characteristic and a notifying TX characteristic, and answers the connection's writes by calling
 * onCharacteristicChanged on TX directly. Both listeners append strings to one list, so each test
 * compares the whole ordered list of callbacks. The written bytes show a frame layout of command,
 * payload length, then payload, and replies use the same layout.
 */
package com.solvano.ble.sdk.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.solvano.ble.sdk.data.Beacon;
import com.solvano.ble.sdk.data.BeaconDetails;
import com.solvano.ble.sdk.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Connecting and writing settings through BeaconConnection under the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconConnectionTest {

    /**
     * Callbacks from both listeners in order; expected lists check both order and count.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    /**
     * Same address as the Beacon built in connect, so the connection opens this shadow device.
     */
    private BluetoothDevice device;
    /**
     * Set by each connect and reused by notify.
     */
    private BluetoothGattCharacteristic tx;

    private final OnConnectListener connectListener = new OnConnectListener() {
        @Override public void onConnected(BeaconDetails d) {
            // For example "connected -4 10.0 1.2.0 3.4.5" from the settings reply in the first
            // test.
            events.add("connected " + d.getTxPower() + " " + d.getInterval() + " " + d.getHardwareVersion() + " " + d.getSoftwareVersion());
        }
        @Override public void onDisconnected() { events.add("disconnected"); }
    };
    private final OnWriteListener writeListener = new OnWriteListener() {
        @Override public void onSuccess() { events.add("ok"); }
        @Override public void onError() { events.add("error"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
    }

    /** Connects and lets the shadow gatt run the chain up to the settings request. */
    private BeaconConnection connect() {
        BeaconConnection connection = new BeaconConnection(app, new Beacon("AA:BB:CC:DD:EE:FF", "b", "S1", "u", 1, 2, (byte) -59, -60, 20, 0f), connectListener);
        connection.connectBluetoothDevice();
        // The gatt the connection opened; the service must be added to this one for discovery to
        // find it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(Constants.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Constants.RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        tx = new BluetoothGattCharacteristic(Constants.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The CCCD descriptor is needed so the connection can write the enable-notification value,
        // which the first test checks.
        tx.addDescriptor(new BluetoothGattDescriptor(Constants.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // The device is marked connected in the manager, then the connection change is simulated,
        // which starts the connection's chain up to the settings request.
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return connection;
    }

    private ShadowBluetoothGatt gatt() {
        return shadowOf(shadowOf(device).getBluetoothGatts().get(0));
    }

    /**
     * Each int is cast to a byte, so 0xFC becomes -4; the gatt callback is invoked synchronously
     * on the test thread.
     */
    private void notify(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        tx.setValue(value);
        gatt().getGattCallback().onCharacteristicChanged(shadowOf(device).getBluetoothGatts().get(0), tx);
    }

    @Test
    public void connectReadsSettingsThenTimeoutIsCancelled() {
        connect();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, tx.getDescriptor(Constants.CCCD).getValue());
        // Command 16 with a zero-length payload: the settings request, sent after notifications
        // are enabled.
        assertArrayEquals(new byte[]{16, 0}, gatt().getLatestWrittenBytes());
        // Length 9: 0xFC is tx power -4; 0xA0, 0x00 read low byte first give 160, shown as
        // interval 10.0 (160/16); 1,2,0 is hardware 1.2.0 and 3,4,5 is software 3.4.5.
        notify(16, 9, 0xFC, 0xA0, 0x00, 1, 2, 0, 3, 4, 5);
        // Eleven seconds is past the reply timeout; with only the connected event listed, the
        // reply must have cancelled it.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(List.of("connected -4 10.0 1.2.0 3.4.5"), events);
    }

    @Test
    public void timeoutWithoutReplyDisconnects() {
        connect();
        // Without a reply the same 11 seconds closes the gatt and ends with the disconnected
        // event.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(gatt().isClosed());
        assertEquals("disconnected", events.get(events.size() - 1));
    }

    @Test
    public void writesSendFramesAndReportResults() {
        BeaconConnection c = connect();
        c.writeUuid("00112233-4455-6677-8899-AABBCCDDEEFF", writeListener);
        // Command 17, length 16, then the UUID's 16 bytes in text order with dashes dropped.
        assertArrayEquals(new byte[]{17, 16, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF}, gatt().getLatestWrittenBytes());
        c.writeMajor(258, writeListener);
        // 258 = 0x0102, sent low byte first as 2, 1.
        assertArrayEquals(new byte[]{18, 2, 2, 1}, gatt().getLatestWrittenBytes());
        c.writeMinor(70000, writeListener);
        // 70000 does not fit two bytes; 0xFF, 0xFF (65535) is expected instead.
        assertArrayEquals(new byte[]{19, 2, (byte) 0xFF, (byte) 0xFF}, gatt().getLatestWrittenBytes());
        c.writeInterval(10f, writeListener);
        // 10 is sent as 160 low byte first, the same scale the settings reply was read with.
        assertArrayEquals(new byte[]{21, 2, (byte) 160, 0}, gatt().getLatestWrittenBytes());
        // A reply to command 21 with status byte 8 is expected to report error.
        notify(21, 1, 8);
        c.writeTxpower(-4, writeListener);
        assertArrayEquals(new byte[]{20, 1, (byte) 0xFC}, gatt().getLatestWrittenBytes());
        // Status byte 0 reports ok.
        notify(20, 1, 0);
        // The first three oks arrive with no reply notified; only the interval and tx-power writes
        // wait for one.
        assertEquals(List.of("ok", "ok", "ok", "error", "ok"), events);
    }
}
