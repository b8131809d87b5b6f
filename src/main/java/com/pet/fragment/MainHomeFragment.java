/*
 * Runs the home screen: the selected pet's activity breakdown for today, a menu grid of pet-device
 * actions, and a popup for switching between the user's pets. The pet list is first read from a
 * JSON cache in shared preferences and otherwise fetched from the server; on success, onSuccess
 * caches the raw JSON, refills the static petList and broadcasts an Intent whose action is TAG.
 * The receiver then calls afterUpdatePetList, which picks the current pet, sets up Bluetooth,
 * requests today's exercise and starts or stops the long-connection service. Exercise data from
 * HTTP or Bluetooth is kept in de, and refreshPetInfo draws it.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.DeviceExercise;
import com.common.net.vo.PageInfo;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.util.ShareUtil;
import com.common.widget.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.PetDeviceAddActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.PetDeviceShengxActivity;
import com.pet.activity.PetJiankActivity;
import com.pet.activity.PetMapLocationActivity;
import com.pet.activity.PetSportActivity;
import com.pet.activity.R;
import com.pet.activity.widget.WaveView;
import com.pet.bluetooth.BLEReceiveData;
import com.pet.bluetooth.BluetoothBaseFragment;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.LongConnUtil;
import com.pet.socket.core.RspBundle;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * 类描述： 首页界面
 */


public class MainHomeFragment extends BluetoothBaseFragment implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener,BaseHttpNet.HttpResult {

	/**
	 * Serves as the analytics page name, the log tag and the broadcast action for "pet list
	 * updated": onSuccess sends it and the receiver registered in initViews listens for it.
	 */
	public static final String TAG = MainHomeFragment.class.getSimpleName();

	/**
	 * Holds the popup's inflated layout, not the fragment root; onCreateView uses its own local
	 * variable for that.
	 */
	private View view;
	private TextView title_back_textview, title_right_textview;
	/**
	 * Set in onAttach by a cast, so attaching this fragment to any activity other than
	 * MainActivity throws ClassCastException.
	 */
	private MainActivity activity;
	private GridView home_menu_gridview;
	private RelativeLayout titleLayout;
	
	/**
	 * Key under which the raw JSON of the last successful pet list response is stored; onSuccess
	 * writes it and initValues reads it at startup.
	 */
	public static  final String SHARE_KEY_PREFIX_CACHE_PET = "cache_pet" ;

	// gridview数据集合
	private CustomAdapter<MenuItemVo> adapter;
	public boolean bDelete = false;
	private WaveView main_home_waveview;// 水波纹
	private TextView main_home_lie_textview, main_home_sit_textview,
			main_home_stand_textview, main_home_run_textview,
			main_home_plam_textview, main_home_health_textview,
			main_home_middle_time_textview, main_home_middle_state_textview,
			main_home_middle_percentage_textview;
	private RelativeLayout main_home_dog_layout;
	private LinearLayout main_home_diddle_layout;
	/**
	 * Today's exercise summary for the current pet; null when the pet has no device or the server
	 * returned no records, in which case refreshPetInfo shows zeros and receiveBLEData ignores
	 * incoming data.
	 */
	private DeviceExercise de;// 宠物运动数据
	/**
	 * Taken from de when an exercise response arrives, reset to 0 otherwise; shown truncated to an
	 * integer in the middle label.
	 */
	private float calories;// 卡路里

	/**
	 * Static, so it is shared by every instance of this fragment and readable from other classes.
	 * Being copy-on-write, the background thread in afterUpdatePetList can iterate it while the UI
	 * thread clears and refills it, without ConcurrentModificationException. popAdapter is built
	 * directly over this list.
	 */
	public static List<Pet> petList = new CopyOnWriteArrayList<Pet>();// 宠物集合
	
	/**
	 * Neither paging field is reassigned anywhere here, so every list request sends pageNum 0 and
	 * pageSize 10.
	 */
	private int pageNum = 0; //当前页码
	private int pageSize = 10 ; //每页大小
	
	//popupWindow的控件
	private ListView change_pet_pop_item_listview;
	private PopupWindow change_pet_pop_window;
	private CustomAdapter<Pet> popAdapter;
	/**
	 * Index of the current pet in petList; it also decides which popup row is highlighted.
	 * afterUpdatePetList resets it to 0 when it falls outside the list.
	 */
	private int select_position = 0;
	/**
	 * The pet every action works on; null until a non-empty list has been loaded, and most click
	 * handlers show a toast instead of acting while it is null.
	 */
	private Pet pet;
	private DisplayImageOptions options;
	private ShareUtil shareUtil;
	/**
	 * Hour of day (0 to 23) when the last exercise response arrived, or 0 when there was none;
	 * refreshPetInfo multiplies it by a percentage to get hours spent, e.g. hour 14 and 25% gives
	 * 3.5 hours.
	 */
	private int hour;
	/**
	 * Filled by Utils.AddMenuItems; the order of the items must match the positions handled in
	 * onItemClick and the special case for position 1 in setView.
	 */
	private ArrayList<MenuItemVo> menuItemShows = new ArrayList<MenuItemVo>();
	
