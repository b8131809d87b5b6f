/*
 * Holds the server address and static, mutable connection settings shared across the app.
 */
package com.pet.socket.core;

import com.pet.socket.dto.MobileLoginJson;

public class LongConnConfig {
	public static final String IP = "pet-server.example";
	public static final int RELEASE_PORT = 85;
	public static final int DEBUG_PORT = 8085;
	public static final int PORT = RELEASE_PORT;

	/**
	 * Set true by LongConnUtil.startLongConnService and false by stopSavService.
	 */
	public static boolean is_conn = false;// 是否链接
	public static String ACCOUNT = "";

	public static MobileLoginJson.LoginType loginType;
	public static String PASSWORD = "";
}
