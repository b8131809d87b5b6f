/*
 * Sets up app-wide services when the main process starts and keeps state shared by the rest of the
 * app. onCreate compares the process name with the package and runs initConfigForMainProcess only
 * in the main process. That method starts crash reporting, image loading, networking, sharing,
 * messaging, push, BLE, a one-time location fix, analytics and the login service, then publishes
 * the instance for getInstance. BLE setup creates a BleApplicationManager and binds
 * RFStarBleservice, whose reference arrives later through serviceConnection. The current User is
 * kept here, and setting it also reports the profile to ZhugeSDK.
 */
package com.pet.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.common.net.BaseHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pet.activity.R;
import com.pet.bluetooth.BleUtil;
import com.pet.bluetooth.RFStarBleservice;
import com.pet.constants.GlobarAMap;
import com.pet.util.ServiceUtils;
import com.pet.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhuge.analysis.stat.ZhugeSDK;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class PetApplication extends Application {
	
	private static final String TAG = PetApplication.class.getSimpleName();
	
	/**
	 * Set only at the end of initConfigForMainProcess, so getInstance returns null in other
	 * processes and while that setup is still running.
	 */
	private static PetApplication petApplication;
	
	/** 蓝牙管理类  */
	public BleApplicationManager manager = null;
	
	/** 蓝牙服务intent */
	private Intent serviceIntent = null;
	
	/** ble服务类 */
	private RFStarBleservice bleService = null;
	
	private LocationManagerProxy mLocationManagerProxy;
	
	private User user;
	
	@Override
	public void onCreate() {
		super.onCreate();

		String processName = Utils.getProcessName(this, android.os.Process.myPid());
		
		LogUtil.i(TAG, "=========== process name: " + processName + " ===========");
		
		// A null name, or any name other than the main process's, skips all the setup below.
		if (processName != null) {
			boolean defaultProcess = processName.equals("com.pet.activity");
			if (defaultProcess) {
				LogUtil.i(TAG, "onCreate defaultProcess");
				initConfigForMainProcess();
			}
		}
	}
	
	/**
	 * 初始化蓝牙配置
	 */
    private void initBleConfig() {
		// 设备是否支持蓝牙BLE
		if (!BleUtil.isSupportBle(getApplicationContext())) {
			CommonUtil.showToast(getApplicationContext(), getApplicationContext().getString(R.string.ble_uncontain_4));
		} else {
			// 初始化蓝牙设备
			manager = new BleApplicationManager(getApplicationContext());
			// manager and the service binding are created only when the device supports BLE;
			// otherwise manager stays null.
			bindBleservice();
		}
	}

    /**
	 * 打开蓝牙服务
	 */
	public void bindBleservice() {
		// serviceIntent doubles as a bound flag, so repeated calls bind at most once.
		if (serviceIntent == null) {
			serviceIntent = new Intent(getApplicationContext(), RFStarBleservice.class);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name){
			bleService = null;
			LogUtil.e(TAG, "onServiceDisconnected gatt is onServiceDisconnected");
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service){
			// The binder is cast to the in-process LocalBinder; bleService stays null until this
			// runs and is reset on disconnect, so getBleService can return null.
			RFStarBleservice.LocalBinder lb = (RFStarBleservice.LocalBinder) service;
			bleService = lb.getService();
			LogUtil.i(TAG, "onServiceConnected gatt is init");
		}
	};	
	
	public RFStarBleservice getBleService() {
		return bleService;
	}

	/**
	 * 关闭蓝牙服务
	 */
	public void unbindBleservice() {
		// In initBleConfig, manager is set together with the binding, so a null manager means that
		// path never bound the service.
		if (manager != null) {
			unbindService(serviceConnection);
		}
	}
	
	/**
	 * 仅在后台主进程初始化
	 */
	private void initConfigForMainProcess() {

		LogUtil.i(TAG, "=========== Application onCreate() is being initialized config... ===========");

		CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// Passing false leaves StrictMode off.
		enableStrictMode(false);
		initImageLoader(getApplicationContext());
		BaseHttpNet.cleanCookie(this.getApplicationContext());
		BaseHttpNet.setDefaultServer("www.petapp.example", "80");
		ShareSDK.initSDK(this.getApplicationContext());
		RongIM.init(this.getApplicationContext());
		PushManager.getInstance().initialize(this.getApplicationContext());

		initBleConfig();
		initUserPosition();

		if (ZhugeSDK.getInstance() != null) {
			ZhugeSDK.getInstance().openDebug();
			ZhugeSDK.getInstance().disablePhoneNumber();
			ZhugeSDK.getInstance().disableAccounts();
		}
		
		ServiceUtils.startPetLoginService(this.getApplicationContext());

		petApplication = PetApplication.this;
	}
	
	/**
	 * 初始化图片处理类
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		// Thread.NORM_PRIORITY - 2 is 5 - 2 = 3, so image loading threads run below normal
		// priority.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 is 52,428,800 bytes (50 MiB), the same limit given to LruDiscCache
		// below.
		builder.diskCacheSize(50 * 1024 * 1024);
		try {
			builder.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			// If the cache cannot be created, the error is printed and the builder is left with
			// the name generator and size set above.
			e.printStackTrace();
		}
		// LIFO runs the most recently requested image tasks first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs();
		
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	private static void enableStrictMode(boolean isEnableStrictMode) {
		// Policies are applied only when the flag is true and the API level is 9 or higher; the
		// screen flash and the instance limit also need level 11.
		if (isEnableStrictMode && Build.VERSION.SDK_INT >= 9) {
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog();

			StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog();

			if (Build.VERSION.SDK_INT >= 11) {
				threadPolicyBuilder.penaltyFlashScreen();
				// A limit of 1 makes StrictMode report whenever more than one PetApplication
				// instance exists.
				vmPolicyBuilder.setClassInstanceLimit(PetApplication.class, 1);
			}
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}
	}
	
	/** 获取用户位置信息，保存至全局 */
	private void initUserPosition() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		// 定位成功后即停止更新
		mLocationManagerProxy.requestLocationData(
				"lbs", -1L, 1.0F, new AMapLocationListener() {

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {

					}

					@Override
					public void onLocationChanged(AMapLocation amapLocation) {
						// Only a fix with error code 0 is stored; a failed fix leaves the proxy
						// requesting updates.
						if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
							GlobarAMap.latlng2 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
							LogUtil.d(TAG, " ------> initUserPosition(): [aMapLat: " + GlobarAMap.latlng2.latitude + ", aMapLng: " + GlobarAMap.latlng2.longitude + "]");
							
							if (mLocationManagerProxy != null) {
								// After the first good fix, the listener is removed and the proxy
								// destroyed, so GlobarAMap.latlng2 keeps that single position.
								mLocationManagerProxy.removeUpdates(this);
								mLocationManagerProxy.destory();
							}
							
							mLocationManagerProxy = null;
						}
					}
				});
		mLocationManagerProxy.setGpsEnable(true);
	}
	
	public static PetApplication getInstance() {
		return petApplication;
	}

	/**
	 * 获取全局中用户信息
	 * 
	 * @return
	 */
	public User getUser_2() {
		return this.user;
	}

	/**
	 * 保存用户信息到全局
	 * 
	 * @param info
	 */
	public void setUser(User info) {
		// The field is assigned before the try, so the user is kept even if reporting to ZhugeSDK
		// fails; null clears the user and skips reporting.
		this.user = info;
		
		try {
			if (info != null) {
				String userid = info.getUserid();
				JSONObject personObject = new JSONObject();
				personObject.put("avatar", info.getPortrait());
				personObject.put("name", info.getUsername());
				personObject.put("mobile", info.getMobile());
				// true maps to 男 and false to 女; the birth date is formatted with the pattern
				// yyyy/MM/dd.
				personObject.put("gender", (info.getSex() == true ? "男" : "女"));
				personObject.put("birthday", DateTimeUtil.DateToString(info.getBirth(), "yyyy/MM/dd"));
				personObject.put("email", info.getEmail());
				personObject.put("location", info.getCity());

				ZhugeSDK.getInstance().identify(getApplicationContext(), userid, personObject);
				// identify ties the profile to the user id, then track records a 登录 event with the
				// same properties.
				ZhugeSDK.getInstance().track(getApplicationContext(), "登录", personObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
