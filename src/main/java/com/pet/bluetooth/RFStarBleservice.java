/*
 * Bound Android service that keeps one static list of BluetoothGatt connections, looked up by
 * device MAC address, and turns their GATT callbacks into broadcasts limited to this app's
 * package. A client binds (onBind registers the receiver and returns LocalBinder), then calls
 * connect, which reuses or creates a GATT whose callbacks go to bleGattCallback. Connection
 * changes, service discovery and characteristic data become broadcasts; gattUpdateRecevice picks
 * them up and forwards them to the one OnBtBroadcastResultListener. Characteristic values are
 * rebuilt from several packets into one frame, checked by header magic, length and end marker,
 * using static state shared by every connection.
 */
package com.pet.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.util.IntByteConvert;
import com.common.util.LogUtil;
import com.pet.util.BluetoothUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @ClassName: RFStarBleservice 
 * @Description: 蓝牙最重要的服务，管理蓝牙连接，断开及数据的吞吐 
 */
@SuppressLint("NewApi")
public final class RFStarBleservice extends  Service {
	public final static String TAG = RFStarBleservice.class.getSimpleName(); // 标签
	
	//-----即将要发出广播具体内容--------------------
	/**连接事件*/
	public final static String ACTION_GATT_CONNECTED = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
	/**断开连接事件*/
	public final static String ACTION_GATT_DISCONNECTED = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
	/**发现服务列表*/
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED";
	/**发现数据有效*/
	public final static String ACTION_DATA_AVAILABLE = "com.rfstar.kevin.service.ACTION_DATA_AVAILABLE";
	/**既将要连接的动作*/
	public final static String ACTION_GATT_CONNECTING = "com.rfstar.kevin.service.ACTION_GATT_CONNECTING";
	/**信号强度的广播*/
	public final static String ACTION_GAT_RSSI = "com.rfstar.kevin.service.RSSI";
	//------------------------------------------------
	/**值*/
	public final static String EXTRA_DATA = "com.rfstar.kevin.service.EXTRA_DATA";
	
	/**
	 * Extra key that the data broadcast fills with the characteristic UUID string; the receiver
	 * reads it as bleAddress, and broadcasts sent by broadcastUpdate(String) never set it, so it
	 * is null for connect, disconnect and discovery events.
	 */
	public final static String RFSTAR_CHARACTERISTIC_ID ="com.rfstar.kevin.service.characteristic";
	
	
	/**
	 * Value the first four bytes of a frame's first packet must convert to via
	 * IntByteConvert.byteArrayToInt; on mismatch the packet is dropped and the next packet is
	 * again treated as a header.
	 */
	private final static int MAGIC_INT = 592267044;
	/**
	 * The last byte of a frame's final packet must equal this, or the whole assembled frame is
	 * thrown away.
	 */
	private static final byte END_MARKER = (byte) 0xA5;
	//Gatt数组
	private static ArrayList<BluetoothGatt> arrayGatts = new ArrayList<BluetoothGatt>();
	//---------------------------------------------------------------------------
	private static ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	/**
	 * Expected total frame size in bytes: the two length bytes from the header plus 9.
	 */
	private static int length = 0;
	/**
	 * True while waiting for a header packet; set false once the magic matches and set true again
	 * after the final packet, whether or not that frame was accepted.
	 */
	private static boolean isFirstPackage = true;
	/**
	 * Packet count for the current frame, with 20 bytes assumed per packet; whichPackage is the
	 * 1-based index of the next packet.
	 */
	private static int howMuchPackage = 0;
	private static int whichPackage = 0;
	//-----------------------------------------------------------------------------
	//Binder
	private final LocalBinder   kBinder =  new LocalBinder();
	