	/**
	 * Runs before onCreateView, which needs the stored activity for registering the receiver and
	 * inflating the popup.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initViews finds views and registers the receiver, initValues builds
		// the adapters, and initListeners then needs the grid adapter created in initValues.
		View view = inflater
				.inflate(R.layout.fragment_main_home, container, false);
		initViews(view);
		initValues();
		initListeners();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		LogUtil.d(TAG," ------ onResume() -----> initBLE() ");
		// Retried on every resume so Bluetooth is set up again on returning to the screen; initBLE
		// does nothing when the pet or its Bluetooth details are missing.
		initBLE();
	}

	protected void initViews(View view) {
		// gridview加载
		home_menu_gridview = (GridView) view.findViewById(R.id.home_menu_gridview);

		 titleLayout = (RelativeLayout) view.findViewById(R.id.custom_title);
		
		title_back_textview = (TextView) view.findViewById(R.id.title_back_textview);
		title_right_textview = (TextView) view.findViewById(R.id.title_right_textview);

		// 狗部分
		main_home_dog_layout = (RelativeLayout) view.findViewById(R.id.main_home_dog_layout);
		main_home_diddle_layout = (LinearLayout) view.findViewById(R.id.main_home_diddle_layout);

		// 动画
		main_home_waveview = (WaveView) view.findViewById(R.id.main_home_waveview);

		// 下面状态更改
		main_home_lie_textview = (TextView) view.findViewById(R.id.main_home_lie_textview);
		main_home_sit_textview = (TextView) view.findViewById(R.id.main_home_sit_textview);
		main_home_stand_textview = (TextView) view.findViewById(R.id.main_home_stand_textview);
		main_home_run_textview = (TextView) view.findViewById(R.id.main_home_run_textview);

		// 左右狗的比重 和 健康指数
		main_home_plam_textview = (TextView) view.findViewById(R.id.main_home_plam_textview);
		main_home_health_textview = (TextView) view.findViewById(R.id.main_home_health_textview);

		// 中间进度
		main_home_middle_time_textview = (TextView) view.findViewById(R.id.main_home_middle_time_textview);
		main_home_middle_state_textview = (TextView) view.findViewById(R.id.main_home_middle_state_textview);
		main_home_middle_percentage_textview = (TextView)view.findViewById(R.id.main_home_middle_percentage_textview);

		// One receiver handles three actions: login triggers a new list fetch, pet_online shows a
		// dialog, and TAG re-applies the pet list. It stays registered on the activity until
		// onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
	  	myIntentFilter.addAction("com.pet.activity.login");
	  	//注册宠物在线广播
	  	myIntentFilter.addAction("com.pet.socket.core.pet_online");
	  	myIntentFilter.addAction(TAG);
	  	activity.registerReceiver(receiver, myIntentFilter);
	}

	/**
	 * initPopupWindow must run before afterUpdatePetList, because that method calls
	 * popAdapter.updateData. Any exception is printed and silently skips the remaining steps.
	 */
	protected void initValues() {
		try {
			//自定义应用标题栏
			titleLayout.setBackgroundColor(Color.TRANSPARENT);
			
			//设置标题的左边
			title_back_textview.setVisibility(View.VISIBLE);
			title_back_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_logo, 0, 0, 0);
			title_back_textview.setTextColor(Color.WHITE);
			
			
			//设置标题的右边
			title_right_textview.setVisibility(View.VISIBLE);
			title_right_textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_title_right_portrait, 0);
			
