/*
 * Runs an AMap turn-by-turn navigation screen that starts either simulated or GPS navigation
 * depending on an intent extra, and lets the user toggle display options from a bottom popup. The
 * activity owns the AMapNaviView and forwards each lifecycle call to it. An AMapNavigationView
 * helper listens to that view and calls back into this activity on cancel or settings. The six
 * option flags hold the current choices and are all pushed to the helper whenever any checkbox
 * changes. The popup content is inflated once in onCreate, while the PopupWindow itself is built
 * on the first settings callback.
 */
package com.pet.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.amap.api.AMapNavigationView;
import com.amap.api.TTSController;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 带页面的导航
 */
public class CommonAMapNaviViewActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, AMapNavigationView.AMapNaviViewCallBack {
	public static final String TAG = CommonAMapNaviViewActivity.class.getName();
	// 地图导航
	private AMapNaviView mAmapAMapNaviView;

	/**
	 * Read once from the "isemulator" extra in initValues; it stays false when the intent has no
	 * extras, which selects GPS navigation.
	 */
	private boolean mIsEmulatorNavi = false;
	/**
	 * Starting values of the six display options handed to setAmapNaviViewOptions; each is later
	 * overwritten only by its own popup checkbox in onCheckedChanged.
	 */
	private boolean mDayNightFlag = false;
	private boolean mDeviationFlag = true;
	private boolean mJamFlag = true;
	private boolean mTrafficFlag = true;
	private boolean mCameraFlag = true;
	private boolean mScreenFlag = true;

	/**
	 * Starts navigation, applies the options, listens to the map view and reports cancel and
	 * settings taps back here.
	 */
	private AMapNavigationView aMapNavigationView;

	private PopupWindow popup;
	private View popupwindow_contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_navi_view);
		// initViews must run first, because it binds mAmapAMapNaviView and creates
		// aMapNavigationView, and initValues and initListeners dereference both.
		initViews(savedInstanceState);
		initValues();
		initListeners();
		initPopupwindowContent();
	}

	private void initViews(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.amap_navi_view);
		// The map view needs the saved state passed through; onSaveInstanceState, onResume,
		// onPause and onDestroy below forward to it the same way.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		aMapNavigationView = new AMapNavigationView();
	}

	private void initValues() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsEmulatorNavi = bundle.getBoolean("isemulator", false);
		}
		// Speech output is started before navigation begins; onDestroy stops it again.
		TTSController.getInstance(this).startSpeaking();
		if (mIsEmulatorNavi) {
			aMapNavigationView.startEmulatorNavi(this, 100);
		} else {
			aMapNavigationView.startGpsNavi(this);
		}
		// onCheckedChanged repeats this exact call, with the same 2, whenever an option changes.
		aMapNavigationView.setAmapNaviViewOptions(mAmapAMapNaviView, 2,
				mDayNightFlag, mDeviationFlag, mJamFlag, mTrafficFlag,
				mCameraFlag, mScreenFlag);
	}

	private void initListeners() {
		mAmapAMapNaviView.setAMapNaviViewListener(aMapNavigationView);
		aMapNavigationView.setAMapNaviCallBack(this);
	}

	private void initPopupwindow() {
		// Built once and then reused; setting a background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it, and setFocusable(false)
		// leaves key events with the activity.
		if (popup == null) {
			popup = new PopupWindow(popupwindow_contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popup.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			popup.setFocusable(false);
			popup.update();
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
		}

		// Acts as a toggle, so a second settings tap while the popup is open closes it.
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAtLocation(mAmapAMapNaviView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void initPopupwindowContent() {
		// Inflated without a parent because it becomes the PopupWindow content; listeners are
		// attached now, so changes register whenever the popup is shown.
		popupwindow_contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_map_navi_set, null);
		CheckBox zhuoyms_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.zhuoyms_checkbox);
		CheckBox piandzs_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.piandzs_checkbox);
		CheckBox yongdzs_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.yongdzs_checkbox);
		CheckBox jiaotbb_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.jiaotbb_checkbox);
		CheckBox shextbb_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.shextbb_checkbox);
		CheckBox pingmcl_checkbox = (CheckBox) popupwindow_contentView
				.findViewById(R.id.pingmcl_checkbox);

		zhuoyms_checkbox.setOnCheckedChangeListener(this);
		piandzs_checkbox.setOnCheckedChangeListener(this);
		yongdzs_checkbox.setOnCheckedChangeListener(this);
		jiaotbb_checkbox.setOnCheckedChangeListener(this);
		shextbb_checkbox.setOnCheckedChangeListener(this);
		pingmcl_checkbox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onNaviCancelCallBack() {
		finish();
	}

	@Override
	public void onNaviSettingCallBack() {
		initPopupwindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing leads to onDestroy, which stops navigation and speech.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox id maps to exactly one flag; an id not listed changes nothing, and the
		// unchanged options are re-applied below.
		switch (buttonView.getId()) {
		case R.id.zhuoyms_checkbox:
			mDayNightFlag = isChecked;
			break;
		case R.id.piandzs_checkbox:
			mDeviationFlag = isChecked;
			break;
		case R.id.yongdzs_checkbox:
			mJamFlag = isChecked;
			break;
		case R.id.jiaotbb_checkbox:
			mTrafficFlag = isChecked;
			break;
		case R.id.shextbb_checkbox:
			mCameraFlag = isChecked;
			break;
		case R.id.pingmcl_checkbox:
			mScreenFlag = isChecked;
			break;
		}
		// All six flags are sent on every change, not only the toggled one; e.g. unchecking
		// piandzs from the defaults sends false, false, true, true, true, true.
		aMapNavigationView.setAmapNaviViewOptions(mAmapAMapNaviView, 2,
				mDayNightFlag, mDeviationFlag, mJamFlag, mTrafficFlag,
				mCameraFlag, mScreenFlag);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
		// Analytics is initialised on every resume, and only when the SDK instance exists.
		if (ZhugeSDK.getInstance() != null) {
			ZhugeSDK.getInstance().init(getApplicationContext());
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		// The map view is destroyed and the navigation singleton and speech are stopped before
		// super.onDestroy.
		mAmapAMapNaviView.onDestroy();
		AMapNavi.getInstance(this).stopNavi();
		TTSController.getInstance(this).stopSpeaking();
		super.onDestroy();
	}
}