	/**
	 * 连接成功的回调，监听 GATT 成功，数据返回，断开 等 情况
	 */
	private final BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
		// Every notification goes through frame reassembly; nothing reaches listeners until a
		// complete frame has been collected.
		public void onCharacteristicChanged(BluetoothGatt paramAnonymousBluetoothGatt, BluetoothGattCharacteristic characteristic){
			//返回数据
				RFStarBleservice.this.broadcastUpdate("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE", characteristic);
			}
		public void onCharacteristicRead(BluetoothGatt paramAnonymousBluetoothGatt, BluetoothGattCharacteristic paramAnonymousBluetoothGattCharacteristic,int paramAnonymousInt)
			{
				// Successful reads use the same reassembly path, so a read value counts as a frame
				// packet and needs the magic header when no frame is in progress.
				if (paramAnonymousInt == BluetoothGatt.GATT_SUCCESS)
				{
					broadcastUpdate("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE", 
							paramAnonymousBluetoothGattCharacteristic);
				}else{
					LogUtil.d(TAG, "onCharacteristicRead received: " + paramAnonymousInt);
				}
			}
		public void onConnectionStateChange(BluetoothGatt paramAnonymousBluetoothGatt , int paramAnonymousInt1, int paramAnonymousInt2)
			{
				// newState 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED;
				// the status argument is not checked, and service discovery starts before the
				// connected broadcast is sent.
				if(paramAnonymousInt2 == 2){
					LogUtil.i(TAG, "连接成功，搜索该蓝牙支持的服务");
					//修改广播内容--------------->
					String str = ACTION_GATT_CONNECTED;
					paramAnonymousBluetoothGatt.discoverServices();
					//----------------------
					if(!TextUtils.isEmpty(str)){
						broadcastUpdate(str);
					}
				}else if(paramAnonymousInt2 == 0){
					String str = ACTION_GATT_DISCONNECTED;
					if(!TextUtils.isEmpty(str)){
						broadcastUpdate(str);
					}
				}
			}
		public void onReadRemoteRssi(BluetoothGatt paramAnonymousBluetoothGatt,
				                     int paramAnonymousInt1, int paramAnonymousInt2){
			// The RSSI broadcast goes out only when connect() returns true, and it carries no RSSI
			// value; the receiver has no branch for this action, so nothing reaches the listener.
			if(paramAnonymousBluetoothGatt.connect()){
				broadcastUpdate(ACTION_GAT_RSSI);
				LogUtil.d(TAG, "onReadRemoteRssi:  "+paramAnonymousInt1);
			}
		}
		
