/*
 * Receives Android's GATT events for one BeaconConnection and drives its connect sequence and
 * write results. A connected state starts service discovery, successful discovery enables
 * notifications, and the finished descriptor write requests the settings; a disconnected state or
 * failed discovery reports onDisconnected. Write acknowledgements complete the connection's
 * current listener, except tx power and interval, which are settled by notifications parsed in
 * onCharacteristicChanged.
 */
package com.solvano.ble.sdk.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.solvano.ble.sdk.data.BeaconDetails;
import com.solvano.ble.sdk.utils.Constants;
import com.solvano.ble.sdk.utils.Utils;

final class ConnectionGattCallback extends BluetoothGattCallback {
    
    private BeaconConnection connection;
    
    ConnectionGattCallback(BeaconConnection conn) {
        this.connection = conn;
    }
    
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The RX service can only be looked up after discovery, so enabling notifications
            // waits for onServicesDiscovered.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connection.connectListener.onDisconnected();
        }
    }
    
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.enableNotification();
        } else {
            connection.connectListener.onDisconnected();
        }
    }
    
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.readCharacteristic(characteristic);
        }
    }
    
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Writes on any other service are ignored.
        if (!Constants.RX_SERVICE_UUID.equals(characteristic.getService().getUuid())) {
            return;
        }
        // A listener fires only when the last write was started with one, and it is taken from
        // this connection.
        if (connection.writeListener != null) {
            // The opcode is read from the connection, not from the write, so it names the most
            // recent write that was started.
            int opcode = connection.pendingOpcode;
            
            // The static map entry is dropped here even for opcodes 20 and 21, whose result comes
            // later.
            BeaconConnection.writeListeners.remove(characteristic.getUuid());
            OnWriteListener l = connection.writeListener;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Tx power (20) and interval (21) report success in their notification.
                if (opcode != 20 && opcode != 21) {
                    l.onSuccess();
                }
            } else {
                // A failed write reports onError for every opcode, including 20 and 21.
                l.onError();
            }
        }
    }
    
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] receivedMsg = characteristic.getValue();
        // Empty or missing values are ignored; opcodes other than 16, 20 and 21 fall through the
        // switch without action.
        if (receivedMsg == null || receivedMsg.length < 1) {
            return;
        }
        int opcode = Utils.unsignedByteToInt(receivedMsg[0]);
        
        // byte 0 is the opcode, byte 2 the result status of a write
        switch (opcode) {

            case 16:
                // settings response carries bytes up to index 10
                if (receivedMsg.length < 11) {
                    break;
                }
                
                // Only this reply cancels the connect timeout, so a connection counts as
                // established once its settings arrive.
                connection.handler.removeCallbacks(connection.timeoutTask);
                connection.connectListener.onConnected(new BeaconDetails(receivedMsg));
            
                break;
            
            case 20:
                if (receivedMsg.length < 3) {
                    break;
                }
                // Status 0 succeeds and 1 or 4 fail; any other status leaves the listener
                // uncalled. Example: a message of 20, any byte, 4 reports onError.
                if (Utils.unsignedByteToInt(receivedMsg[2]) == 0) {
                    connection.writeListener.onSuccess();
                } else if (Utils.unsignedByteToInt(receivedMsg[2]) == 1) {
                    connection.writeListener.onError();
                } else if (Utils.unsignedByteToInt(receivedMsg[2]) == 4) {
                    connection.writeListener.onError();
                }
                break;
            case 21:
                if (receivedMsg.length < 3) {
                    break;
                }
                // Same as tx power, but the second failure code is 8 instead of 4.
                if (Utils.unsignedByteToInt(receivedMsg[2]) == 0) {
                    connection.writeListener.onSuccess();
                } else if (Utils.unsignedByteToInt(receivedMsg[2]) == 1) {
                    connection.writeListener.onError();
                } else if (Utils.unsignedByteToInt(receivedMsg[2]) == 8) {
                    connection.writeListener.onError();
                }
                break;
        }
        
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
            int status) {
        // Runs regardless of the descriptor write's status; the settings request itself returns
        // early if the link is down.
        connection.getIAMZONEInfomation();
    }
}
