/*
 * Covers pet records, health logs and device tracking. Methods either serialize a ready-made value
 * object (PetJson, Pet, Bacterin, Expel, Illness, Album, UserPetDeviceJson) with JsonUtil, or
 * build a JSONObject from loose arguments, and then pass the string to the inherited get. Most
 * calls use the pet path prefix, but findPet and getPosList target the device prefix, after first
 * wrapping their arguments in FindPetJson or GetGpsJson. Nothing is stored between calls, so the
 * methods can be called in any order.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Album;
import com.common.net.vo.Bacterin;
import com.common.net.vo.Expel;
import com.common.net.vo.Illness;
import com.common.net.vo.Pet;
import com.common.util.JsonUtil;
import com.pet.dto.FindPetJson;
import com.pet.dto.GetGpsJson;
import com.pet.dto.PetJson;
import com.pet.dto.UserPetDeviceJson;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宠物信息
 */
public class PetHttpNet extends BaseHttpNet {

	/**
	 * Prefix for every method here except findPet and getPosList, which pass a literal device
	 * path.
	 */
	private final String SERVER_PATH_TYPE = "/pet-server/pet/";
	
	/*1.0 添加宠物*/
	public void addPet(Context context, HttpResult result, PetJson record)
	{
		// If serialization throws IOException, json stays null and get is still called with it.
		// Get then receives null; the request is not skipped.
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		this.get(context, result, SERVER_PATH_TYPE, "addPet", json);
	}
	/*1.1 获得宠物列表*/
	public void list(Context context, HttpResult result, 
			String userId, int pageNum, int pageSize)
	{
	
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("userId", userId);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "list", tmp.toString());
	}
	
	/*1.2 删除宠物*/
	public void delPet(Context context, HttpResult result, UserPetDeviceJson data)
	{
		// Deletion takes a whole UserPetDeviceJson rather than a bare pet id, so the body carries
		// whatever JsonUtil makes of that object.
		String json = null;
		try {
			json = JsonUtil.toJson(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		this.get(context, result, SERVER_PATH_TYPE, "delPet", json);
	}
	
	/*1.3 绑定设备*/
	public void bindDevice(Context context, HttpResult result, 
			String petid, String deviceid)
	{
		// A null petid or deviceid drops that key from the body, because org.json removes a
		// mapping when put is given null.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("petid", petid);
			tmp.put("deviceid", deviceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "bindDevice", tmp.toString());
	}
	
	/*1.4 更新宠物信息*/
	public void updatePet(Context context, HttpResult result, 
			Pet record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "updatePet", json);
	}
	
	/*2.0 添加疫苗记录*/
	public void addBacterin(Context context, HttpResult result, 
			Bacterin record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addBacterin", json);
	}
	
	/*2.1 获得最新疫苗*/
	public void getLastBacterin(Context context, HttpResult result, 
			String id, int type)
	{
		// The same id and type pair is sent by getLastExpel. The id goes under the generic key id,
		// not petid.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("id", id);
			tmp.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getLastBacterin", 
				tmp.toString());
	}
	
	/*2.2 添加驱虫*/
	public void addExpel(Context context, HttpResult result, 
			Expel record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addExpel", json);
	}
	
	/*2.3 获得最新驱虫*/
	public void getLastExpel(Context context, HttpResult result, 
			String id, int type)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("id", id);
			tmp.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getLastExpel", 
				tmp.toString());
	}
	
	/*2.4 添加发病记录*/
	public void addIllness(Context context, HttpResult result, 
			Illness record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addIllness", json);
	}
	
	/*2.5 获得发病记录*/
	public void getIllnessList(Context context, HttpResult result, 
			String shareid, int pageNum, int pageSize)
	{
	
		// The key shareId is camel case here, while getStatusList writes shareid; the server
		// receives each spelling exactly as written.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareId", shareid);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getIllnessList", tmp.toString());
		
	}
	
	/*2.6 添加相册*/
	public void addAlbum(Context context, HttpResult result, 
			Album record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addAlbum", json);
	}
	
	/*2.7 获得履历列表*/
	public void getResumeList(Context context, HttpResult result, 
			String shareId, int pageNum, int pageSize)
	{
	
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareId", shareId);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getResumeList", tmp.toString());
		
	}
	
	/*2.8 状态列表*/
	public void getStatusList(Context context, HttpResult result, 
			String shareid, int pageNum, int pageSize)
	{
	
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareid", shareid);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getStatusList", tmp.toString());
		
	}
	
	/*2.9 寻找宠物*/
	public void findPet(Context context, HttpResult result, 
			String deviceId)
	{
		// The device id is wrapped in a FindPetJson, so the body is whatever JsonUtil produces for
		// that object rather than a hand-built JSONObject.
		FindPetJson record = new FindPetJson();
		record.setDeviceId(deviceId);
		
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Unlike the rest of this class, this call passes the device prefix as a literal, so
		// changing SERVER_PATH_TYPE does not move it.
		this.get(context, result, "/pet-server/device/", "find_pet", json);
	}
	
	/*2.9 获得时间段内的定位记录*/
	public void getPosList(Context context, HttpResult result, 
			String deviceId, Date starttime, Date endtime)
	{
		// Both Date values are set on GetGpsJson and turned into text by JsonUtil, so their format
		// in the body depends on that serializer. A null start or end time is passed along
		// unchecked.
		GetGpsJson record = new GetGpsJson();
		record.setDeviceId(deviceId);
		record.setStartTime(starttime);
		record.setEndTime(endtime);
		
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, "/pet-server/device/", "get_gps_by_time", json);
	}
	
	/*3.0 获得运动记录*/
	public void getSportList(Context context, HttpResult result, 
			String deviceId, Date starttime, Date endtime, int pageNum, int pageSize)
	{
		// Builds the same GetGpsJson body as getPosList, but sends it under the pet prefix with
		// the action getSportList.
		GetGpsJson record = new GetGpsJson();
		record.setDeviceId(deviceId);
		record.setStartTime(starttime);
		record.setEndTime(endtime);
		
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getSportList", json);
	}
}
