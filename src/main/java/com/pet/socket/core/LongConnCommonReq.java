/*
 * Builds the JSON request strings sent over the long connection, each a command byte with a null
 * digest and a params string.
 */
package com.pet.socket.core;

import com.common.util.JsonUtil;
import com.pet.socket.dto.CommonRequestJson;

import java.io.IOException;

public class LongConnCommonReq {

	/**
	 * The params become the object {"deviceId":"..."}, with the id inserted as text. Returns null
	 * if serialization throws an IOException, so callers must handle a null request.
	 */
	public static String getCommonByDeviceId(byte cmd, String deviceId) {
		CommonRequestJson req = new CommonRequestJson();
		req.setCmd(cmd);
		req.setDigest(null);
		String common = String.format("{\"deviceId\":\"%s\"}", deviceId);
		req.setParams(common);
		String tojson = null;
		try {
			tojson = JsonUtil.toJson(req);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tojson;
	}

	/**
	 * The caller's string is used unchanged as params and is not checked to be JSON.
	 */
	public static String getCommonWithFormate(byte cmd, String formate) {
		CommonRequestJson req = new CommonRequestJson();
		req.setCmd(cmd);
		req.setDigest(null);
		String params = formate;
		req.setParams(params);
		String tojson = null;
		try {
			tojson = JsonUtil.toJson(req);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tojson;
	}
}
