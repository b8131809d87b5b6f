/*
 * First step of adding a device. The user picks key pairing or scan pairing; the choice is stored
 * in the host's BIND_TYPE as 1 or 2, and the host then switches to the phone-number step. The host
 * must be a PetDeviceAddActivity, because onAttach casts to it.
 */
package com.pet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.util.CommonUtil;
import com.common.util.NetUtil;
import com.pet.activity.PetDeviceAddActivity;
import com.pet.activity.R;
import com.pet.application.PetApplication;
import com.pet.bluetooth.BleUtil;

public class PetDeviceAdd1Fragment extends BaseFragment implements View.OnClickListener
{
	
	
	private PetDeviceAddActivity activity;
	private Button device_bind_button_anj;
	private Button device_bind_button_scan;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PetDeviceAddActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.activity_pet_device_add1, null);
		initViews(view);
		initValues();
		initListeners();
		return view;
	}
	@Override
	protected void initViews(View view)
	{
		device_bind_button_anj = (Button)view.findViewById(R.id.device_bind_button_anj);
		device_bind_button_scan = (Button)view.findViewById(R.id.device_bind_button_scan);
		
	}
	@Override
	protected void initValues()
	{
		
		
	}
	@Override
	protected void initListeners()
	{
		device_bind_button_anj.setOnClickListener(this);
		device_bind_button_scan.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// With no BLE manager, the only check is whether the device supports BLE, with a toast
		// when it does not.
		if(PetApplication.getInstance().manager == null)
		{
			if(!BleUtil.isSupportBle(getActivity().getApplicationContext()))
			{
				CommonUtil.showToast(getActivity().getApplicationContext(), getActivity().getApplicationContext().getString(R.string.ble_uncontain_4));
				return;
			}
		}else if(PetApplication.getInstance().manager!= null)
		{
			// Bluetooth must be enabled and a network connection present before either pairing
			// mode continues. Otherwise one toast covers both cases.
			if(PetApplication.getInstance().manager.isBLEEnable() && NetUtil.isConn(getActivity()))
			{
				switch (v.getId()) {
				case R.id.device_bind_button_anj://按键配对
					// Both modes open the same next fragment; only the BIND_TYPE value differs.
					activity.BIND_TYPE = 1;
					activity.turnToFragment(new PetDeviceAdd2Fragment());
					break;
				case R.id.device_bind_button_scan://扫码配对
					activity.BIND_TYPE = 2;
					activity.turnToFragment(new PetDeviceAdd2Fragment());
					break;
				default:
					break;
				}
			}else
			{
				CommonUtil.showToast(getActivity(), "蓝牙 或 网络不可用！");
				return;
			}
		}
	}
}
