/*
 * Static app-wide constants: server host and port, log mode, StrictMode and crash-reporting
 * switches, the package name, and the external-storage photo directory.
 */
package com.common.config;

import android.os.Environment;

public final class APPConfig {
	
	/** app下载链接 */
	public static final String APP_DOWNLOAR_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pet.activity";
	
	/** 服务器字符部分 */
	public static final String SERVER_HOST = "www.petapp.example";
	/** 服务器端口号 */
	public static final String SERVER_PORT = "80";
	
	/** 打印模式 */
	public static final int LOG_UTIL_MODE = 2;
					
	/** 是否允许StrictMode */
	public static final boolean IS_ENABLE_STRICT_MODE = false;
	
	/** 真正的包名 */ 
	public static final String REAL_PACKAGE_NAME = "com.pet.activity";
	
	/** 腾讯bugly appid */
	public static final String TENCENT_BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	/** 腾讯bugly是否开启debug */
	public static final boolean TENCENT_BUGLY_IS_DEBUG = false;
	
	/**
	 * PHOTO_PATH is built once, at class load, as the external storage root plus "/" plus this
	 * value.
	 */
	public static final String INTENT_PET = "pet";
	
	/** 照片路径 */
	public static final String PHOTO_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + INTENT_PET;
	
}
