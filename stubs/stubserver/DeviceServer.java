package stubserver;

import com.common.util.IntByteConvert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stands in for the device server that com.pet.socket.core.LongConn keeps a socket to: its framing
 * ("AMAG*&&*", 4-byte length, "*&&*", JSON {cmd, digest, params}), answered with {cmd, response:
 * ResultJson}; phone logins checked against the Store, each command answered under its own cmd,
 * and alarms pushed on request. The trackers themselves are not rebuilt: what they report comes
 * from the Store's operator hooks.
 */
public class DeviceServer {
	public static final byte PET_LOSE = -5, DISMANTLE = -30, MOTIONLESS = -31, LOWER_POWER = -32;
	static final byte ONLINE = -1, LOGIN = -2, LATLNG = -3, GPS = -9, LBS = -12, LOCATION = -13, SET_ARGS = -15, READ_ARGS = -16,
			BIND_PHONE = -17, BATTERY = -22, POWER = -23;
	private static final byte[] TITLE = "AMAG".getBytes(), SP = "*&&*".getBytes();
	final Store db;
	private final ServerSocket server;
	/** Logged-in phones, with their user ids. */
	private final Map<Socket, String> phones = new ConcurrentHashMap<Socket, String>();

	public DeviceServer(Store db, int port) throws IOException {
		this.db = db;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException closed) {
				}
			}
		}).start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		disconnect();
	}

	/** Drops the connections of the logged-in phones. */
	public void disconnect() throws IOException {
		for (Socket s : phones.keySet()) {
			s.close();
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[16];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[IntByteConvert.byteArrayToInt(Arrays.copyOfRange(head, 8, 12))];
				in.readFully(body);
				if (body.length == 0) {
					send(s, "");
					continue;
				}
				JsonNode req = Store.M.readTree(new String(body, "UTF-8"));
				JsonNode p = Store.M.readTree(String.valueOf(req.path("params").getTextValue()));
				synchronized (db) {
					answer(s, (byte) req.path("cmd").asInt(), p instanceof ObjectNode ? p : Store.M.createObjectNode());
				}
			}
		} catch (IOException gone) {
			phones.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void answer(Socket s, byte cmd, JsonNode p) throws IOException {
		if (cmd == LOGIN) {
			String name = p.path("loginName").asText(), type = p.path("loginType").asText();
			ObjectNode u = type.equals("QQ") || type.equals("SINA") ? db.find("users", "thirdId", name) : db.user(name);
			if (u == null || !(type.equals("QQ") || type.equals("SINA") || p.path("password").asText().equals(u.path("password").asText()))) {
				reply(s, cmd, false, u == null ? "1001" : "1002", null);
			} else {
				phones.put(s, u.path("userid").asText());
				reply(s, cmd, true, null, u.path("userid").asText());
			}
			return;
		}
		String dev = p.path("deviceId").asText();
		ObjectNode d = db.find("devices", "deviceId", dev), pet = db.find("pets", "deviceId", dev);
		boolean online = d != null && d.path("online").asBoolean();
		if (!phones.containsKey(s)) {
			reply(s, cmd, false, "0001", null);
		} else if (cmd == ONLINE) {
			reply(s, cmd, true, null, Store.row("deviceId", dev, "isLogin", online ? "yes" : "no").toString());
		} else if (!online) {
			reply(s, cmd, false, "2001", null);
		} else if (cmd == SET_ARGS) {
			d.put("uploadType", p.path("uploadType").asInt());
			d.put("uploadParam", p.path("uploadParam").asInt());
			reply(s, cmd, true, null, dev);
		} else if (cmd == READ_ARGS) {
			reply(s, cmd, true, null, Store.row("deviceId", dev, "uploadType", d.get("uploadType"), "uploadParam", d.get("uploadParam")).toString());
		} else if (cmd == BIND_PHONE) {
			reply(s, cmd, true, null, pet == null ? "" : pet.path("bindPhone").asText());
		} else {
			reply(s, cmd, true, null, dev);
			ObjectNode gps = db.find("gps", "deviceId", dev);
			if ((cmd == GPS || cmd == LBS || cmd == LOCATION) && gps != null) {
				reply(s, LATLNG, true, null, gps.toString());
			} else if (cmd == BATTERY) {
				reply(s, POWER, true, null, Store.row("deviceId", dev, "power", d.path("power").asInt()).toString());
			}
		}
	}

	/** Pushes an alarm (PET_LOSE, DISMANTLE, MOTIONLESS, LOWER_POWER) about a device to its owner's phones; returns how many got it. */
	public int push(byte cmd, String deviceId) throws IOException {
		synchronized (db) {
			ObjectNode pet = db.find("pets", "deviceId", deviceId);
			String m = Store.row("deviceId", deviceId, "power", db.device(deviceId).path("power").asInt(), "time", Store.now()).toString();
			int n = 0;
			for (Map.Entry<Socket, String> e : phones.entrySet()) {
				if (pet != null && e.getValue().equals(pet.path("userid").asText())) {
					reply(e.getKey(), cmd, true, null, m);
					n++;
				}
			}
			return n;
		}
	}

	private void reply(Socket s, byte cmd, boolean ok, String error, String message) throws IOException {
		ObjectNode r = Store.M.createObjectNode(), o = Store.M.createObjectNode();
		r.put("result", ok);
		r.put("error", error);
		r.put("message", message);
		o.put("cmd", cmd);
		o.put("response", r.toString());
		send(s, o.toString());
	}

	private void send(Socket s, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		OutputStream out = s.getOutputStream();
		synchronized (out) {
			out.write(TITLE);
			out.write(SP);
			out.write(IntByteConvert.intToByteArray(body.length));
			out.write(SP);
			out.write(body);
			out.flush();
		}
	}
}
