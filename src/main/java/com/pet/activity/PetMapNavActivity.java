/*
 * Hosts the pet navigation map: it builds curLatLng from the lat and lng intent extras and shows
 * PetNavAmapFragment. It extends FragmentActivity directly, so it calls its own init methods from
 * onCreate and sets no title. onResume initialises the ZhugeSDK instance each time the screen
 * resumes.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.common.net.vo.Pet;
import com.common.util.ShareUtil;
import com.pet.fragment.PetNavAmapFragment;
import com.zhuge.analysis.stat.ZhugeSDK;

public class PetMapNavActivity extends FragmentActivity implements
		View.OnClickListener {

	public LatLng curLatLng;
	public Pet pet;
	private Fragment curFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_map_nav);
		initViews();
		initValues();
		initListeners();
	}

	protected void initViews() {

	}

	protected void initValues() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, so without both extras curLatLng is (0, 0).
		double lat = intent.getDoubleExtra("lat", 0);
		double lng = intent.getDoubleExtra("lng", 0);

		curLatLng = new LatLng(lat, lng);

		// Navigation is AMap's under either map setting.
		int style = new ShareUtil(this).getInt("map_style", 0);
		// Any value other than 0 or 1 shows no fragment.
		switch (style) {
		case 0:
		case 1:
			turnToFragment(new PetNavAmapFragment());
			break;
		}
	}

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

	@Override
	protected void onResume() {
		super.onResume();
		ZhugeSDK sdk = ZhugeSDK.getInstance();
		// The SDK is initialised on every resume, but only when getInstance returned an instance.
		if (sdk != null)
			sdk.init(getApplicationContext());
	}

	private void turnToFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Uses the same add, hide and show sequence as the location screen, with
		// R.id.fragment_map_nav as the container.
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.fragment_map_nav, fragment);
		}
		if (curFragment != null)
			fragmentTransaction.hide(curFragment);
		fragmentTransaction.show(fragment).commit();
		curFragment = fragment;
	}

}
