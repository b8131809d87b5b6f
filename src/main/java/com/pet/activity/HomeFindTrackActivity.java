/*
 * Shows one pet's tracked position on a map, using one of two map fragments picked by a saved
 * preference. initValues copies the intent's pet, coordinates, time and address into public fields
 * before it adds the fragment, so the fragment can read them from the activity. A fragment may
 * also register a callback through which the activity can pass it a chosen date.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.common.net.vo.Pet;
import com.common.util.ShareUtil;
import com.pet.fragment.HomeFindTrackAMapFragment;
import com.pet.fragment.HomeFindTrackGMapFragment;

public class HomeFindTrackActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Fragment now on screen; turnToFragment hides it before showing the next one, and it stays
	 * null until the first fragment is added.
	 */
	private Fragment curFragment;
	public LatLng position_latLng;
	public String time, address;
	public Pet pet;
	/**
	 * Stays null until a fragment calls setChooseDateCallback.
	 */
	public OnChooseDateCallback onChooseDateCallback;

	public interface OnChooseDateCallback {
		public void setDate(String date);
	}

	public void setChooseDateCallback(OnChooseDateCallback onChooseDateCallback) {
		this.onChooseDateCallback = onChooseDateCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_map_track);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.map_pet_tarck));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		pet = (Pet) intent.getSerializableExtra("pet");
		// Missing extras default to 0, so a launch without coordinates centres on (0, 0).
		position_latLng = new LatLng(intent.getDoubleExtra("lat", 0),
				intent.getDoubleExtra("lng", 0));
		// Concatenating onto "" keeps the field non-null; a missing extra becomes the text "null".
		time = "" + intent.getStringExtra("time");
		address = "" + intent.getStringExtra("address");
		// 0 = AMap, 1 = Google Maps
		int index = new ShareUtil(this).getInt("map_style", 0);
		// Any stored value other than 0 or 1 matches no case, so no map fragment is added.
		switch (index) {
		case 0:
			turnToFragment(new HomeFindTrackAMapFragment());
			break;
		case 1:
			turnToFragment(new HomeFindTrackGMapFragment());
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
		default:
			break;
		}
	}

	private void turnToFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A fragment is added to the container only once; later calls with the same instance just
		// hide the current one and show it.
		if (!fragment.isAdded()) {
			transaction.add(R.id.fragment_map_track, fragment);
		}
		if (curFragment != null) {
			transaction.hide(curFragment);
		}
		transaction.show(fragment).commit();
		curFragment = fragment;
	}

	@Override
	public void onDestroy() {
		// Removes every child of the window's root view before the base class runs its own
		// teardown.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
	}

}