			//设置popupwindow上的图片加载方式，先显示默认图片
			options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_gray_portrait, 360);
			
			//本地缓存
			shareUtil = new ShareUtil(activity);
			
			//首页提醒控件
			Utils.AddMenuItems(activity, menuItemShows);
			adapter = new CustomAdapter<MenuItemVo>(menuItemShows);
			home_menu_gridview.setAdapter(adapter);
			// A color drawable with value 0 is fully transparent, so grid cells show no press
			// highlight.
			home_menu_gridview.setSelector(new ColorDrawable(0));
			
			//popupwindow弹窗部分
			initPopupWindow();
			
			//尝试从缓存里面获取数据显示
			String cachePet =  shareUtil.getString(SHARE_KEY_PREFIX_CACHE_PET, null);
			// The cache replaces petList only if it parses to a non-empty list; an empty or
			// unreadable cache leaves whatever the static list already holds.
			if(!TextUtils.isEmpty(cachePet)){
				PageInfo<Pet> tempList = JsonUtil.fromJson(cachePet, new TypeReference<PageInfo<Pet>>(){});
				if(tempList != null && tempList.getList() != null && !tempList.getList().isEmpty()){
					petList.clear();
					petList.addAll(tempList.getList());
				}
			}
			//更新数据显示
			afterUpdatePetList();
			
			// 查询服务器数据
			if(petList == null || petList.isEmpty()){
				//再次从服务器更新数据
				getPetListNet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Re-applies petList to the screen: refreshes the popup, picks the current pet, redraws the
	 * menu, re-inits Bluetooth, requests exercise data and decides whether the long connection
	 * should run.
	 */
	private void afterUpdatePetList(){
		//更新popwindow数据
		popAdapter.updateData(petList);
		if(petList != null && !petList.isEmpty()){
			// Keeps the index valid after the list shrinks, e.g. three pets down to two with
			// select_position 2 resets it to 0.
			if(select_position >= petList.size()){
				select_position = 0;
			}
			pet = petList.get(select_position);
			//重新更新首页提示控件
			adapter.updateData(menuItemShows);
			initBLE();
			refreshNetData();
			//开启索宠服务
			if(NetUtil.isConn(getActivity()) && shouldRun){
				shouldRun = false;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The service is started if at least one pet has a device id and stopped
						// otherwise.
						boolean isStartLongConn = false ;
						for (Pet p : petList) {
							if(!TextUtils.isEmpty(p.getDeviceId())){
								isStartLongConn = true ;
								break;
							}
						}
						if(!isStartLongConn){
							LogUtil.d(TAG," <----- 关闭长连接");
							//如果用户没绑定任何设备那么不启动长连接服务
							LongConnUtil.stopSavService(activity);
						}else{
							LogUtil.d(TAG," <----- 保持长连接");
							//启动长连接服务心跳
							LongConnUtil.startLongConnService(activity);
							
							//每五秒查询一只宠物是否在线
							for (Pet p : petList) {
								try {
									Thread.sleep(5 * 1000 );
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if(!TextUtils.isEmpty(p.getDeviceId())){
									LongConn.addQueryDeviceIsOnlinePacket(p.getDeviceId());
								}
							}
						}
						// Allows the next afterUpdatePetList call to start a new thread.
						shouldRun = true;
					}
				}).start();
			}
		}else{
			// With no pets there is nothing to track, so the service is stopped; pet keeps
			// whatever value it had before.
			LogUtil.d(TAG," <----- 关闭长连接");
			//如果用户没绑定任何设备那么不启动长连接服务
			LongConnUtil.stopSavService(activity);
		}
	}
	
	private boolean shouldRun = true;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// The three action checks are independent ifs; each incoming Intent matches at most one of
		// them.
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(getClass().getName(),intent.getAction());
			String action = intent.getAction();
			if(action.equals("com.pet.activity.login")){
				//每登录一次就更新宠物列表缓存
				LogUtil.d(TAG, " ----> 接收登录广播");
				getPetListNet();
			}
			
			if(action.equals(TAG)){
				//收到通知并刷新
				LogUtil.d(TAG, " ------> 接收宠物列表更新广播");
				afterUpdatePetList();
			}
			
			//收到宠物上下线广播之后，需要立刻展示界面
			if(action.equals("com.pet.socket.core.pet_online")){
				try {
					// A null bundle or a JSON message without isLogin throws; the catch below
					// swallows it, so no dialog appears.
					RspBundle bundle = (RspBundle) intent.getSerializableExtra("bundle");
					if(bundle.result){
						String json = bundle.message;
						JSONObject obj = new JSONObject(json);
						if(obj.getString("isLogin").equals("yes")){
							//宠物上线啦
							String deviceId = obj.optString("deviceId");
							// When no matching pet is found, a placeholder Pet holding only the
							// device id is used, so the dialog text and HomeFindActivity still
							// receive the device id.
							final Pet tempPet = BaseActivity.chooseData(context, deviceId);
							final Pet pet = tempPet == null ? new Pet() : tempPet;
							if(tempPet == null){
								LogUtil.e(TAG,"MainHomeFragment.petList 没有该宠物 ---- deviceId: " + deviceId);
								pet.setDeviceId(deviceId);
							}
							CustomDialog dialog;
							// A pet without a name is announced by its device id, otherwise by its
							// name.
							if(TextUtils.isEmpty(pet.getName())){
								dialog = Utils.createToastDialog(MainHomeFragment.this.getActivity(), String.format(getString(R.string.home_find_device_toast),pet.getDeviceId()));
							}else{
								dialog = Utils.createToastDialog(MainHomeFragment.this.getActivity(), String.format(getString(R.string.home_find_enter_toast), pet.getName()));
							}
							dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
								
								public void onOkClicked() {
									Intent i = new Intent(MainHomeFragment.this.activity,HomeFindActivity.class);
									i.putExtra("pet", pet);
									i.putExtra("battery", 50);
						            startActivity(i);
								}
							});
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
		}
	};

	/**
	 * The fragment itself is the cell renderer for the menu grid, the grid's item listener and the
	 * click listener for the title button, the four posture tiles, the health label and the middle
	 * panel.
	 */
	protected void initListeners() {
		adapter.setLayoutView(this);
		title_right_textview.setOnClickListener(this);
		home_menu_gridview.setOnItemClickListener(this);
		main_home_lie_textview.setOnClickListener(this);
		main_home_sit_textview.setOnClickListener(this);
		main_home_stand_textview.setOnClickListener(this);
		main_home_run_textview.setOnClickListener(this);
		main_home_health_textview.setOnClickListener(this);
		main_home_diddle_layout.setOnClickListener(this);
	}

	/**
	 * 描述：初始化蓝牙数据
	 */
	private void initBLE() {
		if(pet != null && !TextUtils.isEmpty(pet.getBleMac()) && !TextUtils.isEmpty(pet.getBindPhone())){
			super.setDeviceMac(pet.getBleMac(), pet.getBindPhone());
			initBluetooth();
		}
	}

	/**
	 * Each menu cell is a plain TextView stored as its own tag. The icon is set only when a new
	 * cell is created, while the text is set on every call.
	 */
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView textView = new TextView(activity);
			convertView = textView;
			convertView.setTag(textView);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 10, 10, 10);

			textView.setCompoundDrawablesWithIntrinsicBounds(null,menuItemShows.get(position).icon, null, null);
		}
		TextView textView = (TextView) convertView.getTag();

		// Position 1 shows the "bind device" text while the current pet has no device id; calling
		// adapter.updateData after a pet change redraws this label.
		if (position == 1) {// 蓝牙按钮特殊处理
			if (pet == null || TextUtils.isEmpty(pet.getDeviceId())) {// 未配对
				textView.setText(getResources().getString(R.string.bind_device));
			} else {// 已配对
				textView.setText(menuItemShows.get(position).name);
			}
		} else {
			textView.setText(menuItemShows.get(position).name);
		}

		return convertView;
	}

	
	
	//点击了菜单
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions beyond 5 fall through the switch and do nothing.
		switch (position) {
		case 0://运动
			startToSport();
			break;
		case 1://绑定（蓝牙）
			startToDevice();
			break;
		case 2://声像
			startToVoice();
			break;
		case 3://通话
			startToCall();
			break;
		case 4://电子围栏
			startToMap();
			break;
		case 5://寻宠
			startToFind();
			break;
		}
	}
	
	/**
	 * Needs a pet with a device id. After the user confirms, an SMS goes to the device's phone
	 * number, and HomeFindActivity opens only from the delivery callback. If the device has no
	 * phone number, confirming does nothing.
	 */
	private void startToFind(){
		if(pet == null){
			CommonUtil.showToast(activity, getString(R.string.pet_null_1));
		}else if(TextUtils.isEmpty(pet.getDeviceId())){
			CommonUtil.showToast(activity,R.string.bind_device_unbind_toast);
		}else{
			CustomDialog dialog = Utils.createToastDialog(getActivity(),getString(R.string.home_enter_find_dialog));
			dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
				
				public void onOkClicked() {
					if(!TextUtils.isEmpty(pet.getDeviceTel())){
						CommonUtil.sendSMS(getActivity(), pet.getDeviceTel(), getString(R.string.home_enter_find_sms) ,getString(R.string.home_enter_find_sms_sent), getString(R.string.home_enter_find_sms_send_error),getString(R.string.home_enter_find_sms_delivered),new CommonUtil.SmsDeliveredCallback() {
							
							public void delivered() {
								try {
									Intent intent = new Intent(getActivity(),HomeFindActivity.class);
									intent.putExtra("pet", pet);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
			dialog.show();
		}
	}


	/**
	 * Opens the map for the current pet only when it has a device id; otherwise a toast explains
	 * what is missing.
	 */
	private void startToMap() {
		if (pet == null) {
			CommonUtil.showToast(activity, getString(R.string.pet_null_1));
		} else if (TextUtils.isEmpty(pet.getDeviceId())) {
			CommonUtil.showToast(activity,activity.getString(R.string.bind_device_unbind_toast));
		} else {//已绑定
			Intent intent = new Intent(activity,PetMapLocationActivity.class);
			intent.putExtra("pet", pet);
			startActivity(intent);
		}
	}

	
	/**
	 * Checks in order: a logged-in user, then a pet, then a device id. Only then is the Intent,
	 * created up front, filled with de (possibly null), hour and pet and started.
	 */
	private void startToSport(){
		Intent intent = new Intent(activity, PetSportActivity.class);
		if (Utils.getUser() == null) {// 未登陆
			CommonUtil.showToast(activity,getString(R.string.globar_user_no_login));
		} else {//登录了
			
			if (pet == null) {
				CommonUtil.showToast(activity, getString(R.string.pet_null_1));
			}else if(TextUtils.isEmpty(pet.getDeviceId())){
				CommonUtil.showToast(activity,getString(R.string.bind_device_unbind_toast));
			} else {// 加载当前宠物的数据
				intent.putExtra("DeviceExercise", de);
				intent.putExtra("hour", hour);
				intent.putExtra("pet", pet);
				startActivity(intent);
			}
		}
	}

	// 添加设备
	private void startToDevice() {
		if (pet == null) {
			CommonUtil.showToast(activity, getString(R.string.pet_null_1));
		} else if (TextUtils.isEmpty(pet.getDeviceId())) {// 跳转到绑定设备
			Intent intent = new Intent(activity,PetDeviceAddActivity.class);//来自主页
			LogUtil.d(TAG, "选中第几只宠物----------："+ select_position + "-----:"+ pet.getPetId() + "------:"+ pet.getName());
			intent.putExtra("pet", pet);
			startActivityForResult(intent, 124);
		} else {// 查看有关设备信息
			Intent intent = new Intent(activity, PetDeviceMessageActivity.class);
			LogUtil.d(TAG, "选中第几只宠物----------：" + select_position);
			intent.putExtra("pet", pet);
			startActivityForResult(intent, 125);
		}
	}


	// 音像
	private void startToVoice() {
		if (pet == null) {
			CommonUtil.showToast(activity, getString(R.string.pet_null_1));
		}else if(TextUtils.isEmpty(pet.getDeviceId())){
			CommonUtil.showToast(activity,R.string.bind_device_unbind_toast);
		} else {// 加载当前宠物的数据
			Intent intent = new Intent(activity, PetDeviceShengxActivity.class);
			intent.putExtra("pet", pet);
			startActivity(intent);
		}
	}


	// 电话
	private void startToCall() {
		if (pet == null) {
			CommonUtil.showToast(activity, getString(R.string.pet_null_1));
		}else if(TextUtils.isEmpty(pet.getDeviceId())){
			CommonUtil.showToast(activity,R.string.bind_device_unbind_toast);
		}else if(TextUtils.isEmpty(pet.getDeviceTel())){
			CommonUtil.showToast(activity,R.string.device_tel_null);
		}else{
			CommonUtil.dailTelephone(activity, pet.getDeviceTel());
		}
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so the
	 * call is wrapped and the error is logged.
	 */
	public void onDestroy() {
		try{
			activity.unregisterReceiver(receiver);
		}catch(Exception e){
			LogUtil.e(TAG, e);
		}
		super.onDestroy();
	}

	/**
	 * Every click first requires a current pet, so the pet-switch popup cannot be opened while no
	 * pet is loaded. The posture tiles only call refreshPetInfo with their index, which changes
	 * the highlight and the middle panel without any network request.
	 */
	public void onClick(View v) {
		try{
			if (pet == null) {
				CommonUtil.showToast(activity, getString(R.string.pet_null_1));
			}else{
				switch (v.getId()) {
				case R.id.title_right_textview:
					// The title button toggles the popup below itself.
					if(change_pet_pop_window.isShowing()){
						change_pet_pop_window.dismiss();
					}else{
						change_pet_pop_window.showAsDropDown(v);
					}
					break;
				
				case R.id.main_home_lie_textview:
					refreshPetInfo(0);
					break;
				case R.id.main_home_sit_textview:
					refreshPetInfo(1);
					break;
				case R.id.main_home_stand_textview:
					refreshPetInfo(2);
					break;
				case R.id.main_home_run_textview:
					refreshPetInfo(3);
					break;
				case R.id.main_home_diddle_layout://运动
					startToSport();
					break;
				case R.id.main_home_health_textview:
					if (pet == null) {
						CommonUtil.showToast(activity, getString(R.string.pet_null_1));
						return;
					}
					//弹出绑定提示
					if(Utils.isBindDevice(pet, activity)){
						Intent intent = new Intent(activity, PetJiankActivity.class);
						// The health extra is added only when exercise data exists; petid is
						// always sent.
						if(de != null){
							intent.putExtra("health", de.getHealth());
						}
						intent.putExtra("petid", pet.getPetId());
						startActivity(intent);
					}
					
					break;
				default:
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//初始化popupWindow中的控件
	private void initPopupWindow() {
		// The popup and its adapter are built once and reused; popAdapter wraps petList itself, so
		// updateData calls are enough to refresh the rows.
		view = activity.getLayoutInflater().inflate(R.layout.popup_window_home, null);
		change_pet_pop_item_listview = (ListView) view.findViewById(R.id.change_pet_pop_item_listview);
		
		Utils.cancelItemClickListView(change_pet_pop_item_listview);
		
		change_pet_pop_item_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		change_pet_pop_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { //点击了popwindow里的某条宠物
				
				 if(petList != null && !petList.isEmpty()){
					// With a single pet there is nothing to switch to, so the popup is closed
					// before setSelectPosition runs.
					if(petList.size() == 1){//如果数据集合的大小为1，直接返回
						change_pet_pop_window.dismiss();
						return;
					}
					if(position == select_position){//如果点击的是同一条宠物，如何处理？
						LogUtil.d(TAG, "点击的是同一条宠物");
					}else{//如果点击的是另一条宠物，则更新首页的信息
						LogUtil.d(TAG, "点击的是另一条宠物");
						// Switching pet stops the old Bluetooth scan before initBLE targets the
						// new pet's device, then requests the new pet's exercise data and redraws
						// the menu's bind label.
						select_position = position;
						pet = petList.get(select_position);
						//2、重新初始化蓝牙
						if (bleManager != null)
							bleManager.completetlyStopScanBluetoothDevice();
						initBLE();
						//3、刷新网络数据
						refreshNetData();
						//重新更新首页提示控件
						adapter.updateData(menuItemShows);
					}
				 }
				
				// Keeps the adapter's highlighted row in step with select_position.
				popAdapter.setSelectPosition(select_position);
				
				//点击事件之后一定要关闭popwindow
				change_pet_pop_window.dismiss();
			}
			
		});
		
		
		popAdapter = new CustomAdapter<Pet>(petList);
		popAdapter.setLayoutView(new CustomAdapter.LayoutView() {

			public <T> View setView(int position, View convertView,
					ViewGroup parent) {
				ViewHolderr holderr = null;
				if(convertView == null){
					holderr = new ViewHolderr();
					convertView = activity.getLayoutInflater().inflate(R.layout.item_listview_home_pop_window, null);
					holderr.home_pop_window_pet_portrait_imageview = (ImageView) convertView.findViewById(R.id.home_pop_window_pet_portrait_imageview);
					holderr.home_pop_window_pet_name_textview = (TextView) convertView.findViewById(R.id.home_pop_window_pet_name_textview);
					
					convertView.setTag(holderr);
				}else{
					holderr = (ViewHolderr) convertView.getTag();
				}
				// Both branches set text color and drawable because rows are recycled: without the
				// else branch a reused row would keep the check mark of a previously selected pet.
				if(select_position == position){
					holderr.home_pop_window_pet_name_textview.setTextColor(getResources().getColor(R.color.text_color_check_on));
					holderr.home_pop_window_pet_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.main_home_pet_select_on), null);
				}else{
					holderr.home_pop_window_pet_name_textview.setTextColor(getResources().getColor(R.color.text_color_check_off));
					holderr.home_pop_window_pet_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				}
				//防止空指针
				if(!petList.isEmpty()){
					//设置宠物名字
					holderr.home_pop_window_pet_name_textview.setText(petList.get(position).getName());
					ImageLoader.getInstance().displayImage(petList.get(position).getPortrait(), holderr.home_pop_window_pet_portrait_imageview, options);
				}
				return convertView;
			}
		});
		
		change_pet_pop_item_listview.setAdapter(popAdapter);
		
		// Full width and content height. Focusable plus outside-touchable with a non-null
		// background is what lets a tap outside, or the back key, dismiss the popup on older
		// platform versions.
		change_pet_pop_window = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		change_pet_pop_window.setFocusable(true);
		//设置点击窗口外边窗口消失
		change_pet_pop_window.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		change_pet_pop_window.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Caches the two views of a popup row in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolderr {
		ImageView home_pop_window_pet_portrait_imageview;
		TextView home_pop_window_pet_name_textview;
	}

	/**
	 * For "list", the raw result is cached before parsing; petList is always cleared, so an
	 * unparsable response leaves it empty. The TAG broadcast then reaches afterUpdatePetList
	 * through the receiver.
	 */
	public void onSuccess(String method, String result) {
		if(method.equals("list")){//更新宠物列表
			//更新本地缓存
			shareUtil.setShare(SHARE_KEY_PREFIX_CACHE_PET ,result);
			
			PageInfo<Pet> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<Pet>>(){});
			petList.clear();
			if(tempList != null && tempList.getList() != null){
				petList.addAll(tempList.getList());
			}
			
			LogUtil.d(TAG," <------ 发送宠物列表更新广播");
			Intent intent = new Intent(TAG);
			getActivity().sendBroadcast(intent);
			
		}else if(method.equals("today_exercise_petid")){//更新宠物运动数据
			List<DeviceExercise> result1 = JsonUtil.fromJson(result, new TypeReference<List<DeviceExercise>>(){});
			if(result1 != null && result1.size() > 0){
				// Parses the two-digit hour of the current time, e.g. "09" becomes 9, for the time
				// calculation in refreshPetInfo.
				hour = Integer.valueOf(DateTimeUtil.DateToString(new Date(), "HH"));
				//计算运动量
				de = Utils.calculateSportExercise(result1);
				if(de != null){
					calories = de.getCalories();
				}else{
					calories = 0.0f;
				}
			}else{
				hour = 0;
				de = null;
				calories = 0.0f;
			}
			// A new exercise response always resets the display to the first tile.
			refreshPetInfo(0);
		}
	}

	/**
	 * Both failure branches are empty, so a failed request leaves the displayed data as it was.
	 */
	public void onFail(String method, String result) {
		if(method.equals("today_exercise_petid")){
		}else if(method.equals("list")){
			
		}
	}
	
	/**
	 * Exercise data is requested only for a pet with a device id; the answer arrives in onSuccess
	 * under "today_exercise_petid". Without a device, de is cleared and zeros are drawn at once.
	 */
	private void refreshNetData(){
	  if(pet != null && !TextUtils.isEmpty(pet.getDeviceId())){
		  new DeviceHttpNet().todayExercisePetid(activity, this,pet.getPetId());
	  }else{
		 de = null;
		 refreshPetInfo(0);
	  }
	}

	/**
	 * Draws the screen for one posture tile (0 to 3). Every tile first gets its default image,
	 * then the chosen one is replaced by its alternate image at 1.5 times its minimum size. index
	 * % 4 keeps array lookups in range for indexes of 4 and above. Exceptions are caught and
	 * printed, which leaves the screen partly updated.
	 */
	private synchronized void refreshPetInfo(int index) {
		try {
			// 运动状态名称
			String[] type = getResources().getStringArray(
					R.array.fragment_main_home_sport_type);
			// 设置中间状态
			int[] plam = new int[] { R.drawable.home_dog_plam_1,R.drawable.home_dog_plam_2, R.drawable.home_dog_plam_3,
					R.drawable.home_dog_plam_4 };
			// 设置背景
			int[] colors = new int[] { R.color.home_dog_bg_1,R.color.home_dog_bg_2, R.color.home_dog_bg_3,R.color.home_dog_bg_4 };
			// 初始化狗图片的状态
			Drawable drawable0 = getResources().getDrawable(R.drawable.home_dog_1);
			drawable0.setBounds(0, 0, drawable0.getMinimumWidth(),drawable0.getMinimumHeight());
			Drawable drawable1 = getResources().getDrawable(R.drawable.home_dog_2);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			Drawable drawable2 = getResources().getDrawable(R.drawable.home_dog_3);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			Drawable drawable3 = getResources().getDrawable(R.drawable.home_dog_4);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),drawable3.getMinimumHeight());

			// 设置狗狗的状态
			if (index == 0) {// 躺
				drawable0 = getResources().getDrawable(R.drawable.jw);
				drawable0.setBounds(0, 0,(int) (drawable0.getMinimumWidth() * 1.5),(int) (drawable0.getMinimumHeight() * 1.5));
			} else if (index == 1) {// 坐
				drawable1 = getResources().getDrawable(R.drawable.qw);
				drawable1.setBounds(0, 0,(int) (drawable1.getMinimumWidth() * 1.5),(int) (drawable1.getMinimumHeight() * 1.5));
			} else if (index == 2) {// 走
				drawable2 = getResources().getDrawable(R.drawable.hm);
				drawable2.setBounds(0, 0,(int) (drawable2.getMinimumWidth() * 1.5),(int) (drawable2.getMinimumHeight() * 1.5));
			} else if (index == 3) {// 跑
				drawable3 = getResources().getDrawable(R.drawable.jl);
				drawable3.setBounds(0, 0,(int) (drawable3.getMinimumWidth() * 1.5),(int) (drawable3.getMinimumHeight() * 1.5));
			}
			main_home_lie_textview.setCompoundDrawables(null, drawable0, null,
					null);
			main_home_sit_textview.setCompoundDrawables(null, drawable1, null,
					null);
			main_home_stand_textview.setCompoundDrawables(null, drawable2,
					null, null);
			main_home_run_textview.setCompoundDrawables(null, drawable3, null,
					null);

			// 如果有网络数据那么显示网络数据，否则显示默认
			if (!TextUtils.isEmpty(pet.getDeviceId()) && de != null) {// 网络数据
				// 设置健康指数

				main_home_health_textview.setText(de.getHealth().intValue()+ "");
				// 设置躺的百分比
				main_home_lie_textview.setText(converFloat(de.getSlumber()) + "%");
				// 设置静坐
				main_home_sit_textview.setText(converFloat(de.getSit()) + "%");
				// 设置静走
				main_home_stand_textview.setText(converFloat(de.getUniform()) +"%");
				// 设置跑步
				main_home_run_textview.setText(converFloat(de.getStrenuous())+ "%");
				// 设置中间的时间及百分比

				Float falmt = 0f;
				switch (index % 4) {
				case 0:
					falmt = de.getSlumber();
					break;
				case 1:
					falmt = de.getSit();
					break;
				case 2:
					falmt = de.getUniform();
					break;
				case 3:
					falmt = de.getStrenuous();
					break;
				default:
					falmt = de.getSlumber();
					break;
				}

				// Time spent is hour times the percentage, e.g. hour 10 with 30% gives 3.0, shown
				// as "03 : 00"; the wave takes the fraction, here 0.3.
				double time = 0;
				if (falmt != null) {
					time = hour * (falmt / 100);
					main_home_middle_percentage_textview.setText((int) calories	+ "卡路里");
					main_home_waveview.setProgress(falmt / 100);
				} else {
					main_home_middle_percentage_textview.setText("0卡路里");
					main_home_waveview.setProgress(0);
				}

				//设置时分
				main_home_middle_time_textview.setText(converPres(time));
				// 设置状态名称
				main_home_middle_state_textview.setText(type[index % 4]);
				// 设置中间状态
				main_home_plam_textview.setCompoundDrawablesWithIntrinsicBounds(0, plam[index % 4], 0, 0);
				// 设置背景
				main_home_dog_layout.setBackgroundResource(colors[index % 4]);
			} else {// 默认显示
				// 设置健康指数
				main_home_health_textview.setText("0");
				// 写死状态
				// 设置躺的百分比
				main_home_lie_textview.setText("0%");
				// 设置静坐
				main_home_sit_textview.setText("0%");
				// 设置静走
				main_home_stand_textview.setText("0%");
				// 设置跑步
				main_home_run_textview.setText("0%");

				// 设置中间的时间及百分比
				double time = 0;
				main_home_middle_percentage_textview.setText("0卡路里");
				main_home_waveview.setProgress(0);
				main_home_middle_time_textview.setText(converPres(time));
				// 设置状态名称
				main_home_middle_state_textview.setText(type[index % 4]);
				// 设置中间状态
				main_home_plam_textview.setCompoundDrawablesWithIntrinsicBounds(0, plam[index % 4], 0, 0);
				// 设置背景
				main_home_dog_layout.setBackgroundResource(colors[index % 4]);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds to one decimal place. US symbols make the separator a period regardless of device
	 * locale, so parseFloat can read the result; parseFloat also ignores the trailing space in the
	 * pattern. Example: 33.46 formats to "33.5 " and returns 33.5.
	 */
	private float converFloat(float d) {
		NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
		String temp = nf.format(d);
		return Float.parseFloat(temp);
	}
	
	//转时分
	private String converPres(Double d){
		int hour = d.intValue(); 
		int minute = (int) (((Double.valueOf(d - hour)).floatValue()) * 60);
		return String.format("%02d : %02d", hour,minute);
	}
	
	/**
	 * After unbinding (125), the Bluetooth target is cleared before the list is fetched again;
	 * both codes end in the same list refresh and broadcast path.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 124){//添加设备成功
				//更新宠物数据
				getPetListNet();
			}else if(requestCode == 125){//解绑设备成功
				//断开蓝牙连接
				super.setDeviceMac(null, null);
				//更新宠物数据
				getPetListNet();
			}
		}
	}
	
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Does nothing without a network connection or a logged-in user id.
	 */
	private void getPetListNet(){
		if(NetUtil.isConn(getActivity()) && Utils.getUserId() != null){
			new PetHttpNet().list(getActivity(), this, Utils.getUserId(), pageNum, pageSize);
		}
	}
	public boolean isScanWhenOncreate() {
		return true;
	}

	/**
	 * Null or empty uploads are ignored, and so is data arriving while de is null. Otherwise
	 * calories are added to the stored total. Each posture value becomes the stored value plus all
	 * new values, divided by the number of new records; e.g. stored sit 20 with new records 30 and
	 * 40 gives (20 + 30 + 40) / 2 = 45.
	 */
	public void receiveBLEData(int flag, byte[] data) {
		List<DeviceExercise> result1 = BLEReceiveData.receiveUploadSportBLEData(data);
		if(result1 == null ){
			return ;
		}else if( result1.size() < 1){
			return ;
		}
		LogUtil.e(TAG, "上传运动量返回：" + result1.size());
		if(de == null){
			
		}else{//累加到de里面
			float calories = de.getCalories();
			float sit = de.getSit();
			float slumber = de.getSlumber() ;
			float strenuous = de.getStrenuous();
			float uniform = de.getUniform() ;
			for (int i = 0; i < result1.size(); i++) {//同一个小时内的运动累加
				DeviceExercise tmpDe = result1.get(i);
				calories += tmpDe.getCalories();
				sit += tmpDe.getSit();
				slumber += tmpDe.getSlumber();
				strenuous += tmpDe.getStrenuous();
				uniform += tmpDe.getUniform();
			}
			de.setCalories(calories);
			de.setSit(sit / result1.size());
			de.setSlumber(slumber / result1.size());
			de.setStrenuous(strenuous / result1.size());
			de.setUniform(uniform / result1.size());
			
			refreshPetInfo(0);
			
		}
	}
	public void bleValidateUserOK() {
		
	}

	public void bleHasConnected() {
		
	}
	
	/**
	 * Ends the analytics page timing that onResume started.
	 */
	public void onPause() {
		MobclickAgent.onPageEnd(TAG); 
		super.onPause();
	}
}
