/*
 * Sends voice phrases to a pet device, either a preset from a grid filled with a string array or
 * text typed by the user. sendData uses BLE when a device connection exists: it sets flag 33, and
 * receiveBLEData turns the device's reply code into a toast. Otherwise it queues a packet through
 * LongConn, and the outcome comes back as a "com.pet.socket.core.pet_voice" broadcast, whose
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.bluetooth.BLEReceiveData;
import com.pet.bluetooth.BLESendData;
import com.pet.bluetooth.BluetoothBaseActivity;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.RspBundle;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PetDeviceShengxActivity extends BluetoothBaseActivity implements
		View.OnClickListener, CustomAdapter.LayoutView ,AdapterView.OnItemClickListener{

	private static final String TAG = PetDeviceShengxActivity.class.getSimpleName();

	private EditText shengx_content_edittext;
	private Button shengx_send_button;
	private GridView device_shengx_listview;
	CustomAdapter.LayoutView LayoutView;

	private CustomAdapter<String> adapter;
	private String deviceId = null;

	/**
	 * The last phrase sent over the network, shown in the success toast; BLE sends do not update
	 * it.
	 */
	private String curAudioSignal = "";
	private List<String> dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_device_shengx);
		initTitles();
		initViews();
		initValues();
		initListeners();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pet.socket.core.pet_voice");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName("声讯");
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		device_shengx_listview = (GridView) findViewById(R.id.device_shengx_gridview);
		shengx_content_edittext = (EditText) findViewById(R.id.shengx_content_edittext);
		shengx_send_button = (Button) findViewById(R.id.shengx_send_button);
	}

	@Override
	protected void initValues() {
		// 获取传递过来的参数
		Intent intent = getIntent();
		Pet pet = (Pet) intent.getSerializableExtra("pet");
		// A missing "pet" extra makes this throw a NullPointerException.
		deviceId = pet.getDeviceId();
		String mac = pet.getBleMac();
		String bindPhone = pet.getBindPhone();

		// 初始化界面的数据
		String[] menus = getResources().getStringArray(
				R.array.pet_device_shengx_yuz);
		dataList.addAll(Arrays.asList(menus));

		// BLE starts only with both a MAC and a bound phone; without a BLE device, sendData uses
		// the network instead.
		if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(bindPhone)) {
			super.setDeviceMac(mac, bindPhone);
			initBluetooth();
		}

		// The same dataList backs both the grid and onItemClick, so a click position maps straight
		// to its phrase.
		adapter = new CustomAdapter<>(dataList);
		device_shengx_listview.setAdapter(adapter);
		Utils.cancelItemClickGridView(device_shengx_listview);
	}

	@Override
	protected void initListeners() {
		device_shengx_listview.setOnItemClickListener(this);
		shengx_send_button.setOnClickListener(this);
		// The adapter calls back setView for each grid cell.
		adapter.setLayoutView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.shengx_send_button:
			String content = shengx_content_edittext.getText().toString().trim();
			// Typed text is trimmed first, so whitespace-only input is rejected here.
			if(TextUtils.isEmpty(content)){
				CommonUtil.showToast(this,R.string.pet_shengx_content_null);
				return;
			}
			sendData(content);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public <T> View setView(int position, View convertView, final ViewGroup parent) {

		TextView tv;
		// On first inflate the TextView is stored as the view's tag, and recycled cells reuse it
		// without another lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.activity_shengx_grideview_item, null, false);
			tv = (TextView) convertView.findViewById(R.id.activity_shengx_grideview_item_textview);
			tv.setTextColor(getResources().getColor(R.color.text_color_gray));
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText((CharSequence) adapter.getAdapterData().get(position));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		String content = dataList.get(position);
		sendData(content);
		
	}

	private void sendData(String content){
		// This debounce covers both grid taps and the send button.
		if(Utils.isFastDoubleClick()){
			return;
		}
		// The route depends on whether a BLE device is connected at send time.
		if(bleManager != null && bleManager.cubicBLEDevice != null){
			LogUtil.d(TAG, " <--------- 声讯走蓝牙 ");
			sendDataToDeviceByBle(content);
		} else {
			LogUtil.d(TAG, " <--------- 声讯走网络 ");
			curAudioSignal = content;
			// Only the network path checks for empty text, which matters for grid phrases that
			// were never trimmed.
			if (!TextUtils.isEmpty(content)) {
				LongConn.addGetVoicePacketPacket(deviceId,content);
			} else {
				CommonUtil.showToast(this, R.string.globar_cannot_empty);
			}
		}
	}
	
	/**
	 * 向设备发送蓝牙请求
	 */
	private void sendDataToDeviceByBle(String content) {
		// Sets the shared static flag to 33, sends the phrase with "1" as its first argument,
		// makes this activity the broadcast delegate and enables ffe0/ffe4 notifications for the
		// reply.
		BluetoothBaseActivity.flag = 33;
		BLESendData.sendVoiceBLEData(bleManager.cubicBLEDevice, "1",content);
		bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);
		bleManager.cubicBLEDevice.setNotification(
				"0000ffe0-0000-1000-8000-00805f9b34fb",
				"0000ffe4-0000-1000-8000-00805f9b34fb", true);
	}

	@Override
	public boolean isScanWhenOncreate() {
		return true;
	}

	/**
	 * Connecting triggers no automatic requests on this screen.
	 */
	@Override
	public void bleHasConnected() {
	}

	@Override
	public void bleValidateUserOK() {
	}

	/**
	 * The flag argument is ignored; every reply is parsed as a voice result, codes 0–3 map to
	 * toasts and any other code is silent.
	 */
	@Override
	public void receiveBLEData(int flag, byte[] data) {
		LogUtil.i(TAG, "receiveBLEData 声讯");
		int res3 = BLEReceiveData.receiveVoiceBLEData(data);
		switch (res3) {
		case 0:// 声音播放成功
			CommonUtil.showToast(this, "声讯播放成功");
			break;
		case 1:// 声音播放失败
			CommonUtil.showToast(this, "声讯播放失败");
			break;
		case 2:// 声音播放失败，文件名错误
			CommonUtil.showToast(this, "声讯播放失败，文件名错误");
			break;
		case 3:// 设备正忙，请慢点^_^
			CommonUtil.showToast(this, "设备正忙，请慢点^_^");
			break;
		default:
			break;
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()  
    {  
    @Override
    public void onReceive(Context context, Intent intent) {
		// bundle.result picks the toast: on success it formats curAudioSignal into the message, on
		// failure it formats bundle.error.
		if (intent.getAction().equals("com.pet.socket.core.pet_voice")) {
			RspBundle bundle = (RspBundle) intent.getSerializableExtra("bundle");
			if(bundle.result){
				CommonUtil.showToast(PetDeviceShengxActivity.this,String.format(getString(R.string.audio_signal_send_succ),curAudioSignal));
			}else{
				CommonUtil.showToast(PetDeviceShengxActivity.this,String.format(getString(R.string.audio_signal_send_fail), bundle.error));
			}
		}
	}
};
}
