/*
 * Hosts the device-binding flow for one pet. It reads the Pet passed as the "pet" extra, adds a
 * back button, and shows PetDeviceAdd1Fragment in the fragment_map_location container.
 * turnToFragment swaps fragments, keeping earlier ones added but hidden.
 */
package com.pet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.common.net.vo.Pet;
import com.common.util.LogUtil;
import com.pet.fragment.PetDeviceAdd1Fragment;
import com.pet.util.Utils;

public class PetDeviceAddActivity extends BaseActivity implements View.OnClickListener
{
	public static String TAG = PetDeviceAddActivity.class.getSimpleName();
	public static final int BIND_TYPE_ANJ=1;
	public static final int BIND_TYPE_SCAN=2;
	/**
	 * Starts at 0, which matches neither BIND_TYPE_ANJ nor BIND_TYPE_SCAN.
	 */
	public int BIND_TYPE=0;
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
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.bind_device));
		setCustomTitleLeftButton(R.drawable.global_back,this);
	}
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void initValues() {
		// The "pet" extra is required, because the next line calls methods on it.
		pet=(Pet)getIntent().getSerializableExtra("pet");
		LogUtil.d(TAG, "选中第几只宠物-------："+Utils.choosePetPosition(this, pet.getPetId())+"------:"+pet.getPetId()+"------:"+pet.getName());
		turnToFragment(new PetDeviceAdd1Fragment());
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back_textview:
				finish();
				break;
		}
	}
	
	public void turnToFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Adding only when not yet added lets a fragment be shown again without a second add.
		if (!fragment.isAdded()) {
			transaction.add(R.id.fragment_map_location, fragment);
		}
		if (curFragment != null) {
			// The previous fragment is hidden rather than removed, so it keeps its state.
			transaction.hide(curFragment);
		}
		transaction.show(fragment).commit();
		// Tracked so the next switch knows which fragment to hide.
		curFragment = fragment;
	}
}
