/*
 * Shows the find screen for the pet passed in the intent, and hosts a map fragment chosen by the
 * stored "map_style" preference. A value of 0 shows HomeFindAmapFragment, 1 shows
 * HomeFindGMapFragment, and any other value shows no map. The pet and battery are kept in public
 * fields. Leaving through the title back button or the Back key first asks for confirmation.
 * Confirming sends a cancel-lost packet for the pet's device id through LongConn and then
 * finishes.
 */
package com.pet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.net.vo.Pet;
import com.common.util.ShareUtil;
import com.common.widget.CustomDialog;
import com.pet.fragment.HomeFindAmapFragment;
import com.pet.fragment.HomeFindGMapFragment;
import com.pet.socket.core.LongConn;
import com.pet.util.Utils;

public class HomeFindActivity extends BaseActivity  implements View.OnClickListener{
	public int battery;
	public Pet pet;
	private Fragment curFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_map_nav);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.find_patterns));
		setCustomTitleLeftButton(R.drawable.global_back, this);
		
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initValues() {
		pet=(Pet) getIntent().getSerializableExtra("pet");
		// Battery falls back to 50 when the intent carries no value.
		battery=getIntent().getIntExtra("battery", 50);
		ShareUtil shareUtil = new ShareUtil(this);
		int map_style=shareUtil.getInt("map_style", 0);
		switch (map_style) {
		
		case 0://是高德地图
			 turnToFragment(new HomeFindAmapFragment());
			break;
		case 1://是谷歌地图
			turnToFragment(new HomeFindGMapFragment());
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
			createToastDialog();
			break;
		default:
			break;
		}
	}
	private void turnToFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The fragment is added only the first time; the current one is hidden and the new one
		// shown in a single commit.
		if (!fragment.isAdded()) {
			transaction.add(R.id.fragment_map_nav, fragment);
		}
		if (curFragment != null) 	transaction.hide(curFragment);
		transaction.show(fragment).commit();
		curFragment = fragment;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the confirmation dialog takes the place of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {      
			createToastDialog();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	private void createToastDialog(){
		CustomDialog customDialog=Utils.createToastDialog(this, getResources().getString(R.string.home_find_toast));;
		customDialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked() {
				LongConn.addGetDeviceCancleLostPacket(pet.getDeviceId());
				HomeFindActivity.this.finish();
				
			}
		});
		customDialog.show();
	}
	@Override
	public void onDestroy() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();  
		view.removeAllViews();  
		super.onDestroy();

	}
}
