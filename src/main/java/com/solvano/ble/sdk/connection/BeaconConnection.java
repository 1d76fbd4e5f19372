/*
 * Manages one GATT session with a beacon and sends it configuration commands.
 * connectBluetoothDevice opens the link and arms a 10-second timeout. ConnectionGattCallback then
 * discovers services, calls enableNotification, and after the descriptor write calls
 * getIAMZONEInfomation, whose opcode-16 reply cancels the timeout and delivers the settings. Each
 * write method checks the link, records pendingOpcode, builds a header plus payload and hands it
 * to writeCharacteristic, which stores the listener for the callback to complete. The
 * package-visible fields are the state shared with ConnectionGattCallback and TimeoutTask, and
 * only one write listener is held at a time.
 */
package com.solvano.ble.sdk.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.solvano.ble.sdk.data.Beacon;
import com.solvano.ble.sdk.data.BeaconDetails;
import com.solvano.ble.sdk.utils.Constants;
import com.solvano.ble.sdk.utils.Converter;
import com.solvano.ble.sdk.utils.Utils;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BeaconConnection {
    
    /**
     * Set by connectBluetoothDevice and nulled by TimeoutTask; enableNotification and
     * writeCharacteristic dereference it, so they need a prior connect.
     */
    BluetoothGatt gatt;
    OnConnectListener connectListener;
    OnWriteListener writeListener;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object, and that thread must have a looper.
     */
    Handler handler;
    Runnable timeoutTask;
    /**
     * Opcode of the last write started; the callback reads it to defer tx power (20) and interval
     * (21) results to their notifications.
     */
    int pendingOpcode;
    
    /**
     * Static, so shared by every connection; entries are keyed by the RX characteristic UUID, so a
     * write on any connection overwrites the previous entry.
     */
    static final HashMap<UUID, OnWriteListener> writeListeners = new HashMap<>();
    private static final HashMap<UUID, BluetoothGattCharacteristic> characteristicCache = new HashMap<>();

    private Context context;
    private BluetoothDevice device;

    private BluetoothGattCallback gattCallback;

    public BeaconConnection(Context context, Beacon beacon, OnConnectListener l) {
        this.context = context;

        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        device = bluetoothAdapter.getRemoteDevice(beacon.getMacAddress());

        connectListener = l;
        handler = new Handler();

        gattCallback = new ConnectionGattCallback(this);
        timeoutTask = new TimeoutTask(this);
    }

    public void connectBluetoothDevice() {
        // autoConnect is false, so a direct connection is attempted. The timeout covers the whole
        // handshake, not just the link: it is cancelled only when the opcode-16 settings
        // notification arrives, or by close.
        gatt = device.connectGatt(context, false, gattCallback);
        // Timeout
        handler.postDelayed(timeoutTask, TimeUnit.SECONDS.toMillis(10));
    }

    public boolean isConnected() {
        // Queries the system on each call rather than tracking state from the callback.
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        int connectState =
                bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        return connectState == BluetoothProfile.STATE_CONNECTED;
    }

    public void close() {
        if (gatt != null) {
            gatt.disconnect();
            // Closing is deferred one second after disconnect, on a new Handler bound to the
            // caller's looper; the timeout is cancelled even when gatt is null.
            new Handler().postDelayed(new CloseTask(this), 1000);
        }
        handler.removeCallbacks(timeoutTask);
    }

    public void getIAMZONEInfomation() {
        if (!isConnected()) {
            return;
        }
        // opcode 16 with no payload requests the beacon's settings
        writeCharacteristic(Utils.setHeaher((byte) 16, (byte) 0) ,null);
    }
    
    // write IDs(UUID)
    public void writeUuid(String UUID, OnWriteListener l) {
        if (!isConnected()) {
            l.onError();
            return;
        }

        pendingOpcode = 17;

        // The second header argument matches the payload length in every call here: 16 for the
        // UUID, 2 for major, minor and interval, 1 for tx power, 0 for the settings request.
        byte[] IAMZONE_Headerinfo_buff = Utils.setHeaher((byte) 17, (byte) 16);
        // Hyphens are stripped and hex lowercased, so a 36-character UUID string becomes 32 hex
        // digits for the 16 declared bytes.
        byte[] uuidBytes = Utils.fromString(UUID.replaceAll("-", "").toLowerCase());
        
        byte[] payload = new byte[IAMZONE_Headerinfo_buff.length + uuidBytes.length];
        
        Utils.getArrayCopy(IAMZONE_Headerinfo_buff, uuidBytes, payload);
        
        writeCharacteristic(payload, l);
    }

    public void writeMajor(int major, OnWriteListener l) {

        if (!isConnected()) {
            l.onError();
            return;
        }

        int payloadInt = Utils.normalize16BitUnsignedInt(major); 
        
        // pendingOpcode is set only after the connection check, so a rejected call leaves the
        // previous value in place.
        pendingOpcode = 18;
        byte[] IAMZONE_Headerinfo_buff = Utils.setHeaher((byte) 18, (byte) 2);
        byte[] valueBytes = Utils.intToByteArrayLittle(payloadInt);
        
        byte[] payload = new byte[IAMZONE_Headerinfo_buff.length + valueBytes.length ];
        
        Utils.getArrayCopy(IAMZONE_Headerinfo_buff, valueBytes, payload);
        
        writeCharacteristic(payload, l);
    }

    public void writeMinor(int minor, OnWriteListener l) {

        if (!isConnected()) {
            l.onError();
            return;
        }
        int payloadInt = Utils.normalize16BitUnsignedInt(minor); 
        
        pendingOpcode = 19;
        byte[] IAMZONE_Headerinfo_buff = Utils.setHeaher((byte) 19, (byte) 2);
        byte[] valueBytes = Utils.intToByteArrayLittle(payloadInt);
        
        byte[] payload = new byte[IAMZONE_Headerinfo_buff.length + valueBytes.length ];
        
        Utils.getArrayCopy(IAMZONE_Headerinfo_buff, valueBytes,payload);
        
        writeCharacteristic(payload, l);
    }

    public void writeTxpower(int txPower, OnWriteListener l) {
        if (!isConnected()) {
            l.onError();
            return;
        }

        pendingOpcode = 20;
        byte[] IAMZONE_Headerinfo_buff = Utils.setHeaher((byte) 20, (byte) 1);
        // Only the low 8 bits are sent, so a negative value keeps its two's-complement byte: -4
        // becomes 0xFC.
        byte[] txPowerBytes = {(byte) (txPower & 0xFF)};
        byte[] payload = new byte[IAMZONE_Headerinfo_buff.length + txPowerBytes.length];
        
        Utils.getArrayCopy(IAMZONE_Headerinfo_buff, txPowerBytes,payload);
        
        writeCharacteristic(payload,l);
    }

    public void writeInterval(float interval, OnWriteListener l) {
        if (!isConnected()) {
            l.onError();
            return;
        }
        // The float interval goes through Converter before encoding; unlike major and minor it is
        // not normalized here.
        int payloadInt = Converter.convertpayloadToInterval(interval);
        
        pendingOpcode = 21;
       
        byte[] IAMZONE_Headerinfo_buff = Utils.setHeaher((byte) 21, (byte) 2);
        byte[] valueBytes = Utils.intToByteArrayLittle(payloadInt);
        
        byte[] payload = new byte[IAMZONE_Headerinfo_buff.length + valueBytes.length ];
        
        Utils.getArrayCopy(IAMZONE_Headerinfo_buff, valueBytes,payload);
        
        writeCharacteristic(payload, l);
    }

    public void enableNotification() {
        BluetoothGattService rxService = gatt.getService(Constants.RX_SERVICE_UUID);
        if (rxService == null) {
            // A missing service or characteristic returns silently, so the settings request never
            // follows and the pending timeout ends the attempt with onDisconnected.
            return;
        }
        
        BluetoothGattCharacteristic txChar =
                rxService.getCharacteristic(Constants.TX_CHAR_UUID);
        if (txChar == null) {
            return;
        }
        
        gatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(Constants.CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Completion of this descriptor write is what triggers the settings request in
        // onDescriptorWrite.
        gatt.writeDescriptor(descriptor);
        
    }

    public void writeCharacteristic(byte[] payload, OnWriteListener l) {
        BluetoothGattService service = gatt.getService(Constants.RX_SERVICE_UUID);
        if (service == null) {
            // Without the RX service the write is dropped and the listener is never called.
            return;
        }
        
        BluetoothGattCharacteristic rxChar = service.getCharacteristic(Constants.RX_CHAR_UUID);
        synchronized (characteristicCache) {
            // The cache receives the RX characteristic on every write, null included, whether or
            // not a listener was given.
            characteristicCache.put(Constants.RX_CHAR_UUID, rxChar);
        }
        
        BluetoothGattCharacteristic characteristic = null;
        // A null listener, as for the settings request, clears writeListener so the write callback
        // stays silent; otherwise the listener is kept in both the field and the static map.
        if (l == null) {
            writeListener = null;
            characteristic = service.getCharacteristic(Constants.RX_CHAR_UUID);
        } else if (l != null) {
            writeListener = l;
            synchronized (writeListeners) {
                writeListeners.put(Constants.RX_CHAR_UUID, l);
            }
            characteristic = rxChar;
        }
        if (characteristic == null) {
            return;
        }

        characteristic.setValue(payload);
        gatt.writeCharacteristic(characteristic);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt == null) {
            return;
        }
        gatt.readCharacteristic(characteristic);
    }

}
