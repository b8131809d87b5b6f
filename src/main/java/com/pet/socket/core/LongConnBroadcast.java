/*
 * Defines the intent actions for long connection events and sends a RspBundle only to receivers
 * inside this app, under the EXTRA_BUNDLE key.
 */
package com.pet.socket.core;

import android.content.Context;
import android.content.Intent;

/**
 * A receiver must register for the same action string and read the extra under EXTRA_BUNDLE,
 * casting it back to RspBundle.
 */
public class LongConnBroadcast {
	/** 广播传递的自定义类 **/
	public static final String EXTRA_BUNDLE = "bundle";
	/** 广播Action **/
	public static final String ACTION_INTENT_LONG_CONN_GPS = "com.pet.socket.core.pet_gps";
	public static final String ACTION_INTENT_LONG_CONN_SPORT = "com.pet.socket.core.pet_sport";
	public static final String ACTION_INTENT_LONG_CONN_PET_ONLINE = "com.pet.socket.core.pet_online";
	public static final String ACTION_INTENT_LONG_CONN_PET_LOGIN = "com.pet.socket.core.pet_login";
	public static final String ACTION_INTENT_LONG_CONN_DEVICE_ARG = "com.pet.socket.core.pet_device_arg";
	public static final String ACTION_INTENT_LONG_CONN_LATLNG = "com.pet.socket.core.pet_latlng";
	public static final String ACTION_INTENT_LONG_CONN_LOCATION = "com.pet.socket.core.pet_location";
	public static final String ACTION_INTETN_LONG_CONN_LBS = "com.pet.socket.core.pet_lbs";
	// 丢失
	public static final String ACTION_INTENT_LONG_CONN_PET_LOST = "com.pet.socket.core.pet_lost";
	// 取消丢失
	public static final String ACTION_INTENT_LONG_CONN_CANCLE_LOST = "com.pet.socket.core.pet_cancle_lost";
	// LED
	public static final String ACTION_INTENT_LONG_CONN_PET_LED = "com.pet.socket.core.pet_led";
	// VOICE
	public static final String ACTION_INTENT_LONG_CONN_PET_VOICE = "com.pet.socket.core.pet_voice";
	// 拆除
	public static final String ACTION_INTENT_LONG_CONN_DISMANTLE = "com.pet.socket.core.dismantle";
	// 静止
	public static final String ACTION_INTENT_LONG_CONN_MOTIONLESS = "com.pet.socket.core.motionless";
	// 取消寻找宠物结果
	public static final String ACTION_INTENT_LONG_CONN_CANCLE_PET_LOST_RESULT = "com.pet.socket.core.pet_cancle_pet_lost_result";
	// 取消寻找宠物
	public static final String ACTION_INTENT_LONG_CONN_CANCLE_PET_LOST = "com.pet.socket.core.pet_cancle_pet_lost";
	// 直接推送的广播
	// GPS
	public static final String ACTION_INTENT_LONG_CONN_PUSH_LOCATION_RESULT = "com.pet.socket.core.pet_push_location_result";
	// VOICE
	public static final String ACTION_INTENT_LONG_CONN_PUSH_VOICE_RESULT = "com.pet.socket.core.pet_push_voice_result";
	// GSENSOR
	public static final String ACTION_INTENT_LONG_CONN_PUSH_GSENSOR_RESULT = "com.pet.socket.core.pet_push_gsensor_result";
	// online
	public static final String ACTION_INTENT_LONG_CONN_PUSH_DEVICE_ONLINE = "com.pet.socket.core.pet_push_device_online";
	// phone
	public static final String ACTION_INTENT_LONG_CONN_PUSH_DEVICE_PHONE = "com.pet.socket.core.pet_push_device_phone";
	// 离线
	public static final String ACTION_INTENT_LONG_CONN_PUSH_DEVICE_OUTLINE = "com.pet.socket.core.pet_push_device_outline";
	// 电量
	public static final String ACTION_INTENT_LONG_CONN_PUSH_BATTERY = "com.pet.socket.core.pet_push_battery";
	// 运动
	public static final String ACTION_INTENT_LONG_CONN_PUSH_SPORT = "com.pet.socket.core.pet_push_sport";
	// 上送电量
	public static final String ACTION_INTENT_LONG_UP_BATTERY = "com.pet.socket.core.up_battery";
	// GSENSOR
	public static final String ACTION_INTENT_LONG_CONN_PET_SET_GSENSOR = "com.pet.socket.core.pet_set_gsensor";
	//PHONE
    public static final String ACTION_INTENT_LONG_CONN_PHONE = "com.pet.socket.core.pet_phone";
	/**
	 * RspBundle is Serializable, so putExtra takes the Serializable overload, and a receiver reads
	 * it back with getSerializableExtra.
	 */
	public static void sendBroadcast(Context ctx, RspBundle bundle, String action) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_BUNDLE, bundle);
		// The action alone decides which registered receivers get the bundle, so the same
		// RspBundle type serves every event kind listed above.
		intent.setAction(action);
		// Limiting the intent to this package keeps other apps that register the same action from
		// receiving the response.
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}
}
