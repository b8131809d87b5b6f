/*
 * Base class for the app's screens: it wraps each layout under a shared title bar, locks portrait
 * orientation and turns device alarm broadcasts into dialogs or toasts. onCreate registers one
 * receiver per instance for five actions, and onDestroy unregisters it. onResume records the
 * instance in the static lastResumed, so only the most recently resumed screen reacts. For lost,
 * motionless and dismantle alarms, the bundle's JSON is parsed and the device is looked up through
 * chooseData. A dialog then opens HomeFindActivity with the pet and battery when OK is pressed.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.net.vo.Pet;
import com.common.util.ActivityUtil;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomDialog;
import com.pet.fragment.MainHomeFragment;
import com.pet.socket.core.RspBundle;
import com.pet.socket.dto.DownloadDismantleJson;
import com.pet.socket.dto.DownloadPetLoseJson;
import com.pet.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Date;

import org.json.JSONObject;

/**
 * 功能：activity基类
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * When true, setContentView passes the layout straight through, so setNoTitle must be called
	 * before setContentView to have any effect.
	 */
	private boolean bNoTitle = false;
	/** The BaseActivity resumed last; only it shows the alerts below, so one broadcast gives one dialog. */
	private static BaseActivity lastResumed;
	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * One receiver handles all five registered actions, each tested with its own if. The single
	 * outer catch prints any exception, such as a missing extra or malformed JSON, instead of
	 * letting it leave onReceive.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Paused activities stay registered until onDestroy, so they still receive every
			// broadcast and must return early here.
			if (lastResumed != BaseActivity.this) {
				return;
			}
			try {
				final String action = intent.getAction();
				if (action.equals("com.pet.socket.core.pet_lost")) {
					// For a lost alarm, no dialog is shown while the find screen is already in
					// front; the other two alarm actions have no such check.
					if (Utils.isActivityForeground(context, HomeFindActivity.class.getName())) {
						LogUtil.d(TAG, HomeFindActivity.class.getSimpleName() + " is in foreground, not pop find pet dialog.");
						return;
					}
					// The serialized RspBundle under "bundle" carries a JSON message, which is
					// mapped onto the alarm object giving device id, battery power and time.
					RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
					DownloadPetLoseJson pj = JsonUtil.fromJson(rspBundle.message, DownloadPetLoseJson.class);
					String deviceId = pj.getDeviceId();
					final int battery = pj.getPower();
					Date upTime = pj.getTime();

					// An unknown device id still gets a dialog: a bare Pet with only the id set is
					// used, so the text falls back to the device-id wording when its name is
					// empty.
					Pet p = chooseData(context, deviceId);
					if (p == null) {
						LogUtil.e(TAG, "MainHomeFragment.petList 没有该宠物 ---- deviceId: " + deviceId);
						final Pet p1 = (new Pet());
						p1.setDeviceId(deviceId);
						p = p1;
					}
					try {
						final Pet pet = p;
						String content;
						// The format string takes the pet's name when it has one, otherwise its
						// device id; the alarm time in locale form is appended after the formatted
						// text.
						if (TextUtils.isEmpty(pet.getName())) {
							content = String.format(getString(R.string.download_pet_lose_device_toast), pet.getDeviceId()) + upTime.toLocaleString();
						} else {
							content = String.format(getString(R.string.download_pet_lose_enter_toast), pet.getName()) + upTime.toLocaleString();
						}
						CustomDialog dialog = Utils.createToastDialog(context, content);
						// pet and battery are final so the listener can still put them into the
						// HomeFindActivity intent when OK is pressed, after onReceive has
						// returned.
						dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {

							@Override
							public void onOkClicked() {
								// 点击确定后跳转到HomeFindActivity
								try {
									Intent intent = new Intent(context, HomeFindActivity.class);
									intent.putExtra("pet", pet);
									intent.putExtra("battery", battery);
									startActivity(intent);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Same flow as the lost alarm, using the motionless strings and without the
				// foreground check.
				if(action.equals("com.pet.socket.core.motionless")){
					RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
					DownloadPetLoseJson pj = JsonUtil.fromJson(rspBundle.message, DownloadPetLoseJson.class);
					String deviceId = pj.getDeviceId();
					final int battery = pj.getPower();
					Date upTime = pj.getTime();
					Pet p = chooseData(context, deviceId);
					if (p == null) {
						LogUtil.e(TAG, "MainHomeFragment.petList 没有该宠物 ---- deviceId: " + deviceId);
						final Pet p1 = (new Pet());
						p1.setDeviceId(deviceId);
						p = p1;
					}
					try {
						final Pet pet = p;
						String content;
						if (TextUtils.isEmpty(pet.getName())) {
							content = String.format(getString(R.string.download_motionless_device_toast), pet.getDeviceId()) + upTime.toLocaleString();
						} else {
							content = String.format(getString(R.string.download_motionless_enter_toast), pet.getName()) + upTime.toLocaleString();
						}
						CustomDialog dialog = Utils.createToastDialog(context, content);
						dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
							@Override
							public void onOkClicked() {
								// 点击确定后跳转到HomeFindActivity
								try {
									Intent intent = new Intent(context, HomeFindActivity.class);
									intent.putExtra("pet", pet);
									intent.putExtra("battery", battery);
									startActivity(intent);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Dismantle uses its own JSON type and always formats with the device id, even
				// when a named pet was found.
				if(action.equals("com.pet.socket.core.dismantle")){
					RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
					DownloadDismantleJson pj = JsonUtil.fromJson(rspBundle.message, DownloadDismantleJson.class);
					String deviceId = pj.getDeviceId();
					final int battery = pj.getPower();
					Date upTime = pj.getTime();
					
					Pet p = chooseData(context, deviceId);
					if (p == null) {
						LogUtil.e(TAG, "MainHomeFragment.petList 没有该宠物 ---- deviceId: " + deviceId);
						final Pet p1 = (new Pet());
						p1.setDeviceId(deviceId);
						p = p1;
					}
					try {
						final Pet pet = p;
						String content = String.format(getString(R.string.download_dismantle_device_toast), pet.getDeviceId()) + upTime.toLocaleString();
						CustomDialog dialog = Utils.createToastDialog(context, content);
						dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
							@Override
							public void onOkClicked() {
								// 点击确定后跳转到HomeFindActivity
								try {
									Intent intent = new Intent(context, HomeFindActivity.class);
									intent.putExtra("pet", pet);
									intent.putExtra("battery", battery);
									startActivity(intent);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Online and offline pushes read deviceId straight from the JSON and only show a
				// toast, with the id placed between two string resources.
				if (action.equals("com.pet.socket.core.pet_push_device_online")) {
					RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
					JSONObject line = new JSONObject(rspBundle.message);
					String deviceId = (String) line.get("deviceId");
					LogUtil.i(TAG, "设备:" + deviceId + "上线了");
					CommonUtil.showToast(context, getString(R.string.home_find_device)+ deviceId + getString(R.string.home_find_device_online));
				}

				if (action.equals("com.pet.socket.core.pet_push_device_outline")) {
					RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
					JSONObject line = new JSONObject(rspBundle.message);
					String deviceId = (String) line.get("deviceId");
					LogUtil.i(TAG, "设备:" + deviceId + "下线了");
					CommonUtil.showToast(context, getString(R.string.home_find_device) + deviceId + getString(R.string.home_find_device_offline));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; onDestroy clears it only while it still points at this instance.
		lastResumed = this;
		MobclickAgent.onResume(this);
		// Analytics init runs again on each resume with the application context, only when the
		// instance exists.
		if (ZhugeSDK.getInstance() != null) {
			ZhugeSDK.getInstance().init(getApplicationContext());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 统一设置竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A failure adding this activity to ActivityUtil's list is logged so that onCreate still
		// goes on to register the receiver.
		try {
			ActivityUtil.addActivity(this);
		} catch (Exception e) {
			LogUtil.e(BaseActivity.TAG, e);
		}

		// These five actions must match the strings tested in onReceive; an action added on only
		// one side is either never delivered or ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pet.socket.core.pet_lost");
		intentFilter.addAction("com.pet.socket.core.motionless");
		intentFilter.addAction("com.pet.socket.core.dismantle");
		intentFilter.addAction("com.pet.socket.core.pet_push_device_online");
		intentFilter.addAction("com.pet.socket.core.pet_push_device_outline");

		// On Android 13 and later only this app's own alarms reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Linear scan of the shared static pet list that returns the first pet whose non-null device
	 * id equals deviceId. It returns null when the list is empty or nothing matches. deviceId must
	 * not be null once any entry has an id, since equals is called on it.
	 */
	public static Pet chooseData(Context context, String deviceId) {
		if (MainHomeFragment.petList.size() != 0) {
			for (int i = 0; i < MainHomeFragment.petList.size(); i++) {
				Pet pet = MainHomeFragment.petList.get(i);
				if (pet.getDeviceId() != null) {
					if (deviceId.equals(pet.getDeviceId())) {
						return pet;
					}
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Otherwise the content is placed below custom_title in a vertical LinearLayout, which the
		// title helpers rely on to find their views by id.
		if (bNoTitle) {
			super.setContentView(layoutResID);
			
		} else {
			// 使用LinearLayout包裹
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Inflating with ll as parent but without attaching keeps each layout's own params;
			// addView then stacks the title first and the content second.
			View title = LayoutInflater.from(this).inflate(R.layout.custom_title, ll, false);
			ll.addView(title);
			View content = LayoutInflater.from(this).inflate(layoutResID, ll, false);
			ll.addView(content);
			super.setContentView(ll);

		}
	}

	@Override
	public void onDestroy() {
		// Unregistering pairs with onCreate. lastResumed is cleared only if it is this instance,
		// so a newer screen keeps its slot and no destroyed activity stays referenced there.
		unregisterReceiver(broadcastReceiver);
		if (lastResumed == this) {
			lastResumed = null;
		}
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Empty default that subclasses may override; nothing in this class calls it.
	 */
	protected void initTitles() {

	}

	public void showTitle() {
		// showTitle and hideTitle need the wrapped layout built by setContentView; GONE also frees
		// the title's space.
		findViewById(R.id.custom_title).setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		findViewById(R.id.custom_title).setVisibility(View.GONE);
	}

	public void setNoTitle() {
		bNoTitle = true;
	}

	public void clearCustomTitle() {
		// Hides all three title views; each setter below makes its own view visible again.
		findViewById(R.id.title_back_textview).setVisibility(View.GONE);
		findViewById(R.id.title_name_textview).setVisibility(View.GONE);
		findViewById(R.id.title_right_textview).setVisibility(View.GONE);
	}

	public void setCustomTitleName(String title) {
		TextView tv = ((TextView) findViewById(R.id.title_name_textview));
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
	}

	/** if resId is left icon or name, just set here */
	public void setCustomTitleLeftButton(int resId, View.OnClickListener listener) {
		TextView tv = ((TextView) findViewById(R.id.title_back_textview));
		tv.setVisibility(View.VISIBLE);
		// resId is first tried as a left drawable. If it is not a drawable, the caught
		// NotFoundException makes the same id be read as a string for the text.
		try {
			tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		} catch (Resources.NotFoundException e) {
			tv.setText(getString(resId));
		}
		tv.setOnClickListener(listener);
	}

	/** if resId is right icon or name, just set here */
	public void setCustomTitleRightButton(int resId, View.OnClickListener listener) {
		TextView tv = ((TextView) findViewById(R.id.title_right_textview));
		tv.setVisibility(View.VISIBLE);
		try {
			// Same fallback on the right side, except that a text button also gets the
			// pet_background drawable while an icon button does not.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		} catch (Resources.NotFoundException e) {
			tv.setText(getString(resId));
			// 文字按钮设置背景
			tv.setBackground(getResources().getDrawable(R.drawable.pet_background));
		}
		tv.setOnClickListener(listener);
	}

	/**
	 * Hooks every subclass must provide; this class never calls them itself, so each subclass
	 * decides when they run.
	 */
	protected abstract void initListeners();

	protected abstract void initValues();

	protected abstract void initViews();
}
