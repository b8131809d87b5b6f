/*
 * Shows one pet taken from the fragment arguments under "pet": its portrait, its name, and entry
 * points to its detail, health, mood and four record screens. The arguments must be set before the
 * view is created, and onAttach casts the host, so the host has to be a MainActivity. Every tap
 * passes through one click handler guarded against fast double clicks; it builds an Intent
 * carrying either the pet or its id. When the detail screen returns, the registered
 * UpdatePetCallback is notified so the owner can reload pet data.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.MainActivity;
import com.pet.activity.PetBinglActivity;
import com.pet.activity.PetJiankActivity;
import com.pet.activity.PetMessageActivity;
import com.pet.activity.PetQucActivity;
import com.pet.activity.PetShigjActivity;
import com.pet.activity.PetXinqActivity;
import com.pet.activity.PetYimActivity;
import com.pet.activity.R;
import com.pet.activity.ScanBigPicActivity;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;

public class PetChildFragment extends BaseFragment implements View.OnClickListener 
{
	/**
	 * Cast from the attached activity, so a host of any other type fails in onAttach.
	 */
	private MainActivity activity;
	private DisplayImageOptions options;
	private Pet pet;
	
	private ImageView pet_photo_imageview;
	private LinearLayout pet_name_layout;//宠物名字
	private LinearLayout pet_jiank_layout;//健康
	private LinearLayout pet_xinq_layout;//心情
	private TextView pet_name_textview;//宠物名字
	private TextView pet_yim_textview;//宠物免疫
	private TextView pet_quc_textview;//宠物驱虫
	private TextView pet_bingl_textview;//宠物病历
	private TextView pet_shigj_textview;//宠物食物禁忌
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity)activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.item_viewpager_fragment_pet_child, container, false);
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	protected void initViews(View view)
	{
		pet_photo_imageview = (ImageView)view.findViewById(R.id.pet_photo_imageview);
		pet_name_layout = (LinearLayout)view.findViewById(R.id.pet_name_layout);
		pet_jiank_layout = (LinearLayout)view.findViewById(R.id.pet_jiank_layout);
		pet_xinq_layout = (LinearLayout)view.findViewById(R.id.pet_xinq_layout);
		pet_name_textview = (TextView)view.findViewById(R.id.pet_name_textview);
		pet_yim_textview = (TextView)view.findViewById(R.id.pet_yim_textview);
		pet_quc_textview = (TextView)view.findViewById(R.id.pet_quc_textview);
		pet_bingl_textview = (TextView)view.findViewById(R.id.pet_bingl_textview);
		pet_shigj_textview = (TextView)view.findViewById(R.id.pet_shigj_textview);
		
	}
	@Override
	protected void initValues()
	{
		options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_main_pet_portrait,360);
		// A missing argument bundle or pet fails here, so whoever creates this fragment must call
		// setArguments with the pet first.
		pet = (Pet) getArguments().getSerializable("pet");
		ImageLoader.getInstance().displayImage(pet.getPortrait(), pet_photo_imageview, options);
		pet_name_textview.setText(pet.getName());
	}

	@Override
	protected void initListeners()
	{
		pet_name_layout.setOnClickListener(this);
		pet_jiank_layout.setOnClickListener(this);
		pet_xinq_layout.setOnClickListener(this);
		pet_yim_textview.setOnClickListener(this);
		pet_quc_textview.setOnClickListener(this);
		pet_bingl_textview.setOnClickListener(this);
		pet_shigj_textview.setOnClickListener(this);
		pet_photo_imageview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Taps inside the fast-double-click window are ignored, so one tap does not open a screen
		// twice.
		if(!Utils.isFastDoubleClick())
		{
			Intent intent;
			switch (v.getId()) 
			{
			case R.id.pet_photo_imageview://查看头像大图
				// The viewer takes a list and a start index. A one-item list at position 0 shows
				// only this portrait.
				ArrayList<String> list = new ArrayList<String>();
				list.add(pet.getPortrait());
				intent = new Intent(activity,ScanBigPicActivity.class);
				intent.putExtra("position",0);
				intent.putStringArrayListExtra("pic_list",list);
				startActivity(intent);
				break;
			case R.id.pet_name_layout://宠物详情
				intent = new Intent(getActivity(), PetMessageActivity.class);
				intent.putExtra("pet",pet);
				// Request code 123 is matched in onActivityResult to fire the update callback.
				startActivityForResult(intent,123);
				break;
			case R.id.pet_jiank_layout://健康
				// Health needs a bound device (a non-empty device id) and a network connection.
				// With no device an unbind toast is shown; with no network, a no-data toast.
				if(!TextUtils.isEmpty(pet.getDeviceId()))
				{
					if (NetUtil.isConn(getActivity())) 
					{
						intent = new Intent(getActivity(),PetJiankActivity.class);
						intent.putExtra("petid",pet.getPetId());
						startActivity(intent);
					} 
					else 
					{
						CommonUtil.showToast(getActivity(),R.string.globar_no_net_data);
						return;
					}
				}else
				{
					CommonUtil.showToast(activity, activity.getString(R.string.bind_device_unbind_toast));
				}
				break;
			case R.id.pet_xinq_layout://心情
				// Same device and network checks as health, but the whole pet is passed instead of
				// its id.
				if(!TextUtils.isEmpty(pet.getDeviceId()))
				{
					if (NetUtil.isConn(getActivity())) 
					{
						intent = new Intent(getActivity(),PetXinqActivity.class);
						intent.putExtra("pet",pet);
						startActivity(intent);
					}
					else
					{
						CommonUtil.showToast(getActivity(),R.string.globar_no_net_data);
						return;
					}
				}else
				{
					CommonUtil.showToast(activity, activity.getString(R.string.bind_device_unbind_toast));
				}
				break;
			case R.id.pet_yim_textview://免疫
				// The four record screens need no device or network check and receive only the pet
				// id.
				intent = new Intent(getActivity(), PetYimActivity.class);
				intent.putExtra("petid",pet.getPetId());
				startActivity(intent);
				break;
			case R.id.pet_quc_textview://驱虫
				intent = new Intent(getActivity(), PetQucActivity.class);
				intent.putExtra("petid",pet.getPetId());
				startActivity(intent);
				break;
			case R.id.pet_bingl_textview://病历
				intent = new Intent(getActivity(), PetBinglActivity.class);
				intent.putExtra("petid",pet.getPetId());
				startActivity(intent);
				break;
			case R.id.pet_shigj_textview://食物禁忌
				intent = new Intent(getActivity(), PetShigjActivity.class);
				intent.putExtra("petid",pet.getPetId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Optional listener. When it is null, returning from the detail screen does nothing.
	 */
	private UpdatePetCallback updatePetCallback;
	
	public void setUpdatePetCallback(UpdatePetCallback updatePetCallback){
		this.updatePetCallback = updatePetCallback;
	}
	
	/**
	 * Implemented by this page's owner so it can reload pet data after the detail screen closes.
	 */
	public interface UpdatePetCallback{
		public void updatePet();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// Fires for request 123 whatever the result code or returned data.
			if (updatePetCallback != null) {
				updatePetCallback.updatePet();
			}
			break;
		default:
			break;
		}
	}
}
