package stubserver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stands in for the database behind the app's servers: every table the HTTP and device stand-ins
 * read and write, kept in memory, plus the operator hooks (device reports, codes sent by SMS or
 * mail) that a test or a person uses. Callers lock on the store.
 */
public class Store {
	static final ObjectMapper M = new ObjectMapper();
	private final Map<String, List<ObjectNode>> tables = new HashMap<String, List<ObjectNode>>();
	/** Codes sent to a mobile or an e-mail address, by that account. */
	final Map<String, String> codes = new HashMap<String, String>();
	public final List<String> imageCodes = new ArrayList<String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random random = new Random();
	private long seq;

	/** Loads the operator's first rows (notices, school, hospital posts, groups, devices) from a JSON file of tables. */
	public Store(File seed) throws IOException {
		for (Iterator<Map.Entry<String, JsonNode>> it = M.readTree(seed).getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			for (JsonNode row : e.getValue()) {
				add(e.getKey(), (ObjectNode) row);
			}
		}
	}

	synchronized List<ObjectNode> t(String table) {
		List<ObjectNode> rows = tables.get(table);
		if (rows == null) {
			tables.put(table, rows = new ArrayList<ObjectNode>());
		}
		return rows;
	}

	/** Stores a row; date texts (yyyy-MM-dd[ HH:mm[:ss]]) become yyyy-MM-dd HH:mm:ss, as the app's mapper reads them. */
	synchronized ObjectNode add(String table, ObjectNode row) {
		for (Iterator<Map.Entry<String, JsonNode>> it = row.getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			String v = e.getValue().getTextValue();
			if (v != null && v.matches("\\d{4}-\\d\\d-\\d\\d( \\d\\d:\\d\\d(:\\d\\d)?)?")) {
				e.setValue(M.getNodeFactory().textNode(v.length() == 10 ? v + " 00:00:00" : v.length() == 16 ? v + ":00" : v));
			}
		}
		t(table).add(row);
		return row;
	}

	synchronized ObjectNode find(String table, String key, String value) {
		List<ObjectNode> rows = all(table, key, value);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** Rows whose key has the value, oldest first. */
	public synchronized List<ObjectNode> all(String table, String key, String value) {
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode r : t(table)) {
			if (value != null && value.equals(r.path(key).asText())) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** A row of the keys and values given. */
	static ObjectNode row(Object... kv) {
		ObjectNode r = M.createObjectNode();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.<JsonNode>valueToTree(kv[i + 1]));
		}
		return r;
	}

	synchronized long seq() {
		return ++seq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The user with this id, mobile or e-mail address. */
	synchronized ObjectNode user(String account) {
		for (String key : new String[] {"userid", "mobile", "email"}) {
			ObjectNode u = find("users", key, account);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	/** Sends a code to a mobile or an address: kept, and written to the log in place of the SMS or mail. */
	synchronized String send(String account, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account, code);
		System.out.println("[stubserver] to " + account + ": " + text.replace("{code}", code));
		return code;
	}

	/** The last code sent to a mobile or an e-mail address and not yet used. */
	public synchronized String code(String account) {
		return codes.get(account);
	}

	/** The device's row, made on first mention. */
	synchronized ObjectNode device(String deviceId) {
		ObjectNode d = find("devices", "deviceId", deviceId);
		if (d == null) {
			d = add("devices", M.createObjectNode());
			d.put("deviceId", deviceId);
		}
		return d;
	}

	/** A GPS point as the device reports it. */
	public synchronized void reportGps(String deviceId, double lat, double lng) {
		reportGps(deviceId, lat, lng, now());
	}

	/** A GPS point the device took at the time given (yyyy-MM-dd HH:mm:ss) and reports now. */
	public synchronized void reportGps(String deviceId, double lat, double lng, String time) {
		ObjectNode g = M.createObjectNode();
		g.put("deviceId", deviceId);
		g.put("lat", lat);
		g.put("lng", lng);
		g.put("time", time);
		add("gps", g);
		device(deviceId).put("online", true);
		// a pet's time is that of its last fix
		ObjectNode pet = find("pets", "deviceId", deviceId);
		if (pet != null) {
			pet.put("time", time);
		}
	}

	/** An hour of exercise as the device reports it (strenuous, uniform, sit, slumber in %, calories, mood, health; time defaults to now). */
	public synchronized void reportExercise(String deviceId, ObjectNode exercise) {
		exercise.put("deviceId", deviceId);
		if (!exercise.has("time")) {
			exercise.put("time", now());
		}
		add("exercise", exercise);
		device(deviceId).put("online", true);
	}

	public synchronized void reportPower(String deviceId, int power) {
		device(deviceId).put("power", power);
		device(deviceId).put("online", true);
	}
}
