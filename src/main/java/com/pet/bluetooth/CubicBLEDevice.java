/*
 * Extends BLEDevice with a session state and with reads and writes addressed by service and
 * characteristic UUID strings. The state becomes WALK_DOG when the discovery callback runs and
 * NONE on disconnect. writeValue and setNotification both resolve their characteristic through
 * getCharacteristic and pass the result, found or not, to the inherited methods.
 */
package com.pet.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.common.util.LogUtil;

import java.util.List;
import java.util.UUID;

/**
 * 宠物设备: 按服务和特征值UUID读写数据
 */
public class CubicBLEDevice extends BLEDevice {

	private static final String TAG = CubicBLEDevice.class.getSimpleName();

	/** 连接会话状态: 手机连着设备即在遛狗 */
	public enum SessionState {
		NONE, WALK_DOG
	}

	private SessionState connSession = SessionState.NONE;

	public CubicBLEDevice(Context context, BluetoothDevice device) {
		super(context, device);
	}

	@Override
	protected void discoverCharacteristicsFromService() {
		// This override only records the session state; it does no discovery work of its own.
		connSession = SessionState.WALK_DOG;
	}

	@Override
	public void disconnectedDevice() {
		// The state is reset before the base class disconnects.
		connSession = SessionState.NONE;
		super.disconnectedDevice();
	}

	public SessionState getConnSession() {
		return connSession;
	}

	/** 向指定特征值写数据 */
	public void writeValue(String serviceUUID, String characteristicUUID, byte[] value) {
		BluetoothGattCharacteristic bchar = getCharacteristic(serviceUUID, characteristicUUID);
		if (bchar != null) {
			bchar.setValue(value);
		}
		// This runs even when the characteristic was not found, in which case null is passed on to
		// the inherited writeValue.
		writeValue(bchar);
	}

	/** 打开或关闭指定特征值的通知 */
	public void setNotification(String serviceUUID, String characteristicUUID, boolean isOpen) {
		setCharacteristicNotification(getCharacteristic(serviceUUID, characteristicUUID), isOpen);
	}

	private BluetoothGattCharacteristic getCharacteristic(String serviceUUID, String characteristicUUID) {
		List<BluetoothGattService> services = getBLEGattServices();
		if (services != null) {
			for (BluetoothGattService service : services) {
				// UUID.fromString throws IllegalArgumentException for a malformed string. Only the
				// first service with a matching UUID is searched.
				if (service.getUuid().equals(UUID.fromString(serviceUUID))) {
					// The characteristic lookup can return null here without reaching the log line
					// below.
					return service.getCharacteristic(UUID.fromString(characteristicUUID));
				}
			}
		}
		// Reached when there are no services or no service UUID matches.
		LogUtil.e(TAG, "未找到特征值: " + characteristicUUID);
		return null;
	}
}