		public void onServicesDiscovered(BluetoothGatt paramAnonymousBluetoothGatt, int paramAnonymousInt)
		{
			// On success clients can fetch the discovered services through
			// getSupportedGattServices.
			if (paramAnonymousInt == BluetoothGatt.GATT_SUCCESS){
				RFStarBleservice.this.broadcastUpdate("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
			}else{
				LogUtil.e(TAG, "搜索服务失败");
			}
		}
	}; // bleGattCallback END
	/**
	 * 接收Gatt广播的 Receiver
	 */
	private BroadcastReceiver gattUpdateRecevice  = new BroadcastReceiver() {
		// Dispatches on the action to the matching listener method; a Throwable thrown by the
		// listener is caught and printed so it does not escape onReceive.
		public void onReceive(Context context, Intent intent) {
			try {
				//------------------
				final String bleAddress = intent.getStringExtra(RFSTAR_CHARACTERISTIC_ID);
				//--------------------
				if("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
					LogUtil.i(TAG, "蓝牙连接成功");
					if(btBroadcastListener!=null){
						LogUtil.i(TAG, "执行回调[btBroadcastListener] 方法[gattConnect]");
						btBroadcastListener.gattConnect(intent,bleAddress);
					}else{
						LogUtil.w(TAG, "btBroadcastListener ==null 1");
					}
				}else if("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
					LogUtil.i(TAG, "蓝牙失去连接");
					if(btBroadcastListener!=null){
						LogUtil.i(TAG, "执行回调[btBroadcastListener] 方法[gattDissconnect]");
						btBroadcastListener.gattDissconnect(intent,bleAddress);
					}else{
						LogUtil.w(TAG, "btBroadcastListener ==null 2");
					}
				}else if("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
					LogUtil.i(TAG, "扫描服务完毕(暂无法打印服务名称)");
					if(btBroadcastListener!=null){
						LogUtil.i(TAG, "执行回调[btBroadcastListener] 方法[gattServiceDissconnect]");
						btBroadcastListener.gattServiceDiscovery(intent,bleAddress);
					}else{
						LogUtil.w(TAG, "btBroadcastListener ==null 3");
					}
				}else if("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
					LogUtil.i(TAG, "收到蓝牙模块返回数据");
					if(btBroadcastListener!=null){
						LogUtil.i(TAG, "执行回调[btBroadcastListener] 方法[dataAvariable]");
						btBroadcastListener.dataAvariable(intent,bleAddress);
					}else{
						LogUtil.w(TAG, "btBroadcastListener == null 4");
					}
				}
			}catch (Throwable localThrowable) {
				localThrowable.printStackTrace();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Registers the receiver on every bind; onUnbind unregisters it, so broadcasts are
		// forwarded only while bound.
		initFilter();
		LogUtil.i(TAG, "RFStarBLEService onBind");
		return kBinder;
	}
	
	private void initFilter(){
		IntentFilter localIntentFilter = null;
		localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTED");
		localIntentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
		localIntentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
		localIntentFilter.addAction("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
		localIntentFilter.addAction("com.rfstar.kevin.service.RSSI");
		localIntentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTING");
		// RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to this app's own
		// broadcasts, matching the setPackage calls on every broadcast sent here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(gattUpdateRecevice, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(gattUpdateRecevice, localIntentFilter);
		}
	}
	
	public boolean onUnbind(Intent paramIntent){
		LogUtil.i(TAG, "RFStarBLEService onUnbind");
		// Throws IllegalArgumentException if the receiver was not registered, so this depends on
		// onBind having run first.
		unregisterReceiver(this.gattUpdateRecevice);
		return super.onUnbind(paramIntent);
	}
	
	/**
	 * 获取当前的 GATT 数组
	 * @return
	 */
	public ArrayList<BluetoothGatt> getArrayGatts(){
		// Returns the live static list itself; adding or removing entries changes which devices
		// the lookups below can find.
		return arrayGatts;
	}
	
	/**
	 * 初始化蓝牙设备 , 将不需要这里的返回结果，是通过广播来最终结果
	 * @return
	 */
	public boolean initBluetoothDevice(BluetoothDevice ble){
		// A true result only means the connect request was accepted; the real outcome arrives
		// later as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED. A known device is
		// reconnected through its existing GATT, and an unknown one gets a new GATT.
		BluetoothGatt kBluetoothGatt;
		//判断Gatt是否已经存在
		kBluetoothGatt = getBluetoothGatt(ble) ;

		if(null != kBluetoothGatt)
		{
			//已经存在，连接
			if(kBluetoothGatt.connect()){
				LogUtil.i(TAG, "gatt.connect == true 连接成功");
				LogUtil.i(TAG, "连接上的蓝牙mac: "+ kBluetoothGatt.getDevice().getAddress());
				LogUtil.i(TAG, "连接上的蓝牙name : "+ kBluetoothGatt.getDevice().getName());
				LogUtil.i(TAG, "连接上的蓝牙总数量: "+ arrayGatts.size());
				return true; // 连接成功
			}else{
				LogUtil.e(TAG, "gatt.connect == false    连接失败");
				return false; // 连接失败
			}
		}
		//不存在，重新建立连接
		LogUtil.d(TAG, "准备连接蓝牙设备："+ble.getName());
		// autoConnect false makes this a direct connection attempt; the GATT is listed only if one
		// was returned.
		kBluetoothGatt = ble.connectGatt(RFStarBleservice.this, false, bleGattCallback);
		if(null == kBluetoothGatt){
			return false; // 连接失败
		}
		arrayGatts.add(kBluetoothGatt);
		return true;
	}
	/**
	 * 蓝牙断开连接
	 */
	public void disconnect(BluetoothDevice ble){
		BluetoothGatt kBluetoothGatt  = getBluetoothGatt(ble);
		if(null == kBluetoothGatt){
			LogUtil.e(TAG, "kBluetoothGatt 不能断开连接");
		}else {
			// Removed from the list before disconnect and close, so a later connect for this
			// device builds a new GATT instead of reusing the closed one.
			arrayGatts.remove(kBluetoothGatt);
			kBluetoothGatt.disconnect();
			kBluetoothGatt.close();
		}			
	}
	
	public boolean connect(BluetoothDevice ble) {
			if(initBluetoothDevice(ble)){
				return true;  //已经连接成功
			}else{
				return false; // 连接失败
			}
	}
	/**
	 * 发送广播
	 * @param paramString
	 */
	private void broadcastUpdate(String paramString) {
		// setPackage keeps the broadcast inside this app, pairing with the not-exported receiver.
		Intent localIntent = new Intent(paramString);
		localIntent.setPackage(getPackageName());
		sendBroadcast(localIntent);
	}
	
	/**
	 * 拼接分包数据，收齐后发送广播
	 * @param intentStr
	 * @param ble
	 */
	private synchronized void broadcastUpdate(final String intentStr, final BluetoothGattCharacteristic ble){
		// Synchronized so concurrent callbacks on this instance cannot interleave updates to the
		// shared frame state. Example: if header bytes 5 and 6 convert to 42, length is 51 and
		// howMuchPackage is 51/20 + 1 = 3; the header packet and the second are appended, and the
		// third must end with END_MARKER and bring the buffer to exactly 51 bytes before the
		// broadcast is sent.
		try {
			//发送到广播
			final byte[] value = ble.getValue();
			
			String str = intentStr;
			
			byte[] setLenBytes = new byte[4];
			if(isFirstPackage){
				byte[] magicGet = new byte[4];
				System.arraycopy(value, 0, magicGet, 0, 4);
				if(MAGIC_INT != IntByteConvert.byteArrayToInt(magicGet)){
					//Error MAGIC
					return;
				}else{
					isFirstPackage = false;
				}
				// Only bytes 5 and 6 are copied, into the low two slots, so the upper two stay
				// zero and the payload length fits in two bytes; byte 4 is not read.
				setLenBytes[2] = value[5];
				setLenBytes[3] = value[6];
				length = IntByteConvert.byteArrayToInt(setLenBytes) + 9;
				// Ceiling division: 40 bytes gives 2 packets and 41 gives 3; a frame of at most 20
				// bytes has one packet, which goes straight to the final-packet branch.
				howMuchPackage = length / 20 + (length % 20 != 0 ? 1 : 0);
				whichPackage = 1;
				// Clears bytes left from an earlier frame that never finished.
				outStream.reset();
				LogUtil.d(TAG, "howMuchPackage: "+ howMuchPackage);
			}
			
			LogUtil.d(TAG, "characteristic.getValue().length: "+ value.length);
			//接受蓝牙数据
			if(whichPackage < howMuchPackage){
				outStream.write(value);
				whichPackage++;
			}else if(whichPackage == howMuchPackage){
				// If the final packet lacks the marker it is not appended and nothing is sent, but
				// the state below still resets.
				if( END_MARKER == value[value.length-1] ){
					outStream.write(value);
					//------------------------------
					byte[] tmpByte = outStream.toByteArray();
					if(tmpByte.length == length){
						//发送到广播
						LogUtil.d(TAG ,"发送带蓝牙的信息到广播 ------->" + " 几个字节： "+ tmpByte.length);
						LogUtil.d(TAG ,"发送带蓝牙的信息到广播 ------->" + BluetoothUtil.bytesToHexString(tmpByte));
						
						Intent intent = new Intent(str);
						intent.putExtra("com.rfstar.kevin.service.EXTRA_DATA", tmpByte);
						intent.putExtra(RFSTAR_CHARACTERISTIC_ID, ble.getUuid().toString());
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						
					}
					//---------------------------------
				}
				// The next packet must start a new frame with the magic, whatever happened to this
				// one.
				isFirstPackage = true;
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	/**
	 * 蓝牙读取
	 * @param ble
	 */
	public void readValue(BluetoothDevice mBluetoothDevice,BluetoothGattCharacteristic ble) {
		BluetoothGatt kBluetoothGatt  = getBluetoothGatt(mBluetoothDevice);
		if(null == kBluetoothGatt){
			LogUtil.e(TAG, "kBluetoothGatt 为没有初始化，所以不能读取数据");
		}else {
			// The value comes back through onCharacteristicRead and the same reassembly path.
			kBluetoothGatt.readCharacteristic(ble);
		}
	}
	
	@SuppressLint("NewApi")
	/**
	 * 蓝牙写入
	 */
	public void writeValue(BluetoothDevice mBluetoothDevice,BluetoothGattCharacteristic ble){
		BluetoothGatt kBluetoothGatt  = getBluetoothGatt(mBluetoothDevice);
		if(null == kBluetoothGatt){
			LogUtil.e(TAG, "Gatt 为没有初始化，所以不能写入数据");
		}else {
			// Sends whatever value the caller already set on the characteristic; the boolean
			// result is not checked.
			kBluetoothGatt.writeCharacteristic(ble);
			LogUtil.e(TAG, "gatt 成功写出特征值,等待蓝牙回应:(UUID)");
		}
	}
	
	@SuppressLint("NewApi")
	/**
	 * 设置Characteristic 为 允许 Notify
	 * @param mBluetoothDevice
	 * @param ble
	 * @param enabled
	 */
	public void setCharacteristicNotification(BluetoothDevice mBluetoothDevice,BluetoothGattCharacteristic ble, boolean enabled) {
		LogUtil.d(TAG, "setCharacteristicNotification:(设置特征值被写的通知,等待蓝牙模块数据回调:)"+ enabled);
		BluetoothGatt kBluetoothGatt  = getBluetoothGatt(mBluetoothDevice);
		if(null == kBluetoothGatt){
			LogUtil.e(TAG, "Gatt 为没有初始化，所以不能发送数据");
		}else {
			
			// Standard Client Characteristic Configuration Descriptor UUID; a characteristic
			// without it cannot have notifications switched on here.
			UUID descriptor_uuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
			BluetoothGattDescriptor localBluetoothGattDescriptor = ble.getDescriptor(descriptor_uuid);
			if(localBluetoothGattDescriptor ==null){
				LogUtil.e(TAG, "localBluetoothGattDescriptor为空");
			}else{
				byte[] arrayOfByte;
				if (enabled){
					arrayOfByte =BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
					localBluetoothGattDescriptor.setValue(arrayOfByte);
				}else{
					arrayOfByte =BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
					localBluetoothGattDescriptor.setValue(arrayOfByte);
				}
				
				// Both steps are needed: the local call enables delivery on the phone, and the
				// descriptor write tells the peripheral to start or stop sending.
				kBluetoothGatt.setCharacteristicNotification(ble, enabled);
				kBluetoothGatt.writeDescriptor(localBluetoothGattDescriptor);
				LogUtil.e(TAG, " -----------> writeDescriptor ");
			}
		}
	}
	/**
	 * 通过 Gatt 获取它支持的服务情况
	 * @return
	 */
	public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice mBluetoothDevice) {
		BluetoothGatt kBluetoothGatt  = getBluetoothGatt(mBluetoothDevice);
		if (kBluetoothGatt == null){
			LogUtil.w(TAG, "services is null ");
			// Null means no GATT exists for the device; an existing GATT has services only after
			// discovery succeeds.
			return null;
		}
		return kBluetoothGatt.getServices();
	}
	@SuppressLint("NewApi")
	private BluetoothGatt getBluetoothGatt(BluetoothDevice mBluetoothDevice){
		// Linear scan by MAC address; if the list holds several GATTs for one address, the last
		// match wins. A null device throws NullPointerException.
		BluetoothGatt tempgatt=null;
		for(BluetoothGatt gatt:arrayGatts){
			if(gatt.getDevice().getAddress().equals(mBluetoothDevice.getAddress())){
				tempgatt = gatt;
			}
			LogUtil.i(TAG, "获取当前的gatt蓝牙:(地址)"+gatt.getDevice().getAddress()+"， (名称)"+gatt.getDevice().getName());
		}
		return tempgatt;
	}
	
	public class LocalBinder extends Binder {
		/**
		 * Gives in-process clients a direct reference to this service after binding.
		 */
		public RFStarBleservice getService() {
			return RFStarBleservice.this;
		}
	}
	
	//广播接收的回调接口
		private OnBtBroadcastResultListener   btBroadcastListener =null;
		
		/**
		 * Only one listener is held at a time; each call to the setter replaces it, and while it
		 * is null events are only logged.
		 */
		public   interface OnBtBroadcastResultListener{
			public void gattConnect(Intent intent,String bleAddress);
			public void gattDissconnect(Intent intent,String bleAddress);
			public void gattServiceDiscovery(Intent intent,String bleAddress);
			public void dataAvariable(Intent intent,String bleAddress);
		}
		
		public void setOnBtBroadcastResultListener( OnBtBroadcastResultListener listener){
			btBroadcastListener =listener;
		}

}
