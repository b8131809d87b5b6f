/*
 * Reacts to each broadcast it receives by reading the local Bluetooth adapter's current state and
 * telling the application's shared manager to stop scanning when the adapter is off or start
 * scanning when it is on.
 */
package com.pet.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.R;
import com.pet.application.PetApplication;

/**
 * @类中文描述 (广播接收器)蓝牙状态改变
 */

@SuppressLint("NewApi")
public class BluetoothStateReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "-------> " + intent.getAction());
        // Without the shared manager there is nothing to start or stop, so the broadcast is
        // dropped after logging.
        if (PetApplication.getInstance().manager == null) {
            LogUtil.e(TAG, "PetApplication.getInstance().manager == null");
            return;
        }
        BluetoothAdapter bleAdapter = PetApplication.getInstance().manager.bleAdapter;
        // A null adapter leaves nothing to query, so the user gets a toast instead of a scan
        // change.
        if (bleAdapter == null) {
            CommonUtil.showToast(context, context.getString(R.string.ble_unzhic_4));
            return;
        }

        // The state comes from the adapter itself rather than the intent's extras, so it reflects
        // the adapter at handling time.
        int bleState = bleAdapter.getState();
        switch (bleState) {
            case BluetoothAdapter.STATE_OFF://10
                
                //蓝牙设备已经断开了
                LogUtil.i(TAG, "The local Bluetooth adapter is off.");
                PetApplication.getInstance().manager.stopScanBluetoothDevice();
                break;

            // Transitional states are only logged; scanning waits for the final on or off state.
            case BluetoothAdapter.STATE_TURNING_ON://11
                LogUtil.i(TAG, "Bluetooth adapter is turning on: disabled ----> enabled.");
                break;

            case BluetoothAdapter.STATE_ON://12

                LogUtil.i(TAG, "The local Bluetooth adapter is on, and ready for use.");
                // Scanning starts each time the adapter reports on, using the receiver's context.
                PetApplication.getInstance().manager.startScanBluetoothDevice(context);
                break;

            case BluetoothAdapter.STATE_TURNING_OFF://13
                LogUtil.i(TAG, "Bluetooth adapter is turning off: enabled ----> disabled.");
                break;
        }
    }
}
