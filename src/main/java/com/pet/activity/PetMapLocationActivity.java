/*
 * Shows a pet's location in one of two map fragments, chosen by the saved map_style preference,
 * after setting a TTSController as the AMapNavi listener. initValues reads the Pet from the intent
 * and stops early without it, so in that case no fragment is shown. turnToFragment hides the
 * current fragment, shows the new one and records it in curFragment.
 */
package com.pet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.TTSController;
import com.amap.api.navi.AMapNavi;
import com.common.net.vo.Pet;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.pet.fragment.PetLocationAMapFragment;
import com.pet.fragment.PetLocationGMapFragment;

/**
 * 宠物地图 --宠物所处位置
 *
 */
public class PetMapLocationActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = PetMapLocationActivity.class
			.getSimpleName();
	public Pet pet;
	private Fragment curFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_map_location);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.map_pet_location));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initValues() {
		pet = (Pet) getIntent().getSerializableExtra("pet");
		// Without a pet, the voice and map setup below is skipped and the map container stays
		// empty.
		if (pet == null) {
			LogUtil.e(TAG, " pet==null 请重新初始化参数");
			return;
		}
		// 语音
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		AMapNavi.getInstance(getApplicationContext())
				.setAMapNaviListener(ttsManager);
		// 根据配置确定地图类型
		ShareUtil su = new ShareUtil(this);
		int style = su.getInt("map_style", 0);
		// 0 picks the AMap fragment and 1 the GMap fragment; any other stored value shows no map.
		switch (style) {
		case 0:
			turnToFragment(new PetLocationAMapFragment());
			break;
		case 1:
			turnToFragment(new PetLocationGMapFragment());
			break;
		}

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		}
	}

	private void turnToFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// A new fragment is added to R.id.fragment_map_location before it is shown; isAdded keeps
		// the same instance from being added twice.
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.fragment_map_location, fragment);
		}
		if (curFragment != null)
			fragmentTransaction.hide(curFragment);
		fragmentTransaction.show(fragment).commit();
		curFragment = fragment;
	}
	
	@Override    
	public void onDestroy() {    
	        // Detaches all views from the window's decor view before the superclass teardown runs.
	        ViewGroup view = (ViewGroup) getWindow().getDecorView();    
	        view.removeAllViews();    
	        super.onDestroy();    
	} 

}
