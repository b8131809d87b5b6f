/*
 * Shows a pet's track on a map by hosting one map fragment chosen from a saved preference, and
 * gives it the pet and a starting coordinate read from the launching Intent. It also owns a
 * managed date-time dialog: showDialog(1, bundle) builds it once, each showing is primed from the
 * bundle's "time" value, and the picked value goes to whatever OnChooseDateCallback was registered
 * through setChooseDateCallback.
 */
package com.pet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.common.net.vo.Pet;
import com.common.util.ShareUtil;
import com.common.widget.CustomYMDHMDateDialog;
import com.pet.constants.GlobarAMap;
import com.pet.fragment.PetTrackAMapFragment;
import com.pet.fragment.PetTrackGMapFragment;

/**
 * 地图轨迹
 * 
 */
public class PetMapTrackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public and filled in initValues, so code holding this activity can read the pet and the
	 * start position.
	 */
	public Pet pet;
	public LatLng curLatLng;
	
	private Fragment curFragment;

	/**
	 * Must be set before the date dialog's OK button is pressed, because the OK handler calls it
	 * directly.
	 */
	public OnChooseDateCallback onChooseDateCallback;

	public interface OnChooseDateCallback {
		public void setDate(String date);
	}

	public void setChooseDateCallback(OnChooseDateCallback mOnChooseDateCallback) {
		this.onChooseDateCallback = mOnChooseDateCallback;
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
		setCustomTitleName(getString(R.string.map_pet_zuj));
		setCustomTitleLeftButton(R.drawable.global_back, this);

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initValues() {
		//获取上一个页面传过来的 pet 对象和经纬度
		Intent intent = getIntent();
		pet = (Pet) intent.getSerializableExtra("pet");
		// Each coordinate falls back on its own to GlobarAMap.latlng2 when its extra is missing.
		curLatLng = new LatLng(intent.getDoubleExtra("lat", GlobarAMap.latlng2.latitude)
				, intent.getDoubleExtra("lng", GlobarAMap.latlng2.longitude));
		
		int map_style = new ShareUtil(PetMapTrackActivity.this).getInt(
				"map_style", 0);
		// A stored 0 selects the AMap fragment and 1 the Google fragment; any other value adds no
		// fragment and leaves the container empty.
		switch (map_style) {
		//高德地图轨迹
		case 0:
			turnToFragment(new PetTrackAMapFragment());
			break;
		//谷歌地图轨迹
		case 1:
			turnToFragment(new PetTrackGMapFragment());
			break;
		default:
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
		// The fragment is added only once, and the previous curFragment is hidden rather than
		// removed, so later switches keep both instances alive.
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
	protected Dialog onCreateDialog(int id) {
		CustomYMDHMDateDialog mCustomDateDialog = null;
		switch (id) {
		case 1:
			mCustomDateDialog = new CustomYMDHMDateDialog(this);
			break;
		}
		return mCustomDateDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
		case 1:
			CustomYMDHMDateDialog mCustomDateDialog = (CustomYMDHMDateDialog) dialog;
			// Runs on every showing, so the dialog restarts from the bundle's "time" each time and
			// the OK listener is registered again.
			mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
			mCustomDateDialog.setOnOkClickedListener(new CustomYMDHMDateDialog.IConfirmReturnOkListener() {
						@Override
						public void onOkClicked(String datetime) {
							onChooseDateCallback.setDate(datetime);
						}
					});
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes the whole view tree from the window before the base class tears the activity
		// down.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
	}
}
