/*
 * Wraps the device's BluetoothAdapter for timed Bluetooth LE scans and holds the connected
 * CubicBLEDevice. startScanBluetoothDevice checks that the adapter is on, clears the result list,
 * schedules a stop after SCAN_TIME and begins scanning. Found devices are posted to the Handler,
 * deduplicated into scanBlueDeviceArray and reported onward. A scan ends through the timeout,
 * stopScanBluetoothDevice, or completetlyStopScanBluetoothDevice, which also releases the device
 * and the listener. Start, found and stop events go to the RFStarManageListener set through
 * setRFstarBLEManagerListener.
 */
package com.pet.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomDialog;
import com.pet.activity.R;
import com.pet.bluetooth.CubicBLEDevice;
import com.pet.util.Utils;

import java.util.ArrayList;

/**
 * 蓝牙管理类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleApplicationManager {
	
	private static final String TAG = BleApplicationManager.class.getSimpleName();
	
	/** 扫描超时时间 */
	private static int SCAN_TIME = 3 * 1000;
	
	/** 是否扫描中 */
	public boolean isScanning = false;;
	
	/** 上下文环境 */
	private Context context = null;;
	
	/** 异步处理 */
	private Handler handler = null;;
	
	/** 扫描超时停止任务 */
	private final Runnable scanTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted 3000 ms (SCAN_TIME) after each start, and goes through the same isScanning
			// guard as a manual stop.
			stopScanBluetoothDevice();
		}
	};
	
	/** 远程蓝牙设备对象 */
	public BluetoothDevice bluetoothDevice = null;
	
	/** 蓝牙服务对象 */
	public CubicBLEDevice cubicBLEDevice = null;
	
	/** 蓝牙适配器对象 */
	public BluetoothAdapter bleAdapter = null;
	
	/** 蓝牙服务回调监听 */
	private RFStarManageListener listener = null;
	
	/** 扫描到的远程蓝牙设备列表 */ 
	public ArrayList<BluetoothDevice> scanBlueDeviceArray = new ArrayList<BluetoothDevice>();
	
    /** 请求开启蓝牙requestCode码 */
    private static final int REQUEST_CODE = 1;
    
    /** 打开蓝牙提示 */
    private static CustomDialog openBluetoothDialog = null;
	
	/**
	 * 初始化蓝牙服务
	 * @param context
	 */
	public BleApplicationManager(Context context) {
		// The no-argument Handler binds to the Looper of the constructing thread, so the timeout
		// and the handling of scan results run on that thread.
		handler = new Handler();
		this.context = context;
		BluetoothManager bluetoothManager = (BluetoothManager) this.context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// A null adapter means the device has no Bluetooth; later checks test for it and show the
		// toast again instead of scanning.
		this.bleAdapter = bluetoothManager.getAdapter();
		
		if (bleAdapter == null) {
			CommonUtil.showToast(context, context.getString(R.string.ble_unzhic_4));
		}
	}

	/**
	 * BLE连接是否可用
	 * @return
	 */
	public boolean isBLEEnable() {
		boolean result = false;
		
		if (bleAdapter == null) {
			CommonUtil.showToast(context, context.getString(R.string.ble_unzhic_4));
		} else if (bleAdapter.isEnabled()) {
			result = true;
		}		

		return result;
	}

	/**
	 * BLE连接是否可用
	 * @return
	 */
	public boolean isCubicBLEEnable() {
		boolean result = false;
		
		if (bleAdapter == null) {
			CommonUtil.showToast(context, context.getString(R.string.ble_unzhic_4));
		} else if (bleAdapter.isEnabled() && cubicBLEDevice != null) {
			result = true;
		}
		return result;
	}
	
    /**
     * 蓝牙是否已打开，未打开时弹出打开蓝牙提示
     */
    public boolean isEnabled(Context context) {
    	boolean result = false;
    	
    	try {
    		if  (bleAdapter == null) { 
        		CommonUtil.showToast(context, context.getString(R.string.ble_unzhic_4));
        	} else if  (!bleAdapter.isEnabled()) { 
        		// The dialog is static and built once, with the first context passed in and an OK
        		// action that enables this manager's adapter; later calls only show it again, and
        		// the method returns false while Bluetooth is off.
        		if (openBluetoothDialog == null) {
                    openBluetoothDialog = Utils.createToastDialog(context, context.getString(R.string.dialog_open_ble));
                    openBluetoothDialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
						@Override
						public void onOkClicked() {
							// enable() only starts turning the radio on; the enclosing call has
							// already returned false by then.
							bleAdapter.enable();
						}
					});
        		}
        		
        		if (!openBluetoothDialog.isShowing()) {
        			openBluetoothDialog.show();
        		}
        	} else {
        		result = true;;
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    

    public boolean isScanning() {
		return isScanning;
	}

	/**
	 * 获取扫描到的蓝牙设备对象
	 * @return
	 */
	public ArrayList<BluetoothDevice> getScanBluetoothDevices() {
		return scanBlueDeviceArray;
	}

	/**
     * 处理请求结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onRequestResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	// Only REQUEST_CODE 1 is handled: a refused enable request finishes the activity, an
    	// accepted one starts a scan, and any other result is just logged.
    	if (requestCode == BleApplicationManager.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
    		LogUtil.d(TAG, "---------- onRequestResult resultCode: " + resultCode);
    		activity.finish();
    	} else if (requestCode == BleApplicationManager.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
    		LogUtil.d(TAG, "---------- onRequestResult resultCode: " + resultCode);
    		startScanBluetoothDevice(activity);
    	} else {
    		LogUtil.d(TAG, "onRequestResult other resultCode: " + resultCode);
    	}
    }
	
    /**
	 * 开始扫描设备
	 */
	public synchronized void startScanBluetoothDevice(Context context) {
		try {
			if (!isEnabled(context)) {
				LogUtil.e(TAG, "----------- BleAdapter is null or bleAdapter is disabled.");
			} else {
				LogUtil.d(TAG, " <----- Starting scan bluetooth devices...");
				
				// Clearing the list on each start drops the results of a previous scan rather than
				// merging them.
				if (scanBlueDeviceArray != null) {
					scanBlueDeviceArray.clear();
				} else {
					scanBlueDeviceArray = new ArrayList<BluetoothDevice>();
				}
					
				// Each start replaces any pending stop, so a later scan runs its full 3 seconds.
				handler.removeCallbacks(scanTimeoutRunnable);
				handler.postDelayed(scanTimeoutRunnable, SCAN_TIME);
				
				isScanning = true;;
				bleAdapter.startLeScan(bleScanCallback);
				listener.rfstarBLEStartScan();
			}		
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 蓝牙扫描回调
	 */
	private BluetoothAdapter.LeScanCallback bleScanCallback = new BluetoothAdapter.LeScanCallback() {
		/**
		 * 发现蓝牙设备返回
		 * @param device
		 * @param rssi
		 * @param scanRecord
		 */
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

			// Posting runs the list update and the listener call on the Handler's thread, not on
			// the thread that delivers scan results.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// contains relies on BluetoothDevice equality, which compares addresses,
						// so a device that advertises many times is added and reported once per
						// scan.
						if (!scanBlueDeviceArray.contains(device)) {
							scanBlueDeviceArray.add(device);
							listener.rfstarBLEScanningDidFound(device, rssi, scanRecord);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	};
	
    /**
     * 停止搜索设备
     */
	public synchronized void stopScanBluetoothDevice() {
    	try {
    		// The guard makes a repeated stop do nothing: when the timeout fires after a manual
    		// stop, stopLeScan and rfstarBLEStopScan are not called a second time.
    		if (isScanning) {
    			isScanning = false;;
    			bleAdapter.stopLeScan(bleScanCallback);
    			listener.rfstarBLEStopScan();
    		}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * The delegate and listener are cleared first so no callbacks reach the owner during
     * disconnect and close. With cubicBLEDevice null, the listener is still cleared and the scan
     * stopped.
     */
    public void completetlyStopScanBluetoothDevice() {
        try {
        	/* ------ 释放回调指针，避免activity销毁后还对其持有对引用 ------ */
        	if (cubicBLEDevice != null) {
        		cubicBLEDevice.setBLEBroadcastDelegate(null);
        	}
        	setRFstarBLEManagerListener(null);
        	if (cubicBLEDevice != null) {
        		cubicBLEDevice.disconnectedDevice();
        		cubicBLEDevice.closeDevice();
        	}
        	
        	cubicBLEDevice = null;;
        	
            isScanning = false;;
            // Runs without checking isScanning and after the listener is cleared, so no
            // rfstarBLEStopScan arrives; a timeout still pending later finds isScanning false and
            // does nothing.
            bleAdapter.stopLeScan(bleScanCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     *  设置RFstar BLE蓝牙管理类代理Delegate
     */
    public void setRFstarBLEManagerListener(RFStarManageListener listener) {
        // Passing null detaches the owner, as completetlyStopScanBluetoothDevice does.
        this.listener = listener;
    }
    
    /**
     *  RFSTAR蓝牙管理类监听BLE蓝牙
     */
    public interface RFStarManageListener {
    	/** 开始扫描回调 */
        void rfstarBLEStartScan();
        
        /** 停止扫描回调 */
        void rfstarBLEStopScan();
        
        /** 扫描中回调 */
        void rfstarBLEScanningDidFound(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
