/*
 * Wraps the device endpoints as GET calls through the inherited get, all under the path
 * "/pet-server/device/". Each method serializes its arguments into a JSON string and passes it
 * with a fixed method name, which also comes back as the method argument of onSuccess or onFail.
 * For example todayExercisePetid with petid "42" sends {"petid":"42"} to
 * ".../pet-server/device/today_exercise_petid.json". Three methods serialize a whole object with
 * JsonUtil, and the rest build a one-key JSONObject.
 */
package com.common.net;

import android.bluetooth.BluetoothClass;
import android.content.Context;

import com.common.util.JsonUtil;
import com.pet.dto.UserBindDeviceJson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**设备接口网络请求*/
public final class DeviceHttpNet extends BaseHttpNet{
/**
 * Joined between the server URL and the method name, so it needs both its leading and trailing
 * slash.
 */
private final String SERVER_PATH_TYPE = "/pet-server/device/";//服务器方法地址
	
	/**绑定宠物设备*/
	public void userBindDevice(Context context,
			HttpResult httpResult, UserBindDeviceJson userBindDeviceJson){
		
		// Left null if JsonUtil throws, and the request is still sent with that null params value.
		String params = null;
		
		try {
			params = JsonUtil.toJson(userBindDeviceJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		get(context, httpResult, SERVER_PATH_TYPE, "user_bind_device", params);
	}
	
	/**解绑宠物设备*/
	public void userUnbindDevice(Context context,
			HttpResult httpResult, UserBindDeviceJson userBindDeviceJson){
		
		String params = null;
		
		try {
			params = JsonUtil.toJson(userBindDeviceJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		get(context, httpResult, SERVER_PATH_TYPE, "user_dismiss_device", params);
	}
	
	/**更新设备信息*/
	public void updateDeviceInfo(Context context,
			HttpResult httpResult, BluetoothClass.Device device){
				
		// The device object is serialized as a whole with JsonUtil; an IOException leaves params
		// null and the call still goes out.
		String params = null;
				
		try {
			params = JsonUtil.toJson(device);
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		get(context, httpResult, SERVER_PATH_TYPE, "update_device_info", params);
	}
	
	/**最新运动数据(根据宠物id)*/
	public void newLyExercisePetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		// A one-key JSON object; putting a null petid removes the key, so the server would receive
		// {}.
		JSONObject params = new JSONObject();
		
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "newly_exercise_petid", params.toString());
	}
	
	/**最新运动数据(根据设备id)*/
	public void newLyExerciseDeviceid(Context mContext,
			HttpResult mHttpResult, String deviceid) {
		
		JSONObject params = new JSONObject();
		try {
			// Same shape as the petid methods, but keyed "deviceid" and sent to the method name
			// ending in "_deviceid".
			params.put("deviceid", deviceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "newly_exercise_deviceid", params.toString());
	}
	
	/**当天运动数据(根据宠物id)*/
	public void todayExercisePetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "today_exercise_petid", params.toString());
	}
	
	/**当天运动数据(根据设备id)*/
	public void todayExerciseDeviceid(Context mContext,
			HttpResult mHttpResult, String deviceid) {
		JSONObject params = new JSONObject();
		try {
			params.put("deviceid", deviceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "today_exercise_deviceid", params.toString());
	}
	
	/**当天消耗能量(根据宠物id)*/
	public void todayCaloriesPetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "today_calories_petid", params.toString());
	}
	
	/**当天消耗能量(根据设备id)*/
	public void todayCaloriesDeviceid(Context mContext,
			HttpResult mHttpResult, String deviceid) {
		JSONObject params = new JSONObject();
		try {
			params.put("deviceid", deviceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "today_calories_deviceid", params.toString());
	}
	
	/**之前的消耗能量(根据设备id)*/
	public void previousCaloriesDeviceid(Context mContext,
			HttpResult mHttpResult, String deviceid) {
		JSONObject params = new JSONObject();
		try {
			// Each deviceid method differs from its petid twin only in this key and the method
			// name, so both share one reply format via HttpResult.
			params.put("deviceid", deviceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "previous_calories_deviceid", params.toString());
	}
	
	/**之前的消耗能量(根据宠物id)*/
	public void previousCaloriesPetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "previous_calories_petid", params.toString());
	}
	
	/**之前的情绪数据(根据宠物id)*/
	public void previousMoodPetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "previous_mood_petid", params.toString());
	}
	
	/**之前的健康数据(根据宠物id)*/
	public void previousHealthPetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "previous_health_petid", params.toString());
	}
	
	/**健康品质(根据宠物id)*/
	public void healthQualityPetid(Context mContext,
			HttpResult mHttpResult, String petid) {
		JSONObject params = new JSONObject();
		try {
			params.put("petid", petid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "health_quality_petid", params.toString());
	}
	
	/**根据设备id获取蓝牙Mac地址*/
	public void getDeviceMac(Context mContext,
			HttpResult mHttpResult, String deviceId){
		// The argument deviceId is stored under the lower-case key "deviceid", matching the other
		// device-keyed calls, and sent to method "ble_mac".
		JSONObject params = new JSONObject();
		
		try {
			params.put("deviceid", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(mContext, mHttpResult, SERVER_PATH_TYPE, "ble_mac", params.toString());
	}
}
