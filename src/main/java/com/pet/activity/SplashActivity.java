/*
 * Shows a splash layout, then after DELAY_TIME opens MainActivity and, depending on stored
 * preference flags, the guide or login screen above it, and closes the splash with an animation.
 */
package com.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.common.util.ShareUtil;
import com.pet.util.AnimationUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * Splash screen that redirects to the main, guide or login screens after a short delay.
 */
public class SplashActivity extends Activity {

	// 延迟刷新时间
	private static final long DELAY_TIME = 1000L;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		shareUtil = new ShareUtil(SplashActivity.this);
		// Automatic activity duration tracking in the Umeng analytics SDK is turned off.
		MobclickAgent.openActivityDurationTrack(false);
		redirectByTime();
	}

	private void redirectByTime() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// While the first_boot flag is false, MainActivity is started first and the guide
				// second, so the guide appears on top of it.
				if (!shareUtil.getBoolean("first_boot", false)) {
					// 首次启动程序从这里跳转
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					startActivity(new Intent(SplashActivity.this,
							GuideViewPagerActivity.class));
				}else{
					// 非首次启动程序
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					// When login_save_checkbox is false, the login screen is opened above
					// MainActivity.
					if (!shareUtil.getBoolean("login_save_checkbox",
							false)) {
						startActivity(new Intent(SplashActivity.this,
								MineLoginActivity.class));
					}
				}
				
				AnimationUtil.finishActivityAnimation(SplashActivity.this);
			}
		}, DELAY_TIME);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (ZhugeSDK.getInstance() != null) {
			ZhugeSDK.getInstance().init(getApplicationContext());
		}
	}
}
