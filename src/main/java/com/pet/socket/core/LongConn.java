/*
 * Keeps one long-lived TCP connection to a server, framing each JSON body behind a fixed 16-byte
 * header. loop() runs on the caller's thread: it checks the network, then reconnect() opens a
 * socket and writes the login packet. processPackets() then blocks in Packet.decode, which picks
 * the registered instance for the body's "cmd" field, lets its decodeArgs broadcast or store the
 * data, and queues what respond() returns. A Writer thread, started by onConnected() once a login
 * reply succeeds, drains the static outQ and sends a ping whenever the queue stays empty for
 * currentKeepAliveTime. The socket, streams, writer thread, queue, flags and context are all
 * static, so every instance shares them.
 */
package com.pet.socket.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.net.vo.Message;
import com.common.net.vo.Pet;
import com.common.util.IntByteConvert;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.database.DataHelper;
import com.pet.socket.dto.CommonRequestJson;
import com.pet.socket.dto.DownloadDismantleJson;
import com.pet.socket.dto.DownloadLowerPowerJson;
import com.pet.socket.dto.DownloadMotionlessJson;
import com.pet.socket.dto.DownloadPetLoseJson;
import com.pet.socket.dto.MobileLoginJson;
import com.pet.util.MBTNotification;
import com.pet.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class LongConn {
	private final static String TAG = LongConn.class.getSimpleName();
	/**
	 * Read timeout of the socket. A blocked decode throws SocketTimeoutException after 30 s with
	 * no inbound bytes, and processPackets treats that as a dead link.
	 */
	private final static int SO_TIMEOUT = 30 * 1000;
	/**
	 * Idle time after which sending() emits a ping. 20 s is under the 30 s read timeout, so a peer
	 * that answers pings keeps reads from timing out. processPackets resets it to KEEP_ALIVE after
	 * each decoded frame.
	 */
	public static int currentKeepAliveTime = 20 * 1000;
	public final static int KEEP_ALIVE = 20 * 1000;
	/**
	 * Unbounded queue feeding the writer thread, so put never waits for capacity. reconnect()
	 * clears it, which drops requests queued while the link was down.
	 */
	protected static final BlockingQueue<Packet> outQ = new LinkedBlockingQueue<Packet>();
	/**
	 * Stays null until the first LongConn is constructed, and each constructor replaces it. True
	 * means the current socket is logged in or being served. False makes processPackets stop and
	 * makes the next reconnect() rebuild the socket.
	 */
	public static AtomicBoolean isRunning = null;
	/**
	 * Set by onConnected() after a successful login reply and cleared only through stop().
	 */
	public final static AtomicBoolean isConnected = new AtomicBoolean(false);
	/**
	 * Outer switch for loop(). A failed login or an empty account clears it, after which loop()
	 * exits and calls stop().
	 */
	public static boolean enableConn = true;
	public static int HANDLER_WHAT_SEND_PING_PACKET = 1004;
	private static volatile OutputStream os;
	private volatile InputStream is;
	private volatile static Socket socket;
	private volatile static Thread writeThread;
	/**
	 * Command byte of the sentinel; no registered packet uses it.
	 */
	static byte nullCmd = -99;
	/**
	 * Time of the last connect attempt or failure. reconnect() waits until 5 s have passed since
	 * it before opening a new socket.
	 */
	private volatile long lastReconnect;
	private final static byte[] NULL_BUF = new byte[0];
	/**
	 * Sentinel returned for empty or oversized frames and by the base respond(). sending() takes
	 * it from the queue without writing anything, so queuing it only wakes the writer and restarts
	 * its ping countdown.
	 */
	private final static Packet NULL_PACKET = new Packet(nullCmd) {
		@Override
		protected Packet dup() {
			return this;
		}
	};
	/**
	 * Static so the nested packet classes can broadcast and open the database; each new LongConn
	 * replaces it.
	 */
	private static Context context;

	/**
	 * Maps each inbound cmd byte to one shared instance. decode returns that instance itself, so
	 * fields set by its decodeArgs last until the next frame with the same cmd. A repeated key
	 * would replace the earlier entry.
	 */
	private final static Map<Byte, Packet> PACKET_FACTORY = new TreeMap<Byte, Packet>();

	public LongConn(Context context) {
		LongConn.context = context;
		isRunning = new AtomicBoolean(true);
		// Zero makes the first reconnect() connect at once, since now minus 0 is far above 5000
		// ms.
		lastReconnect = 0;
	}

	static {
		// Request packets are registered under their own cmd so the server's reply with that cmd
		// reaches their decodeArgs. PingPacket (-111) is not registered, and neither is the
		// sentinel (-99).
		PACKET_FACTORY.put(ConnectPacket.cmd, new ConnectPacket());
		PACKET_FACTORY
				.put(DeviceOnlineStatePacket.cmd, new DeviceOnlineStatePacket());
		PACKET_FACTORY.put(GetGPSPacket.cmd, new GetGPSPacket());
		PACKET_FACTORY.put(GetLBSPacket.cmd, new GetLBSPacket());
		PACKET_FACTORY.put(GetVoicePacket.cmd, new GetVoicePacket());
		PACKET_FACTORY.put(GetLEDControlPacket.cmd, new GetLEDControlPacket());
		PACKET_FACTORY.put(GetDeviceArgsPacket.cmd, new GetDeviceArgsPacket());
		PACKET_FACTORY.put(GetReadDeviceArgsPacket.cmd,
				new GetReadDeviceArgsPacket());
		PACKET_FACTORY.put(GetSportPacket.cmd, new GetSportPacket());
		PACKET_FACTORY.put(GetLocationPacket.cmd, new GetLocationPacket());
		PACKET_FACTORY.put(GetDeviceBindPhonePacket.cmd,
				new GetDeviceBindPhonePacket());
		PACKET_FACTORY.put(GetDeviceSetGsensorPacket.cmd,
				new GetDeviceSetGsensorPacket());
		PACKET_FACTORY.put(GetDeviceCancleLostPacket.cmd,
				new GetDeviceCancleLostPacket());
		PACKET_FACTORY.put(PushPetLostPacket.cmd, new PushPetLostPacket());
		PACKET_FACTORY.put(PushDismantlePacket.cmd, new PushDismantlePacket());
		PACKET_FACTORY
				.put(PushMotionlessPacket.cmd, new PushMotionlessPacket());
		PACKET_FACTORY.put(PushLowerPowerPacket.cmd, new PushLowerPowerPacket());

		PACKET_FACTORY.put(GetDeviceBatteryPacket.cmd,
				new GetDeviceBatteryPacket());

		PACKET_FACTORY.put(PushSportPacket.cmd, new PushSportPacket());
		PACKET_FACTORY.put(PushPhonePacket.cmd, new PushPhonePacket());
		PACKET_FACTORY.put(PushDeviceArgsPacket.cmd, new PushDeviceArgsPacket());
		PACKET_FACTORY.put(PushCancelPetLostPacket.cmd,
				new PushCancelPetLostPacket());
		PACKET_FACTORY.put(PushLatlngPacket.cmd, new PushLatlngPacket());

		PACKET_FACTORY.put(PushDeviceOnlinePacket.cmd,
				new PushDeviceOnlinePacket());
		PACKET_FACTORY.put(PushDeviceOutlinePacket.cmd,
				new PushDeviceOutlinePacket());
		PACKET_FACTORY.put(PushDeviceBatteryPacket.cmd,
				new PushDeviceBatteryPacket());

		PACKET_FACTORY.put(PushVoiceResultPacket.cmd,
				new PushVoiceResultPacket());
		PACKET_FACTORY.put(PushSetGsensorResultPacket.cmd,
				new PushSetGsensorResultPacket());
		PACKET_FACTORY.put(PushSetLocationResultPacket.cmd,
				new PushSetLocationResultPacket());
		PACKET_FACTORY.put(PushCancleLostResultPacket.cmd,
				new PushCancleLostResultPacket());

	}

	/**
	 * Runs until enableConn is cleared, the network is gone, or the thread is interrupted, then
	 * calls stop(). Each pass connects if needed and then serves the socket until processPackets
	 * returns.
	 */
	public void loop() {
		while (enableConn) {
			try {
				// With no network the loop ends instead of retrying.
				if (!LongConnUtil.hasNetwork(context)) {
					isRunning.set(false);
					break;
				}
				reconnect();
			} catch (final InterruptedException e) {
				isRunning.set(false);
				break;
			} catch (final Throwable e) {
				lastReconnect = System.currentTimeMillis();
				isRunning.set(false);
				continue;
			}

			LongConnUtil.unlock(context);
			// Returns when reading fails, times out or throws; the loop then goes round again
			// while enableConn stays true.
			processPackets();
		}

		try {
			stop();
		} catch (final InterruptedException e) {
			isRunning.set(false);
		}
	}

	/**
	 * Reads frames one at a time on this thread and queues each packet's reply for the writer.
	 * Read errors clear isRunning so that the next reconnect() rebuilds the socket.
	 */
	private void processPackets() {
		// The first SocketTimeoutException raises this to 1 and clears isRunning, so the loop ends
		// at its next condition check.
		int timeoutRetry = 0;
		while (isRunning.get()) {
			try {
				if (0 >= timeoutRetry) {
					final Packet req;

					try {
						LogUtil.i(TAG, "-------阻塞准备读取服务器-------:");
						// Blocks for up to SO_TIMEOUT. Returns null when the frame's cmd is not in
						// PACKET_FACTORY.
						req = Packet.decode(is);
						if (LongConn.currentKeepAliveTime != LongConn.KEEP_ALIVE)
							LongConn.currentKeepAliveTime = LongConn.KEEP_ALIVE;
					} catch (final SocketTimeoutException e) {
						LogUtil.e(TAG, "processPackets SocketTimeoutException");
						timeoutRetry++;
						isRunning.set(false);
						continue;
					} catch (final NullPointerException e) {
						LogUtil.e(TAG, "processPackets NullPointerException=="
								+ e.getMessage());
						isRunning.set(false);
						break;
					} catch (final IOException i) {
						LogUtil.e(TAG, "processPackets IOException=="
								+ i.getMessage());
						isRunning.set(false);
						break;
					}

					// Every registered packet answers through the base respond() with NULL_PACKET.
					// This line therefore normally queues the sentinel, which resets the writer's
					// idle countdown.
					final Packet res = req.respond(this);
					outQ.put(res);

				} else {
					isRunning.set(false);
					break;
				}
			} catch (final InterruptedException e) {
				isRunning.set(false);
				break;
			} catch (final Throwable e) {
				e.printStackTrace();
				lastReconnect = System.currentTimeMillis();
				break;
			}

		}
	}

	/**
	 * Clears isRunning and isConnected, interrupts the writer and closes the socket, which also
	 * closes its streams. enableConn is left unchanged.
	 */
	protected void stop() throws InterruptedException {
		LogUtil.i(TAG, "stop()");
		isRunning.set(false);

		onDisconnected();

		if (writeThread != null) {
			if (writeThread != null)
				writeThread.interrupt();
			writeThread = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.e(TAG, "stop socket close error===="
						+ e.getMessage());
			}
			socket = null;
		}
	}

	/**
	 * One writer step. It waits up to currentKeepAliveTime for a queued packet, writes a
	 * PingPacket if none came, and skips the sentinel. It returns false only on interrupt, which
	 * ends the Writer loop; a failed write is logged and the writer carries on.
	 */
	protected boolean sending() {
		boolean _b = true;

		try {
			// Example: with nothing queued for 20000 ms, poll returns null and a header-only ping
			// of 16 bytes is written.
			Packet p = outQ.poll(currentKeepAliveTime, TimeUnit.MILLISECONDS);

			if (NULL_PACKET != p) {
				if (p == null)
					p = new PingPacket();
				p.encode(os);
			}
		} catch (final InterruptedException e) {
			_b = false;
			LogUtil.e(TAG, "sending InterruptedException");
		} catch (final IOException e) {
			LogUtil.e(TAG, "sending IOException");
		}

		return _b;
	}

	/**
	 * Rebuilds the connection only when isRunning is false. With isRunning true it returns at once
	 * and the current socket stays in use.
	 */
	private void reconnect() throws InterruptedException, IOException {
		long now = System.currentTimeMillis();
		LogUtil.i(TAG, "5s后重连...");
		// Checks once a second until 5 s have passed since lastReconnect. Example: a failure at
		// t=0 and a call at t=1.2 s give checks at about 2.2, 3.2, 4.2 and 5.2 s, and the wait
		// ends at 5.2 s.
		while (!isRunning.get() && now - lastReconnect < 5 * 1000) {
			Thread.sleep(10 * 100);
			now = System.currentTimeMillis();
		}

		if (!isRunning.get()) {
			// Stamped before connecting, so a failure anywhere below still spaces the next attempt
			// 5 s out.
			lastReconnect = now;

			// Drops stale requests and sentinels so nothing queued for the old socket is written
			// to the new one.
			outQ.clear();

			// The writer is not restarted here; only onConnected(), after the new login reply,
			// starts one.
			if (writeThread != null) {
				LogUtil.i(TAG, "reconnect interrupt writeThread");
				writeThread.interrupt();
				writeThread = null;
			}

			try {
				if (is != null) {
					LogUtil.i(TAG, "reconnect close is");
					is.close();
					is = null;
				}
			} catch (Throwable e) {
				LogUtil.e(TAG, "inputStream close error====="
						+ e.getMessage());
			}

			try {
				if (os != null) {
					LogUtil.i(TAG, "reconnect close os");
					os.close();
					os = null;
				}
			} catch (Throwable e) {
				LogUtil.e(TAG, "outputStream close error===="
						+ e.getMessage());
			}

			try {
				if (socket != null && !socket.isClosed()) {
					LogUtil.i(TAG, "reconnect close socket");
					socket.close();
					socket = null;
				}

			} catch (Throwable e) {
				LogUtil.e(TAG, "socket close error===="
						+ e.getMessage());
			}

			LogUtil.i(TAG, "new Socket() ");
			// A fresh socket each time. connect() below is called without a timeout argument, so
			// it waits as long as the system allows.
			socket = new Socket();
			socket.setKeepAlive(true);
			socket.setSoTimeout(SO_TIMEOUT);
			// Host and port come from default shared preferences under "long_conn_host" and
			// "long_conn_port", falling back to LongConnConfig.IP and PORT. The stored port string
			// must parse as an int.
			android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
			final InetSocketAddress address = new InetSocketAddress(
					sp.getString("long_conn_host", LongConnConfig.IP), Integer.parseInt(sp.getString("long_conn_port", "" + LongConnConfig.PORT)));

			socket.connect(address);

			is = socket.getInputStream();
			os = socket.getOutputStream();

			// The login is written straight to the stream, not queued, because no writer thread
			// exists until the login reply arrives.
			if (!TextUtils.isEmpty(LongConnConfig.ACCOUNT)) {
				Packet p = new ConnectPacket(LongConnConfig.ACCOUNT,
						LongConnConfig.PASSWORD, LongConnConfig.loginType);
				p.encode(os);

				// isRunning turns true as soon as the login is sent; the login outcome arrives
				// later through ConnectPacket.respond.
				isRunning.set(true);
			} else {
				// Without an account the connection is abandoned: processPackets returns at once
				// and loop() then ends.
				isRunning.set(false);
				enableConn = false;
				LongConnConfig.is_conn = false;
			}

		}
	}

	/**
	 * Null packets are ignored. A queued packet waits until the writer thread runs, which needs a
	 * successful login.
	 */
	private static void addOutQ(Packet p) {
		if (outQ != null) {
			if (p != null) {
				try {
					outQ.put(p);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		} else {
			LogUtil.w(TAG, "addOutQ outQ==null");
		}

	}

	/**
	 * Each add*Packet helper builds one request and hands it to addOutQ. The server's reply
	 * arrives later under the same cmd and is handled by the registered instance for that cmd.
	 */
	public static void addQueryDeviceIsOnlinePacket(String deviceId) {
		LogUtil.d(TAG, " ------> 查询设备 " + deviceId + " 是否在线");
		addOutQ(new DeviceOnlineStatePacket(deviceId));
	}

	public static void addGetGPSPacket(String deviceId) {
		addOutQ(new GetGPSPacket(deviceId));
	}

	public static void addGetLBSPacket(String deviceId) {
		addOutQ(new GetLBSPacket(deviceId));
	}

	public static void addGetVoicePacketPacket(String deviceId, String sound_src) {
		addOutQ(new GetVoicePacket(deviceId, sound_src));
	}

	public static void addGetLEDControlPacket(String deviceId, byte control) {
		addOutQ(new GetLEDControlPacket(deviceId, control));
	}

	/**
	 * The byte uploadType is widened to int and later written as a JSON number.
	 */
	public static void addGetDeviceArgsPacket(String deviceId, byte uploadType,
			Integer uploadParam) {
		addOutQ(new GetDeviceArgsPacket(deviceId, uploadType, uploadParam));
	}

	public static void addGetReadDeviceArgsPacket(String deviceId) {
		addOutQ(new GetReadDeviceArgsPacket(deviceId));
	}

	public static void addGetSportPacket(String deviceId) {
		addOutQ(new GetSportPacket(deviceId));
	}

	public static void addGetLocationPacket(String deviceId) {
		addOutQ(new GetLocationPacket(deviceId));
	}

	public static void addGetBindPhonePacket(String deviceId) {
		addOutQ(new GetDeviceBindPhonePacket(deviceId));
	}

	public static void addGetDeviceBatteryPacket(String deviceId) {
		addOutQ(new GetDeviceBatteryPacket(deviceId));
	}

	public static void addGetDeviceCancleLostPacket(String deviceId) {
		addOutQ(new GetDeviceCancleLostPacket(deviceId));
	}

	/**
	 * Login request and reply. The credentials are static, so the registered no-arg instance and
	 * the one built in reconnect() share them.
	 */
	public static class ConnectPacket extends Packet {
		protected static byte cmd = -2;
		private static String username;
		private static String password;
		private static MobileLoginJson.LoginType loginType;

		/**
		 * Static. decodeArgs fills it from the latest login reply and respond reads it, so respond
		 * relies on decodeArgs having run first, as decode ensures.
		 */
		private static RspBundle bundle;

		public ConnectPacket() {
			super(cmd);
		}

		public ConnectPacket(String username, String password,
				MobileLoginJson.LoginType loginType) {
			super(cmd);
			ConnectPacket.username = username;
			ConnectPacket.password = password;
			ConnectPacket.loginType = loginType;
		}

		@Override
		protected Packet dup() {
			return new ConnectPacket();
		}

		/**
		 * Nests the login JSON as a string inside the common request: params holds the serialized
		 * MobileLoginJson, and the outer object is serialized again. On IOException it returns
		 * what tojson held at that point, null or only the inner JSON.
		 */
		@Override
		protected String encodeArgs() {
			CommonRequestJson req = new CommonRequestJson();
			req.setCmd(cmd);
			req.setDigest(null);

			MobileLoginJson json = new MobileLoginJson();
			json.setLoginType(loginType);
			json.setLoginName(username);
			json.setPassword(password);

			String tojson = null;
			try {
				tojson = JsonUtil.toJson(json).toString();
				req.setParams(tojson);
				tojson = JsonUtil.toJson(req).toString();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return tojson;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "响应登陆:");
			bundle = LongConnCommonRsp.getCommMsg(result);

		}

		/**
		 * Success sets enableConn and starts the writer via onConnected(). Failure clears
		 * enableConn, so loop() ends once processPackets returns. The broadcast is sent in both
		 * cases.
		 */
		@Override
		public Packet respond(LongConn sav) {
			if (bundle.result) {
				LogUtil.i(TAG, "登陆成功:");

				LongConn.enableConn = true;
				LongConnConfig.is_conn = true;

				sav.onConnected();

			} else {
				LongConn.enableConn = false;
				LongConnConfig.is_conn = false;
				LogUtil.i(TAG, "登陆不成功:");

			}
			LongConnBroadcast.sendBroadcast(context, bundle, "com.pet.socket.core.pet_login");
			return super.respond(sav);
		}

	}

	/**
	 * Asks whether a device is online; as the registered instance for cmd -1 it also receives the
	 * server's answer.
	 */
	public static class DeviceOnlineStatePacket extends Packet {
		protected static byte cmd = -1;
		private String deviceId;
		private boolean isLogin;

		public DeviceOnlineStatePacket() {
			super(cmd);
		}

		public DeviceOnlineStatePacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;

		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "查询设备是否在线:" + deviceId);
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "响应设备是否在线:");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			try {

				// If the message is not valid JSON, deviceId and isLogin keep the previous reply's
				// values on this shared instance. isLogin is true only for the exact string "yes".
				// The broadcast below is sent regardless.
				JSONObject json = new JSONObject(bundle.message);
				deviceId = json.getString("deviceId");
				isLogin = "yes".equals(json.getString("isLogin")) ? true
						: false;

			} catch (JSONException e) {
				e.printStackTrace();
			}

			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_online");

		}

		@Override
		public Packet respond(LongConn sav) {
			if (isLogin) {
				LogUtil.i(TAG, "设备" + deviceId + "在线");
			} else {
				LogUtil.i(TAG, "设备" + deviceId + "不在线");
			}
			return super.respond(sav);
		}

	}

	/**
	 * Sets a device's upload parameters. The server's reply is only logged, never broadcast.
	 */
	public static class GetDeviceArgsPacket extends Packet {
		protected static byte cmd = -15;
		private String deviceId;

		private Integer uploadParam;
		private int uploadType;

		public GetDeviceArgsPacket() {
			super(cmd);
		}

		public GetDeviceArgsPacket(String deviceId, int uploadType,
				Integer uploadParam) {
			super(cmd);
			this.deviceId = deviceId;
			this.uploadParam = uploadParam;
			this.uploadType = uploadType;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "手机请求服务器设置设备位置上传参数");
			// Example: deviceId "D1", uploadType 2 and uploadParam 60 give
			// {"deviceId":"D1","uploadType":2,"uploadParam":60}, with both values as JSON numbers.
			String formate = String.format(
					"{\"deviceId\":\"%s\",\"uploadType\":%d,\"uploadParam\":%d}",
					deviceId, uploadType, uploadParam);
			return LongConnCommonReq.getCommonWithFormate(cmd, formate);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器响应服务器设置设备位置上传参数:" + result);

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetDeviceSetGsensorPacket extends Packet {
		protected static byte cmd = -24;
		private String deviceId;

		private int upParam;
		private byte upType;

		public GetDeviceSetGsensorPacket() {
			super(cmd);
		}

		public GetDeviceSetGsensorPacket(String deviceId, int upParam,
				byte upType) {
			super(cmd);
			this.deviceId = deviceId;
			this.upParam = upParam;
			this.upType = upType;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {

			// Unlike GetDeviceArgsPacket, %s quotes the numbers: upType 1 and upParam 30 become
			// "upType":"1","upParam":"30".
			String format = String
					.format("{\"deviceId\":\"%s\",\"upType\":\"%s\",\"upParam\":\"%s\"}",
							deviceId, upType, upParam);

			LogUtil.i(TAG, "手机请求服务器设置设备GSENSOR上传参数:" + deviceId);
			return LongConnCommonReq.getCommonWithFormate(cmd, format);

		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "手机请求服务器设置设备GSENSOR上传参数：");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_set_gsensor");
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetDeviceCancleLostPacket extends Packet {
		protected static byte cmd = -27;
		private String deviceId;

		public GetDeviceCancleLostPacket() {
			super(cmd);
		}

		public GetDeviceCancleLostPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {

			// The device id is inserted as given, inside quotes; the server's answer is broadcast
			// under its own action.
			String format = String.format("{\"deviceId\":\"%s\"}", deviceId);

			LogUtil.i(TAG, "手机请求服务器取消设备报失:" + deviceId);
			return LongConnCommonReq.getCommonWithFormate(cmd, format);

		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "手机请求服务器取消设备报失：");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_cancle_pet_lost");
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetGPSPacket extends Packet {
		protected static byte cmd = -9;
		private String deviceId;

		public GetGPSPacket() {
			super(cmd);
		}

		public GetGPSPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "请求设备上传gps数据:" + deviceId);
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "请求设备上传gps数据：");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_gps");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetLBSPacket extends Packet {
		protected static byte cmd = -12;
		private String deviceId;

		public GetLBSPacket() {
			super(cmd);
		}

		public GetLBSPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "请求设备上传lbs数据:" + deviceId);
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "请求设备上传lbs数据：");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_lbs");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetVoicePacket extends Packet {
		protected static byte cmd = -14;
		private String deviceId;
		private String sound_src;

		public GetVoicePacket() {
			super(cmd);
		}

		public GetVoicePacket(String deviceId, String sound_src) {
			super(cmd);
			this.deviceId = deviceId;
			this.sound_src = sound_src;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {

			// sound_src is inserted as given, inside quotes, next to the device id.
			String getVoice = String.format(
					"{\"deviceId\":\"%s\",\"soundSrc\":\"%s\"}", deviceId,
					sound_src);

			LogUtil.i(TAG, "请求设备上传声讯数据:" + deviceId);
			return LongConnCommonReq.getCommonWithFormate(cmd, getVoice);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "请求设备上传声讯数据：");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_voice");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetLEDControlPacket extends Packet {
		protected static byte cmd = -10;
		private String deviceId;
		private byte control;

		public GetLEDControlPacket() {
			super(cmd);
		}

		public GetLEDControlPacket(String deviceId, byte control) {
			super(cmd);
			this.deviceId = deviceId;
			this.control = control;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {

			// The control byte goes out as a quoted string; for example 1 becomes "control":"1".
			String format = String.format(
					"{\"deviceId\":\"%s\",\"control\":\"%s\"}", deviceId,
					control);

			LogUtil.i(TAG, "手机请求控制LED灯:" + format);
			return LongConnCommonReq.getCommonWithFormate(cmd, format);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "手机请求控制LED灯：");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_led");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetSportPacket extends Packet {
		protected static byte cmd = -11;
		private String deviceId;

		public GetSportPacket() {
			super(cmd);
		}

		public GetSportPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "请求设备上传运动量数据:" + deviceId);
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "请求设备上传运动量数据：");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_sport");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetLocationPacket extends Packet {
		protected static byte cmd = -13;
		private String deviceId;

		public GetLocationPacket() {
			super(cmd);
		}

		public GetLocationPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "请求设备上传位置数据:" + deviceId);
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "请求设备上传位置数据：");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_location");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetReadDeviceArgsPacket extends Packet {
		protected static byte cmd = -16;
		private String deviceId;

		public GetReadDeviceArgsPacket() {
			super(cmd);
		}

		public GetReadDeviceArgsPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "手机请求读取设备位置上传参数");
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		/**
		 * The reply is only logged, not broadcast.
		 */
		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器响应手机请求读取设备位置上传参数:" + result);

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetDeviceBindPhonePacket extends Packet {
		protected static byte cmd = -17;
		private String deviceId;

		public GetDeviceBindPhonePacket() {
			super(cmd);
		}

		public GetDeviceBindPhonePacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "获取绑定的手机号码");
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "查询设备绑定的手机号 :");

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_phone");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class GetDeviceBatteryPacket extends Packet {
		protected static byte cmd = -22;
		private String deviceId;

		public GetDeviceBatteryPacket() {
			super(cmd);
		}

		public GetDeviceBatteryPacket(String deviceId) {
			super(cmd);
			this.deviceId = deviceId;
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			LogUtil.i(TAG, "手机请求服务器读取设备电池电量");
			return LongConnCommonReq.getCommonByDeviceId(cmd, deviceId);
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "手机请求服务器读取设备电池电量 :");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.up_battery");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Keep-alive frame with an empty body, that is, a header whose length is 0; sending() builds
	 * one whenever the queue stays idle. Its decodeArgs is not reached through decode, because a
	 * length of 0 yields NULL_PACKET.
	 */
	public static class PingPacket extends Packet {
		protected static byte cmd = -111;

		public PingPacket() {
			super(cmd);
		}

		public PingPacket(String deviceId) {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected String encodeArgs() {
			return "";
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "xintiao");
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}


	/**
	 * Server pushes like this have no encodeArgs of their own and are only decoded. Each
	 * rebroadcasts the common reply bundle under its own action.
	 */
	public static class PushSportPacket extends Packet {
		protected static byte cmd = -4;

		public PushSportPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传运动量:" + result);

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_sport");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class PushDeviceArgsPacket extends Packet {
		protected static byte cmd = -7;

		public PushDeviceArgsPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器下传位置数据上传参数给手机:" + result);
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_device_arg");
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class PushPhonePacket extends Packet {
		protected static byte cmd = -8;

		public PushPhonePacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传设备绑定的手机号:" + result);

			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_device_phone");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class PushCancelPetLostPacket extends Packet {
		protected static byte cmd = -6;

		public PushCancelPetLostPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传取消宠物丢失提醒:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_cancle_lost");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class PushLatlngPacket extends Packet {
		protected static byte cmd = -3;

		public PushLatlngPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "推送经纬度提醒:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_latlng");

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Lost-pet push. It stores two local messages, the alarm and the battery level, stamped with
	 * the payload's time. It then posts a notification when the app is in the background, or sends
	 * a broadcast when it is in the foreground.
	 */
	public static class PushPetLostPacket extends Packet {
		protected static byte cmd = -5;

		public PushPetLostPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器下传宠物丢失状态给手机:" + result);
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			// The message field of the common reply holds the device JSON, parsed here into
			// DownloadPetLoseJson.
			DownloadPetLoseJson obj = JsonUtil.fromJson(bundle.message,
					DownloadPetLoseJson.class);
			String deviceId = obj.getDeviceId();
			int power = obj.getPower();
			Date upDate = obj.getTime();

			DataHelper dbHelper = new DataHelper(context);
			Message msg = new Message();
			msg.setContent("宠物断开连接");
			msg.setTime(upDate);
			msg.setType(Message.TYPE_PET_LOSE);
			dbHelper.writeMessageToLocal(msg);

			Message msg1 = new Message();
			msg1.setContent("当前电量为" + power + "%");
			msg1.setTime(upDate);
			// The battery message uses the literal type 1, not a Message constant.
			msg1.setType(1);
			dbHelper.writeMessageToLocal(msg1);

			if (!Utils.isRunningForeground(context)) {
				LogUtil.i(TAG, "app在后台,发送通知");

				Pet pet = null;
				// When no pet matches, a Pet holding only the device id is used, so the
				// notification can still open HomeFindActivity with a pet extra.
				pet = Utils.choosePetFromDeviceId(context, deviceId);
				if (pet != null) {
					Bundle b = new Bundle();
					b.putSerializable("pet", pet);
					b.putInt("battery", power);
					
					MBTNotification.notify(
							context,
							"宠物 " + pet.getName() + " 可能丢失，设备报失时间："
									+ upDate.toLocaleString(),
							"宠物 " + pet.getName() + " 可能丢失", "点击查看宠物 "
									+ pet.getName() + " 位置",
							HomeFindActivity.class,
									b );
				} else {
					pet = new Pet();
					pet.setDeviceId(deviceId);
					Bundle b = new Bundle();
					b.putSerializable("pet", pet);
					b.putInt("battery", power);
					
					MBTNotification.notify(
									context,
									"设备 " + deviceId + " 可能丢失，设备报失时间："
											+ upDate.toLocaleString(), "您的宠物可能丢失",
									"点击查看设备 " + deviceId + " 位置",
									HomeFindActivity.class,
											b );
				}

			} else {
				LogUtil.i(TAG, "app在前台,发送广播");
				LongConnBroadcast.sendBroadcast(context, bundle,
						"com.pet.socket.core.pet_lost");
			}

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Low-power push. It posts a notification whether or not the app is in the foreground, sends
	 * no broadcast, and stores one TYPE_SYSTEM message.
	 */
	public static class PushLowerPowerPacket extends Packet {
		protected static byte cmd = -32;

		public PushLowerPowerPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器下传 低电压报警 给手机:" + result);
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			DownloadLowerPowerJson obj = JsonUtil.fromJson(bundle.message,
					DownloadLowerPowerJson.class);
			String deviceId = obj.getDeviceId();
			int power = obj.getPower();
			Date upDate = obj.getTime();

			Message msg1 = new Message();
			msg1.setContent("项圈电量过低，剩余" + power + "%");
			msg1.setTime(upDate);
			msg1.setType(Message.TYPE_SYSTEM);
			DataHelper dbHelper1 = new DataHelper(context);
			dbHelper1.writeMessageToLocal(msg1);

			Pet pet = Utils.choosePetFromDeviceId(context, deviceId);
			if (pet == null) {
				pet = new Pet();
				pet.setDeviceId(deviceId);
			}
			Bundle b = new Bundle();
			b.putSerializable("pet", pet);
			b.putInt("battery", power);

			MBTNotification.notify(context,
					"设备 " + deviceId + " 电量过低，请及时充电！设备上报低电压时间："
							+ upDate.toLocaleString(), "设备电量过低", "设备" + deviceId
							+ "剩余电量：" + power + "%", PetDeviceMessageActivity.class,
					b );

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Same flow as PushPetLostPacket, with stationary-alarm texts and the motionless broadcast
	 * action. The two-hour figure appears only in the notification text.
	 */
	public static class PushMotionlessPacket extends Packet {
		protected static byte cmd = -31;

		public PushMotionlessPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器下传 静止报警 给手机: " + result);
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			DownloadMotionlessJson obj = JsonUtil.fromJson(bundle.message,
					DownloadMotionlessJson.class);
			String deviceId = obj.getDeviceId();
			int power = obj.getPower();
			Date upDate = obj.getTime();

			DataHelper dbHelper = new DataHelper(context);
			Message msg = new Message();
			msg.setContent("宠物静止报警");
			msg.setTime(upDate);
			msg.setType(Message.TYPE_PET_LOSE);
			dbHelper.writeMessageToLocal(msg);

			Message msg1 = new Message();
			msg1.setContent("当前电量为" + power + "%");
			msg1.setTime(upDate);
			msg1.setType(1);
			dbHelper.writeMessageToLocal(msg1);

			if (!Utils.isRunningForeground(context)) {
				LogUtil.i(TAG, "app在后台,发送通知");
				Pet pet = Utils.choosePetFromDeviceId(context, deviceId);

				if (pet != null) {
					Bundle b = new Bundle();
					b.putSerializable("pet", pet);
					b.putInt("battery", power);
					MBTNotification.notify(
									context,
									"宠物 " + pet.getName()
											+ " 处于静止状态超过2个小时了，设备静止报警时间："
											+ upDate.toLocaleString(),
									"宠物静止报警", "点击查看宠物 " + pet.getName()
											+ " 位置", HomeFindActivity.class,
											b );
				} else {
					Pet pet1 = new Pet();
					pet1.setDeviceId(deviceId);

					Bundle b = new Bundle();
					b.putSerializable("pet", pet1);
					b.putInt("battery", power);
					MBTNotification.notify(
									context,
									"设备 " + deviceId + " 处于静止状态超过2个小时了，设备静止报警时间："
											+ upDate.toLocaleString(), "宠物静止报警",
									"点击查看设备 " + deviceId + " 位置",
									HomeFindActivity.class, b);
				}

			} else {
				LogUtil.i(TAG, "app在前台,发送广播");
				LongConnBroadcast.sendBroadcast(context, bundle,
						"com.pet.socket.core.motionless");
			}

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Same store-then-notify-or-broadcast flow, but the fallback Pet is built before a single
	 * shared notification call.
	 */
	public static class PushDismantlePacket extends Packet {
		protected static byte cmd = -30;

		public PushDismantlePacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器下传 拆除报警 给手机:" + result);
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			DownloadDismantleJson obj = JsonUtil.fromJson(bundle.message,
					DownloadDismantleJson.class);
			String deviceId = obj.getDeviceId();
			int power = obj.getPower();
			Date upDate = obj.getTime();

			DataHelper dbHelper = new DataHelper(context);
			Message msg = new Message();
			msg.setContent("项圈拆除报警");
			msg.setTime(upDate);
			msg.setType(Message.TYPE_PET_LOSE);
			dbHelper.writeMessageToLocal(msg);

			Message msg1 = new Message();
			msg1.setContent("当前电量为" + power + "%");
			msg1.setTime(upDate);
			msg1.setType(1);
			dbHelper.writeMessageToLocal(msg1);
			if (!Utils.isRunningForeground(context)) {
				LogUtil.i(TAG, "app在后台,发送通知");
				Pet pet = null;
				pet = Utils.choosePetFromDeviceId(context, deviceId);
				if (pet == null) {
					pet = new Pet();
					pet.setDeviceId(deviceId);
				}
				Bundle b = new Bundle();
				b.putSerializable("pet", pet);
				b.putInt("battery", power);
				MBTNotification.notify(
								context,
								"设备 " + deviceId + " 可能被拆卸，设备拆卸报警时间："
										+ upDate.toLocaleString(), "设备" + deviceId
										+ "可能被拆卸", "点击查看设备位置",
										HomeFindActivity.class, b);
			} else {
				LogUtil.i(TAG, "app在前台,发送广播");
				LongConnBroadcast.sendBroadcast(context, bundle,
						"com.pet.socket.core.dismantle");
			}

		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Broadcasts first, then stores a system message stamped with the phone's current time rather
	 * than a time from the payload.
	 */
	public static class PushDeviceOnlinePacket extends Packet {
		protected static byte cmd = -18;

		public PushDeviceOnlinePacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "推送项圈上线通知:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_device_online");

			Message msg = new Message();
			msg.setContent("设备已上线");
			msg.setTime(new Date());
			msg.setType(Message.TYPE_SYSTEM);
			DataHelper dbHelper = new DataHelper(context);
			dbHelper.writeMessageToLocal(msg);
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	/**
	 * Mirror of PushDeviceOnlinePacket for the offline push, again stamped with the phone's time.
	 */
	public static class PushDeviceOutlinePacket extends Packet {
		protected static byte cmd = -19;

		public PushDeviceOutlinePacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "推送项圈下线通知:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_device_outline");

			Message msg = new Message();
			msg.setContent("设备已下线");
			msg.setTime(new Date());
			msg.setType(Message.TYPE_SYSTEM);
			DataHelper dbHelper = new DataHelper(context);
			dbHelper.writeMessageToLocal(msg);
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}

	public static class PushDeviceBatteryPacket extends Packet {
		protected static byte cmd = -23;

		public PushDeviceBatteryPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器推送设备电量:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);

			// The broadcast goes out before parsing. If "power" is missing or the message is not
			// JSON, no local message is written.
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_battery");
			try {
				JSONObject jsonObject = new JSONObject(bundle.message);
				int power = jsonObject.getInt("power");
				Message msg = new Message();
				msg.setContent("当前电量为" + power + "%");
				msg.setTime(new Date());
				msg.setType(Message.TYPE_SYSTEM);
				DataHelper dbHelper = new DataHelper(context);
				dbHelper.writeMessageToLocal(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}
	
	
	
	
	public static class PushVoiceResultPacket extends Packet {
		protected static byte cmd = -20;

		public PushVoiceResultPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "服务器推送声讯播放结果:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_voice_result");
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}
	
	
	
	public static class PushSetGsensorResultPacket extends Packet {
		protected static byte cmd = -25;

		public PushSetGsensorResultPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传宠物项圈设置GSENSOR上传参数结果:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_gsensor_result");
			
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}
	
	
	public static class PushSetLocationResultPacket extends Packet {
		protected static byte cmd = -26;

		public PushSetLocationResultPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传宠物项圈设置位置数据上传参数结果:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_push_location_result");
			
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}
	
	
	
	public static class PushCancleLostResultPacket extends Packet {
		protected static byte cmd = -28;

		public PushCancleLostResultPacket() {
			super(cmd);
		}

		@Override
		protected Packet dup() {
			return this;
		}

		@Override
		protected void decodeArgs(String result) {
			LogUtil.i(TAG, "下传宠物项圈取消报失结果:");
			RspBundle bundle = LongConnCommonRsp.getCommMsg(result);
			LongConnBroadcast.sendBroadcast(context, bundle,
					"com.pet.socket.core.pet_cancle_pet_lost_result");
			
		}

		@Override
		public Packet respond(LongConn sav) {
			return super.respond(sav);
		}

	}
  
	
	
	

	/**
	 * Body of the writer thread. It repeats sending() until that returns false, which happens only
	 * after stop() or reconnect() interrupts the thread.
	 */
	private static final class Writer implements Runnable {
		private final LongConn longConn;

		public Writer(LongConn sav) {
			longConn = sav;
		}

		@Override
		public void run() {
			while (true && longConn != null) {
				if (!longConn.sending()) {
					break;
				}
			}
		}
	}

	public static abstract class Packet {
		/**
		 * Frame prefix and field separator. Both are 4 bytes, which together with the 4-byte
		 * length makes the 16-byte header that encode writes and decode expects.
		 */
		protected static final String TITLE = "AMAG";
		protected static final String SP = "*&&*";

		protected String rsp;

		protected byte cmd;


		protected byte[] payload;

		public Packet(final byte cmd) {
			this(cmd, NULL_BUF);
		}

		public Packet(final byte cmd, final byte[] payload) {
			this.cmd = cmd;
			this.payload = payload;
		}

		protected abstract Packet dup();

		/**
		 * Builds the whole frame in memory and writes it in one call while holding the stream's
		 * lock. That keeps the login written from the loop thread and frames from the writer
		 * thread from interleaving. Example: body "{}" gives a length of 2 and an 18-byte frame.
		 * The length counts encoded bytes, not characters. A null stream is logged and nothing is
		 * written.
		 */
		public final void encode(OutputStream os) throws IOException {

			if (os == null) {
				LogUtil.e(TAG, "encode os==null");
				return;
			}
			synchronized (os) {
				String args = encodeArgs();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(TITLE.getBytes());
				baos.write(SP.getBytes());
				baos.write(IntByteConvert.intToByteArray(args.getBytes().length));
				baos.write(SP.getBytes());
				baos.write(args.getBytes());
				byte[] send = baos.toByteArray();
				os.write(send);
				// the login packet carries the password, so its body is not logged
				String logged = (this instanceof ConnectPacket) ? TITLE + SP
						: new String(send);
				LogUtil.i(TAG, "发送的命令:" + logged + "[长度:"
						+ args.getBytes().length + "]");
				os.flush();
			}
		}

		/**
		 * Reads one frame. It returns the registered packet for the frame's cmd after running its
		 * decodeArgs, NULL_PACKET for empty or oversized bodies, or null for an unknown cmd.
		 */
		public final static Packet decode(InputStream is) throws IOException {

			if (is == null) {
				LogUtil.e(TAG, "decode is==null");
				throw new NullPointerException("InputStream can not be null");
			}

			// header: TITLE, SP, 4-byte body length, SP
			final byte[] buf = new byte[16];
			int toRead = buf.length;
			int pos = 0;
			int n = 0;
			boolean found = false;
			// Consumes 16 bytes but stores only the first 15. When pos reaches 15, the 16th byte,
			// the last separator byte, is read and dropped. End of stream before then leaves found
			// false.
			do {
				n = is.read();
				if (-1 == n) {
					break;
				} else if (pos == toRead - 1) {
					pos++;
					found = true;
					break;
				}
				buf[pos++] = (byte) n;
			} while (true);
			LogUtil.i(TAG, "\n收到的协议头:" + new String(buf, 0, 4));

			if (!found) {
				LogUtil.e(TAG, "found == false");
				throw new IOException("header too long or reset by peer, length=" + pos);
			}

			// Bytes 8 to 11 follow the prefix and the first separator and hold the body length.
			byte[] l = new byte[4];
			l[0] = buf[8];
			l[1] = buf[9];
			l[2] = buf[10];
			l[3] = buf[11];

			final int length = IntByteConvert.byteArrayToInt(l);
			LogUtil.i(TAG, "收到的数据长度:" + length);

			if (0 == length)
				return NULL_PACKET;

			// Bodies over 2000 bytes are discarded. skip() is retried, and when it makes no
			// progress a single read() either consumes one byte or detects end of stream. Example:
			// a length of 5000 with skip returning 4096 and then 904 drains in two steps.
			if (length > 2000) {
				LogUtil.e(TAG, "服务器返回数据异常，数据长度：" + length);
				long left = length;
				while (left > 0) {
					long skipped = is.skip(left);
					if (skipped <= 0) {
						if (-1 == is.read()) {
							break;
						}
						skipped = 1;
					}
					left -= skipped;
				}
				return NULL_PACKET;
			}

			// Reads until the buffer is full or the stream ends. A short body is kept as whatever
			// arrived.
			byte[] temp = new byte[length];
			for (pos = 0; pos < temp.length;) {
				n = is.read(temp, pos, temp.length - pos);
				if (-1 == n) {
					break;
				}
				pos += n;
			}
			String result = new String(temp, 0, pos);
			LogUtil.i(TAG, "收到的json内容:" + result + "\n");

			// -88 remains when the body has no numeric "cmd". That value is not registered, so the
			// lookup below returns null.
			byte cmd = -88;
			try {
				JSONObject jo = new JSONObject(result);
				cmd = (byte) jo.getInt("cmd");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The returned object is the shared registered instance, not a copy from dup().
			Packet p = PACKET_FACTORY.get(cmd);

			if (p != null) {
				p.decodeArgs(result);
				return p;
			}
			LogUtil.d(TAG, "p==null,PACKET_FACTORY中不存在这个命令");
			return p;
		}

		/**
		 * The default reply is the sentinel, which processPackets queues and sending() never
		 * writes.
		 */
		public Packet respond(LongConn sav) {
			return NULL_PACKET;
		}

		protected String encodeArgs() {
			return "";
		}

		protected void decodeArgs(String p) {

		}
	}

	/**
	 * The null check keeps a second login reply on the same connection from starting another
	 * writer. stop() and reconnect() clear writeThread so that the next login starts a fresh one.
	 */
	public synchronized void onConnected() {
		LogUtil.i(TAG, "onConnected()");


		isConnected.set(true);

		if (null == writeThread) {
			writeThread = new Thread(new Writer(this));
			writeThread.start();
		}

	}

	public void onDisconnected() {
		isConnected.set(false);



	}

	private static byte extractByte3(int x) {
		return (byte) (x >> 24);
	}

	private static byte extractByte2(int x) {
		return (byte) (x >> 16);
	}

	private static byte extractByte1(int x) {
		return (byte) (x >> 8);
	}

	private static byte extractByte0(int x) {
		return (byte) (x);
	}

	/**
	 * Maps a signed byte to its unsigned value. -1 gives 255 and -128 gives 128, while 0 to 127
	 * stay unchanged.
	 */
	private static int changNum(byte b) {
		int res = 0;
		int t = b % 256;
		if (b < 0) {
			res = t < -128 ? t : t + 256;
		} else {
			res = t > 127 ? t - 256 : t;
		}
		return res;
	}

	/**
	 * Splits x into little-endian order, lowest byte first. Example: 0x01020304 gives {0x04, 0x03,
	 * 0x02, 0x01}.
	 */
	private static byte[] getInt2byte(int x) {
		byte[] descCount = new byte[4];
		descCount[0] = extractByte0(x);
		descCount[1] = extractByte1(x);
		descCount[2] = extractByte2(x);
		descCount[3] = extractByte3(x);
		return descCount;
	}

	private static int getCount(byte a, byte b, byte c, byte d) {
		return changNum(a) + (changNum(b) << 8) + (changNum(c) << 16)
				+ (changNum(d) << 23);
	}

	/**
	 * Reports the shared isRunning flag, which stop() clears when loop() finishes.
	 */
	public static boolean isruning() {
		return isRunning.get();
	}
}
