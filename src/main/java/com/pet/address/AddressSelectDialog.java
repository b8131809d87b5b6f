/*
 * Shows three linked wheels for province, city and district, filled from DBhelper, plus an OK and
 * a Cancel button. The constructor loads the provinces and then cascades downward. updateCity
 * reloads the cities for the selected province and picks the first one. It then calls updateArea,
 * which reloads the districts for that city and picks the first one. When a wheel stops scrolling,
 * its field is reset from its list and the wheels below it are reloaded; OK packs the three
 * current selections into an AddressInfo for the registered listener, and either button then
 * dismisses the dialog.
 */
package com.pet.address;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.common.util.LogUtil;
import com.pet.activity.R;

import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 地址选择
 */
public class AddressSelectDialog extends Dialog implements OnWheelScrollListener, View.OnClickListener {
	
	private static final String TAG = AddressSelectDialog.class.getSimpleName();

	private Button btnOK;
	private Button btnCancle;
	private WheelView proviceView;
	private WheelView cityView;
	private WheelView areaView;
	private Context context;
	private DBhelper helper;

	private List<Area> proviceList;
	private List<Area> citysList;
	private List<Area> areasList;

	/**
	 * Current selections; each should match the item its wheel shows, which the update methods
	 * keep by setting both to index 0 after every reload.
	 */
	private Area provice;
	private Area city;
	private Area area;
	
	/**
	 * 回调接口
	 */
	private IConfirmReturnOkListener okListener;
	public void setOnOkClickedListener(IConfirmReturnOkListener listener) {
		okListener = listener;
	}
	
	public interface IConfirmReturnOkListener {
		void onOkClicked(AddressInfo info);
	}
	
	/**
	 * 回调返回的地址信息
	 */
	public class AddressInfo {
		public String provinceName;
		public String provinceCode;
		public String cityName;
		public String cityCode;
		public String areaName;
		public String areaCode;
	}

	public AddressSelectDialog(Context context) {
		super(context);

		this.context = context;
		// A tap outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
		this.onWindowFocusChanged(false);

		View view = View.inflate(context, R.layout.dialog_address, null);
		initView(view);
		initListener();
		// initView must run first, because it sets helper and the wheels that initListener and
		// initData use.
		initData();

		/* ------ 设置对话框控件属性 ------ */
		this.setContentView(view);
		this.getWindow().setBackgroundDrawableResource(R.color.background_white); 
		this.getWindow().setTitleColor(context.getResources().getColor(R.color.text_black));
		this.setTitle(context.getString(R.string.choose_area));
	}

	private void initView(View v) {
		btnOK = (Button) v.findViewById(R.id.dialog_btn_ok);
		btnCancle = (Button) v.findViewById(R.id.dialog_btn_cancel);
		
		proviceView = (WheelView) v.findViewById(R.id.provice);
		cityView = (WheelView) v.findViewById(R.id.city);
		areaView = (WheelView) v.findViewById(R.id.area);
		
		helper = DBhelper.getInstance(context);
	}

	private void initListener() {
		proviceView.addScrollingListener(this);
		cityView.addScrollingListener(this);
		areaView.addScrollingListener(this);

		btnOK.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	private void initData() {
		try {
			proviceList = helper.getProvince();

			proviceView.setViewAdapter(new AddressDialogAdapter(context, proviceList));
			proviceView.setCurrentItem(0);
			// If the province list is empty, get(0) throws; the catch below logs it and provice
			// stays null.
			provice = proviceList.get(0);
			
			updateCity();
		} catch (Exception e) {
			LogUtil.e(TAG, "initData:" + e.getMessage());
		}
	}
	
	private void updateCity() {
		citysList = helper.getCity(provice.getCode());
		cityView.setViewAdapter(new AddressDialogAdapter(context, citysList));
		cityView.setCurrentItem(0);
		
		// Selecting index 0 after every reload means a province change always lands on that
		// province's first city and that city's first district; for example, stopping on province
		// 3 shows city 0 and district 0 under it.
		city = citysList.get(0);
		
		updateArea();
	}
	
	private void updateArea() {
		areasList = helper.getDistrict(city.getCode());
		areaView.setViewAdapter(new AddressDialogAdapter(context, areasList));
		areaView.setCurrentItem(0);
		
		area = areasList.get(0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			AddressInfo info = new AddressInfo();
			info.areaCode = area.getCode();
			info.areaName = area.getName();
			info.cityCode = city.getCode();
			info.cityName = city.getName();
			info.provinceCode = provice.getCode();
			info.provinceName = provice.getName();
			
			okListener.onOkClicked(info);
			break;
		case R.id.dialog_btn_cancel:
			break;
		}

		// Runs for both buttons, so Cancel just closes the dialog without calling the listener.
		dismiss();
	}
	
	/**
	 * 滚轮开始滚动时，不需要处理任何相应
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}
	
	/**
	 * 滚轮停止时，改变当前操作的位置
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		try {
			switch (wheel.getId()) {
			case R.id.provice:
				// An empty lower list makes updateCity or updateArea throw; the catch prints it,
				// and any field already assigned keeps its new value.
				provice = proviceList.get(wheel.getCurrentItem());
				updateCity();
				break;
				
			case R.id.city:
				city = citysList.get(wheel.getCurrentItem());
				updateArea();
				break;
				
			case R.id.area:
				area = areasList.get(wheel.getCurrentItem());
				break;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 隐藏区县 */
	public void hideArea(){
		areaView.setVisibility(View.GONE);
	}

}
