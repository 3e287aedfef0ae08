/*
 * Reacts to Bluetooth broadcasts for a DataService: dropped links, pairing requests, bond changes
 * and adapter state changes. It reads and writes the service's auto-connect flag, target address,
 * PIN and connection state. It also uses the reconnect counter in the service's appContext, which
 * limits automatic retries to counts below 3.
 */
package com.fentelor.mds.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog2.StatusDialogManager;
import com.fentelor.mds.util.BluetoothUtils;

class BluetoothEventReceiver extends BroadcastReceiver {
    final DataService dataService;

    BluetoothEventReceiver(DataService dataService) {
        this.dataService = dataService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---action=" + action);
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---ACTION_ACL_DISCONNECTED count=" + dataService.appContext.getReconnectCount());
            // With auto-connect on, a drop while the count is below 3 tears the link down,
            // reconnects to mdeviceAddress and raises the count, for example from 2 to 3. A count
            // of exactly 3 matches neither check, so the status 3 dialog and the disconnect come
            // only when the count is above 3.
            if (dataService.setAutoConnect) {
                if (dataService.appContext.getReconnectCount() < 3) {
                    dataService.disConn();

                    dataService.connectBluetoothForAuto(dataService.mdeviceAddress);
                    dataService.appContext.setReconnectCount(dataService.appContext.getReconnectCount() + 1);
                }
                if (dataService.appContext.getReconnectCount() > 3) {
                    new StatusDialogManager(dataService.appContext.getTopActivity()).onStatus(3);
                    dataService.disConn();
                    dataService.appContext.setConnected(false);
                }
            } else {
                // Without auto-connect no retry is made, and the failure dialog shows only when
                // the count is above 3 and the service still reports a link.
                if (dataService.appContext.getReconnectCount() > 3 && dataService.isbConnect()) {
                    new StatusDialogManager(dataService.appContext.getTopActivity()).onStatus(3);
                    dataService.disConn();
                    dataService.appContext.setConnected(false);
                }
            }
        } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
            DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---ACTION_PAIRING_REQUEST");
            DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---ACTION_PAIRING_REQUEST count="+dataService.appContext.getReconnectCount());
            // PIN entry is answered only during an auto-connect that has retries left and no live
            // link. Any exception from the BluetoothUtils calls is printed and dropped.
            if(dataService.setAutoConnect&&dataService.appContext.getReconnectCount()<3&&!dataService.isbConnect()) {
                BluetoothDevice device = dataService.mBluetoothAdapter.getRemoteDevice(dataService.mdeviceAddress);
                try {
                     BluetoothUtils.setPinQuietly(BluetoothDevice.class, device, dataService.BluetoothPin);
                     BluetoothUtils.setPin(BluetoothDevice.class, device, dataService.BluetoothPin);
                     BluetoothUtils.createBond(BluetoothDevice.class, device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if ("android.bluetooth.device.extra.BOND_STATE".equals(action)) {
            // The bond state is read from the device at mdeviceAddress, not from the intent, and
            // pairing input is cancelled once that device is bonded.
            BluetoothDevice device=dataService.mBluetoothAdapter.getRemoteDevice(dataService.mdeviceAddress);
            int deviceStatus = device.getBondState();
            if(deviceStatus== BluetoothDevice.BOND_BONDED) {
                try {
                     BluetoothUtils.cancelPairingInput(BluetoothDevice.class, device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // While Bluetooth is on and fewer than 3 retries have been used, a state change starts
            // a background connect over the service's device list.
            if(BluetoothUtils.isBluetoothEnabled() && dataService.appContext.getReconnectCount() < 3){
                DiagnosisLogger.logInfo(DataService.TAG, "----bluetooth off----");
                dataService.conntectBluethoothOnBackgroud(dataService.list);
            }
        }
    }
}
