package stubserver;

import com.common.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stands in for the app's HTTP server under /pet-server/: the calls of com.common.net.*HttpNet (GET
 * module/method.json whose query is the URL-encoded GZip of "params=json[&digest=..]") and of
 * RestClient (a plain "params" query), each answered as {"result","error","message"} from the Store;
 * uploads under file/, served back by URL. JDK HTTP server on 127.0.0.1, one request at a time.
 */
public class HttpApi implements HttpHandler {
	private static final ObjectMapper M = Store.M;
	/** The id field of each kind of post (table name = kind). */
	private static final Map<String, String> POSTS = Map.of("adopt", "adoptid", "marriage", "marriageid", "tryst", "trystid", "hospital", "hospitalid",
			"affiche", "id", "school", "id");
	final Store db;
	private final HttpServer server;
	/** Of the request being answered. */
	private String base, me;
	private Map<String, String> query;

	public HttpApi(Store db, int port) throws IOException {
		this.db = db;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		byte[] body;
		synchronized (db) {
			base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pet-server/";
			if (path.startsWith("/pet-server/file/") && !path.endsWith(".json")) {
				body = file(path.substring(17));
				type = URLConnection.guessContentTypeFromName(path);
			} else if (path.equals("/pet-server/user/get_random_code")) {
				body = codeImage();
				type = "image/png";
			} else {
				String key = path.replaceFirst("^/pet-server/", "").replaceFirst("\\.json$", "");
				ObjectNode res = M.createObjectNode();
				try {
					Object msg = "POST".equals(ex.getRequestMethod()) ? upload(ex, key) : call(key, params(ex), ex);
					res.put("result", true);
					res.put("error", "");
					res.put("message", msg instanceof JsonNode ? (JsonNode) msg : M.getNodeFactory().textNode(String.valueOf(msg)));
				} catch (RuntimeException e) {
					if (!(e instanceof Fail)) {
						e.printStackTrace();
					}
					res.put("result", false);
					res.put("error", e instanceof Fail ? e.getMessage() : "SERVER_ERROR");
					res.put("message", "");
				}
				body = res.toString().getBytes("UTF-8");
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** A refusal with one of the error codes the app maps to a message (ErrorHandlerNet). */
	static class Fail extends RuntimeException {
		Fail(String code) {
			super(code);
		}
	}

	private static void refuse(boolean refused, String code) {
		if (refused) {
			throw new Fail(code);
		}
	}

	private ObjectNode params(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		query = form(raw);
		if (raw != null && !query.containsKey("params")) {
			try {
				GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(URLDecoder.decode(raw, "UTF-8").getBytes("ISO-8859-1")));
				query = form(new String(in.readAllBytes(), "UTF-8"));
			} catch (IOException notGzip) {
			}
		}
		JsonNode p = query.containsKey("params") ? M.readTree(query.get("params")) : null;
		if (p instanceof ObjectNode) {
			return (ObjectNode) p;
		}
		ObjectNode f = M.createObjectNode();
		for (Map.Entry<String, String> e : query.entrySet()) {
			f.put(e.getKey(), e.getValue());
		}
		return f;
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private Object call(String key, ObjectNode p, HttpExchange ex) throws IOException {
		me = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		for (String kv : cookie == null ? new String[0] : cookie.split(";\\s*")) {
			if (kv.startsWith("JSESSIONID=")) {
				me = db.sessions.get(kv.substring(11));
			}
		}
		String kind = key.contains("/") ? key.substring(0, key.indexOf('/')) : key, m = key.substring(kind.length() + 1);
		if (POSTS.containsKey(kind)) {
			return post(kind, POSTS.get(kind), m.equals("question") ? "add" : m, p);
		}
		ObjectNode u, r;
		String id;
		switch (key) {
		/* ---- accounts ---- */
		case "user/getsmscode":
			db.send(req(p, "mobile"), "验证码 {code}");
			return "";
		case "user/register":
			id = req(p, "mobile");
			useCode(id, s(p, "validate"));
			refuse(db.user(id) != null, "MOBILE_BEEN_REGISTER");
			u = newUser(id);
			u.put("mobile", id);
			u.put("password", req(p, "password"));
			u.put("sex", p.get("sex"));
			return pub(u).toString();
		case "user/email_register":
			id = req(p, "email");
			refuse(!db.imageCodes.remove(String.valueOf(s(p, "randomCode"))), "RANDOM_CODE_ERROE");
			refuse(db.user(id) != null, "EMAIL_BEEN_REGISTER");
			u = newUser(id);
			u.put("email", id);
			u.put("password", req(p, "password"));
			activationMail(id);
			return pub(u).toString();
		case "user/activate_email":
			u = db.user(req(p, "email"));
			refuse(u == null, "USER_IS_NOT_EXIST");
			useCode(s(p, "email"), s(p, "code"));
			u.put("isEmailActive", true);
			return "true";
		case "user/login":
		case "user/login_mobile_i18n":
			digest();
			refuse(s(p, "loginName") == null || s(p, "password") == null, s(p, "loginName") == null ? "USER_IS_EMPTY" : "PWD_IS_EMPTY");
			u = db.user(s(p, "loginName"));
			refuse(u == null, "USER_IS_NOT_EXIST");
			refuse(!s(p, "password").equals(s(u, "password")), "PWD_IS_ERROR");
			return login(ex, u).toString();
		case "user/thirdlogin":
			digest();
			refuse(!Arrays.asList("qq", "sina", "wechat").contains(s(p, "thirdType")), "NOT_THIRD_PARTY_TYPE");
			u = pair("users", "thirdType", s(p, "thirdType"), "thirdId", req(p, "thirdId"));
			r = M.createObjectNode();
			r.put("is_new_create", u == null);
			if (u == null) {
				u = newUser(s(p, "userName"));
				u.put("thirdType", s(p, "thirdType"));
				u.put("thirdId", s(p, "thirdId"));
				u.put("portrait", s(p, "portrait"));
				u.put("sex", p.get("sex"));
			}
			r.put("user", login(ex, u));
			return r.toString();
		case "user/modifyPwd":
			u = user(uid(p, "id"));
			refuse(!String.valueOf(s(p, "oldPwd")).equals(s(u, "password")), "OLD_PWD_IS_ERROR");
			u.put("password", req(p, "newPwd"));
			return "";
		case "user/updateUser":
			u = user(uid(p, "userid"));
			p.remove(Arrays.asList("userid", "password", "mobile", "email", "isEmailActive", "token"));
			u.putAll(p);
			return pub(u).toString();
		case "user/newpwd":
			u = db.user(req(p, "mobile"));
			refuse(u == null, "USER_IS_NOT_EXIST");
			useCode(s(p, "mobile"), s(p, "code"));
			u.put("password", req(p, "password"));
			return "";
		case "user/email_receive_passwd":
			u = db.user(req(p, "email"));
			refuse(u == null, "EMAIL_NO_BOOK_IN");
			u.put("password", Base64.getEncoder().encodeToString(MD5.getMD5(db.send(s(p, "email"), "新密码 {code}")).getBytes("UTF-8")));
			return "";
		case "user/validateidentity":
		case "user/validatemobilecode":
			useCode(req(p, "mobile"), s(p, "code"));
			return "true";
		case "user/setmobileandpasswd":
		case "user/bindnewmobile":
			u = user(uid(p, "userid"));
			id = req(p, "mobile");
			useCode(id, s(p, "code"));
			refuse(db.user(id) != null && db.user(id) != u, "PHONE_HAS_BEEN_BOUND");
			u.put("mobile", id);
			if (p.has("password")) {
				u.put("password", req(p, "password"));
			}
			return pub(u).toString();
		case "user/send_email_validate":
			u = user(uid(p, "userId"));
			refuse(!req(p, "email").equals(s(u, "email")), "EMAIL_MISMATCH");
			refuse(u.path("isEmailActive").asBoolean(), "EMAIL_HAS_ACTIVED");
			activationMail(s(p, "email"));
			return "";
		case "user/bind_new_email":
			id = s(p, "email");
			refuse(id == null || s(p, "userId") == null, "EMAIL_AND_ID_CANNOT_NULL");
			u = user(s(p, "userId"));
			refuse(id.equals(s(u, "email")), "SAME_EMAIL");
			refuse(db.user(id) != null, "EMAIL_BEEN_REGISTER");
			u.put("email", id);
			u.put("isEmailActive", false);
			activationMail(id);
			return pub(u).toString();
		case "user/addFeedback":
			r = db.add("feedback", p);
			r.put("time", Store.now());
			return "感谢您的反馈";
		case "user/getMessageList":
			return page(newest(db.all("messages", "userid", uid(p, "shareid"))), p).toString();
		case "gexin/bindclientid":
			user(uid(p, "userId")).put("clientId", s(p, "geXinClientId"));
			return "";
		/* ---- pets and their records ---- */
		case "pet/addPet":
			r = db.add("pets", copy(p));
			r.put("userid", uid(p, "userid"));
			r.put("petId", String.valueOf(db.seq()));
			resume(s(r, "petId"), 1, r);
			return r.toString();
		case "pet/list":
			return page(db.all("pets", "userid", uid(p, "userId")), p).toString();
		case "pet/delPet":
			r = pet(s(p, "petId"));
			refuse(!uid(p, "userId").equals(s(r, "userid")), "USER_NO_LOGIN");
			db.t("pets").remove(r);
			return "";
		case "pet/updatePet":
			r = pet(s(p, "petId"));
			p.remove(Arrays.asList("petId", "userid", "deviceId", "deviceTel", "bleMac", "bindPhone", "time"));
			r.putAll(p);
			return r.toString();
		case "pet/bindDevice":
			return bind(pet(s(p, "petid")), req(p, "deviceid"), null).toString();
		case "device/user_bind_device":
			return bind(pet(s(p, "petId")), req(p, "deviceId"), s(p, "bindPhone")).toString();
		case "device/user_dismiss_device":
			r = pet(s(p, "petId"));
			if (!String.valueOf(s(p, "deviceId")).equals(s(r, "deviceId"))) {
				return "2";
			}
			r.remove(Arrays.asList("deviceId", "deviceTel", "bleMac", "bindPhone"));
			return "1";
		case "pet/addBacterin":
		case "pet/addExpel":
		case "pet/addIllness":
		case "pet/addAlbum":
			id = m.substring(3).toLowerCase();
			resume(s(p, "petid"), Arrays.asList("bacterin", "expel", "illness", "album").indexOf(id) + 2, db.add(id, copy(p)));
			return "添加成功";
		case "pet/getLastBacterin":
		case "pet/getLastExpel":
			r = null;
			for (ObjectNode b : db.all(m.substring(7).toLowerCase(), "petid", s(p, "id"))) {
				r = b.path("type").asInt() == p.path("type").asInt() ? b : r;
			}
			return String.valueOf(r);
		case "pet/getIllnessList":
			return page(newest(db.all("illness", "petid", s(p, "shareId"))), p).toString();
		case "pet/getResumeList":
			return page(newest(db.all("resume", "petid", s(p, "shareId"))), p).toString();
		case "pet/getStatusList":
			p.put("petid", s(p, "shareid"));
			return page(newest(exercise(p)), p).toString();
		/* ---- devices: what the trackers reported ---- */
		case "device/ble_mac":
			r = db.find("devices", "deviceId", s(p, "deviceid"));
			refuse(r == null || s(r, "bleMac") == null, "DEVICE_NO_EXIST");
			return s(r, "bleMac");
		case "device/update_device_info":
			if (s(p, "deviceId") != null) {
				db.device(s(p, "deviceId")).putAll(p);
			}
			return "";
		case "device/get_gps_by_time":
		case "pet/getSportList":
			return range(key.startsWith("pet") ? "exercise" : "gps", p).toString();
		case "device/find_pet":
			return String.valueOf(last(db.all("gps", "deviceId", s(p, "deviceId"))));
		case "device/newly_exercise_petid":
		case "device/newly_exercise_deviceid":
			return String.valueOf(last(exercise(p)));
		case "device/today_exercise_petid":
		case "device/today_exercise_deviceid":
			return M.valueToTree(day(exercise(p), 0)).toString();
		case "device/today_calories_petid":
		case "device/today_calories_deviceid": {
			double[] hours = new double[24];
			for (ObjectNode e : day(exercise(p), 0)) {
				hours[Integer.parseInt(s(e, "time").substring(11, 13))] += e.path("calories").asDouble();
			}
			return M.valueToTree(hours).toString();
		}
		case "device/previous_calories_petid":
		case "device/previous_calories_deviceid":
			return week(exercise(p), "calories", false);
		case "device/previous_mood_petid":
			return week(exercise(p), "mood", true);
		case "device/previous_health_petid":
			return week(exercise(p), "health", true);
		case "device/health_quality_petid": {
			double sleep = 0, move = 0;
			List<ObjectNode> rows = exercise(p);
			for (ObjectNode e : rows) {
				sleep += e.path("slumber").asDouble();
				move += e.path("uniform").asDouble() + e.path("strenuous").asDouble();
			}
			r = M.createObjectNode();
			r.put("sleepingQuality", rows.isEmpty() ? 0 : Math.min(5, sleep / rows.size() / 20));
			r.put("exerciseQuality", rows.isEmpty() ? 0 : Math.min(5, move / rows.size() / 20));
			return r.toString();
		}
		/* ---- shares ---- */
		case "share/create": {
			long sid = db.seq();
			r = db.add("share", copy(p));
			r.put("userid", uid(p, "userid"));
			r.put("sid", sid);
			r.put("shareid", String.valueOf(sid));
			r.put("sharetime", Store.now());
			for (String k : new String[] {"fond", "comment", "attention", "scan", "type", "sharedetailtype", "usertag"}) {
				r.put(k, 0);
			}
			mark("share_part", r, s(r, "userid"), true);
			return r.toString();
		}
		case "share/listassociateuser":
			return feed(db.t("share"), p, s(p, "userid"));
		case "share/listfriendsassociateuser": {
			List<ObjectNode> rows = new ArrayList<ObjectNode>();
			id = uid(p, "userId");
			for (ObjectNode sh : db.t("share")) {
				if (pair("follow", "userid", id, "friendid", s(sh, "userid")) != null) {
					rows.add(sh);
				}
			}
			return feed(rows, p, id);
		}
		case "share/getusershares":
			return feed(db.all("share", "userid", s(p, "userId")), p, s(p, "friendId"));
		case "share/getsharebyid":
			return share(share(s(p, "shareid")), s(p, "userid")).toString();
		case "share/dianzan":
			r = share(s(p, "shareid"));
			if (mark("share_fond", r, uid(p, "userid"), true)) {
				r.put("fond", r.path("fond").asInt() + 1);
				note(s(r, "userid"), s(p, "userid"), "赞了你的分享");
			}
			return "";
		case "share/favor":
		case "share/dismissfavor":
			mark("share_favor", share(s(p, "shareid")), uid(p, "userid"), key.equals("share/favor"));
			return "";
		case "share/dismissparticipate":
			mark("share_part", share(s(p, "shareid")), uid(p, "userid"), false);
			return "";
		case "share/newsharecomment":
			r = share(s(p, "shareid"));
			u = db.add("share_c", copy(p));
			u.put("userid", uid(p, "userid"));
			u.put("time", Store.now());
			if (s(u, "commentid") == null) {
				u.put("commentid", String.valueOf(db.seq()));
			}
			r.put("comment", r.path("comment").asInt() + 1);
			mark("share_part", r, s(u, "userid"), true);
			note(s(r, "userid"), s(u, "userid"), "评论了你的分享：" + s(u, "content"));
			for (String t : new String[] {"share_part", "share_favor"}) {
				for (ObjectNode o : db.all(t, "postid", s(r, "shareid"))) {
					if (!s(o, "userid").equals(s(u, "userid"))) {
						push(s(o, "userid"), t.equals("share_part") ? 4 : 5, share(r, s(o, "userid")));
					}
				}
			}
			return u.toString();
		case "share/getcomments": {
			List<ObjectNode> rows = new ArrayList<ObjectNode>();
			for (ObjectNode c : newest(db.all("share_c", "shareid", s(p, "shareId")))) {
				ObjectNode o = own(c, false);
				o.put("replyusername", db.user(s(c, "replyuserid")) == null ? "" : s(db.user(s(c, "replyuserid")), "username"));
				o.put("isfond", Arrays.asList(String.valueOf(s(c, "fondusers")).split(",")).contains(String.valueOf(s(p, "userId"))));
				rows.add(o);
			}
			ObjectNode pg = page(rows, p);
			r = M.createObjectNode();
			r.put("list", pg.get("list"));
			r.put("pagenum", pg.get("pageNum"));
			r.put("pages", pg.get("pages"));
			return r.toString();
		}
		case "share/dianzancomment":
			r = db.find("share_c", "commentid", req(p, "commentid"));
			id = uid(p, "userId");
			if (r != null && !Arrays.asList(String.valueOf(s(r, "fondusers")).split(",")).contains(id)) {
				r.put("fondusers", s(r, "fondusers") == null ? id : s(r, "fondusers") + "," + id);
				r.put("fond", r.path("fond").asInt() + 1);
			}
			return "";
		/* ---- friends (follows), fans, groups ---- */
		case "rongcloud/attentionuser":
			id = uid(p, "userId");
			refuse(pair("follow", "userid", id, "friendid", req(p, "friendId")) != null, "HAVE_ADDED_FRIEND");
			user(s(p, "friendId"));
			db.add("follow", Store.row("userid", id, "friendid", s(p, "friendId"), "time", Store.now()));
			note(s(p, "friendId"), id, s(user(id), "username") + "关注了你");
			u = user(id);
			push(s(p, "friendId"), 1, Store.row("userid", id, "username", s(u, "username"), "userportrait", u.path("portrait").asText(), "usersex",
					u.path("sex").asBoolean(), "isattention", pair("follow", "userid", s(p, "friendId"), "friendid", id) != null, "attentiontime", Store.now()));
			return "";
		case "rongcloud/dismissfriend":
			db.t("follow").remove(pair("follow", "userid", uid(p, "userId"), "friendid", s(p, "friendId")));
			return "";
		case "user/setremark":
			id = uid(p, "userid");
			r = pair("remarks", "userid", id, "friendid", req(p, "friendid"));
			(r == null ? db.add("remarks", Store.row("userid", id, "friendid", s(p, "friendid"))) : r).put("friendremarkname", s(p, "friendremarkname"));
			return "";
		case "rongcloud/getfriends": {
			ArrayNode a = M.createArrayNode();
			id = uid(p, "userid");
			for (ObjectNode f : db.all("follow", "userid", id)) {
				u = user(s(f, "friendid"));
				r = pair("remarks", "userid", id, "friendid", s(f, "friendid"));
				// the portrait as text ("" if none): the app writes it into its contacts cache
				a.add(Store.row("userid", id, "friendid", s(f, "friendid"), "friendremarkname", r == null ? null : s(r, "friendremarkname"),
						"username", s(u, "username"), "portrait", u.path("portrait").asText(), "sex", u.get("sex")));
			}
			return a;
		}
		case "rongcloud/selectfans": {
			ArrayNode a = M.createArrayNode();
			id = uid(p, "userid");
			for (ObjectNode f : db.all("follow", "friendid", id)) {
				u = user(s(f, "userid"));
				a.add(Store.row("userid", id, "fansid", s(u, "userid"), "fansname", s(u, "username"), "fansportrait", s(u, "portrait"), "fanssex", u.get("sex")));
			}
			return a;
		}
		case "user/getuserinfo":
			u = user(req(p, "friendId"));
			id = s(p, "userId");
			r = pair("remarks", "userid", id, "friendid", s(u, "userid"));
			return Store.row("userid", s(u, "userid"), "username", s(u, "username"), "userremarkname", r == null ? "" : s(r, "friendremarkname"),
					"userportrait", s(u, "portrait"), "usersex", u.path("sex").asBoolean(), "userbackground", s(u, "userbackground"),
					"isattentioned", pair("follow", "userid", id, "friendid", s(u, "userid")) != null,
					"userattention", db.all("follow", "userid", s(u, "userid")).size(), "userfans", db.all("follow", "friendid", s(u, "userid")).size());
		case "user/recommend": {
			List<ObjectNode> rows = new ArrayList<ObjectNode>();
			id = s(p, "userId");
			for (ObjectNode o : newest(db.t("users"))) {
				if (!s(o, "userid").equals(id) && pair("follow", "userid", id, "friendid", s(o, "userid")) == null) {
					rows.add(pub(o));
				}
			}
			r = page(rows, p);
			return Store.row("pageNum", r.get("pageNum"), "pages", r.get("pages"), "users", r.get("list"));
		}
		case "group/recommend": {
			List<ObjectNode> rows = new ArrayList<ObjectNode>();
			for (ObjectNode g : db.t("groups")) {
				if (g.path("isrecommend").asBoolean() && pair("members", "groupid", s(g, "groupid"), "userid", s(p, "userId")) == null) {
					rows.add(g);
				}
			}
			r = page(rows, p);
			return Store.row("pageNum", r.get("pageNum"), "pages", r.get("pages"), "groups", r.get("list"));
		}
		case "rongcloud/getgroups": {
			ArrayNode a = M.createArrayNode();
			for (ObjectNode mb : db.all("members", "userid", uid(p, "userid"))) {
				a.add(db.find("groups", "groupid", s(mb, "groupid")));
			}
			return a;
		}
		case "rongcloud/joingroup":
		case "rongcloud/exitgroup":
			r = db.find("groups", "groupid", s(p, "newGroupId", "groupId"));
			refuse(r == null, "GROUP_NOT_EXIST");
			u = pair("members", "groupid", s(r, "groupid"), "userid", uid(p, "userId"));
			refuse(key.endsWith("joingroup") != (u == null), u == null ? "DONT_JOIN_THIS_GROUP" : "HAVE_JOINED_GROUP");
			if (u == null) {
				db.add("members", Store.row("groupid", s(r, "groupid"), "userid", uid(p, "userId")));
			} else {
				db.t("members").remove(u);
			}
			return s(r, "groupid");
		case "rongcloud/gettoken":
		case "rongcloud/get_new_token":
			u = user(uid(p, "userid"));
			if (key.endsWith("new_token") || s(u, "token") == null) {
				u.put("token", UUID.randomUUID().toString());
			}
			return s(u, "token");
		default:
			throw new Fail("REQUEST_ILLEGAL");
		}
	}

	/** Adoption, mating, walk and hospital posts, notices and school entries: add, list, comment, follow. */
	private String post(String kind, String idField, String m, ObjectNode p) {
		boolean plain = kind.equals("hospital");
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		ObjectNode r;
		switch (m) {
		case "list":
			for (ObjectNode o : newest(db.t(kind))) {
				if (!p.has("type") || p.path("type").asText().equals(o.path("type").asText())) {
					rows.add(own(o, plain));
				}
			}
			return page(rows, p).toString();
		case "addComment":
			r = postById(kind, idField, s(p, "shareid"));
			ObjectNode c = db.add(kind + "_c", Store.row("postid", s(p, "shareid"), "userid", uid(p, "userid"), "content", s(p, "content"),
					"replyuserid", s(p, "replyuserid"), "time", Store.now()));
			r.put("comment", r.path("comment").asInt() + 1);
			note(s(r, "userid"), s(c, "userid"), "评论了你的发布：" + s(c, "content"));
			return c.toString();
		case "getCommentList":
			for (ObjectNode o : newest(db.all(kind + "_c", "postid", s(p, "shareId", "shareid")))) {
				rows.add(own(o, plain));
			}
			return page(rows, p).toString();
		case "addAttention":
			r = postById(kind, idField, s(p, "shareid"));
			refuse(pair(kind + "_a", "postid", s(p, "shareid"), "userid", uid(p, "userid")) != null, "HAS_ATTENTIONED");
			db.add(kind + "_a", Store.row("postid", s(p, "shareid"), "userid", uid(p, "userid")));
			r.put("attention", r.path("attention").asInt() + 1);
			return "";
		case "getAttentionList":
			for (ObjectNode o : newest(db.all(kind + "_a", "postid", s(p, "shareid")))) {
				rows.add(own(o, true));
			}
			return page(rows, p).toString();
		default:
			refuse(!m.startsWith("add"), "REQUEST_ILLEGAL");
			r = db.add(kind, copy(p));
			r.put("userid", uid(p, "userid", "userId"));
			r.put(idField, String.valueOf(db.seq()));
			r.put("time", Store.now());
			r.put("comment", 0);
			r.put("attention", 0);
			return r.toString();
		}
	}

	private ObjectNode postById(String kind, String idField, String id) {
		ObjectNode r = db.find(kind, idField, id);
		refuse(r == null, "REQUEST_ILLEGAL");
		return r;
	}

	/** A copy of the row with its author's name, portrait and sex under the names the screens read. */
	private ObjectNode own(ObjectNode row, boolean plain) {
		ObjectNode r = copy(row), u = db.user(s(row, "userid"));
		if (u != null) {
			r.put("username", u.get("username"));
			r.put("uportrait", u.get("portrait"));
			r.put("userportrait", u.get("portrait"));
			r.put("usersex", u.get("sex"));
			r.put("usex", u.get("sex"));
			if (plain) {
				r.put("portrait", u.get("portrait"));
				r.put("sex", u.get("sex"));
				r.put("mobile", u.get("mobile"));
			}
		}
		r.put("userId", row.get("userid"));
		return r;
	}

	/** Shares newest first, from sid fromSid down, size of them. */
	private ArrayNode feed(List<ObjectNode> rows, JsonNode p, String viewer) {
		ArrayNode a = M.createArrayNode();
		long from = p.path("fromSid").isNumber() ? p.path("fromSid").asLong() : Long.MAX_VALUE;
		int size = p.path("size").asInt() > 0 ? p.path("size").asInt() : 10;
		for (ObjectNode sh : newest(rows)) {
			if (sh.path("sid").asLong() <= from && a.size() < size) {
				a.add(share(sh, viewer));
			}
		}
		return a;
	}

	private ObjectNode share(ObjectNode sh, String viewer) {
		ObjectNode r = own(sh, true);
		r.put("isfond", pair("share_fond", "postid", s(sh, "shareid"), "userid", viewer) != null);
		r.put("isfavor", pair("share_favor", "postid", s(sh, "shareid"), "userid", viewer) != null);
		return r;
	}

	private ObjectNode share(String shareid) {
		return postById("share", "shareid", shareid);
	}

	/** Marks (or unmarks) the user on the share; true if that changed anything. */
	private boolean mark(String table, ObjectNode share, String userid, boolean on) {
		ObjectNode r = pair(table, "postid", s(share, "shareid"), "userid", userid);
		if (on && r == null) {
			db.add(table, Store.row("postid", s(share, "shareid"), "userid", userid));
		} else if (!on && r != null) {
			db.t(table).remove(r);
		}
		return on == (r == null);
	}

	/** Leaves a message for a user about another user's doing. */
	private void note(String userid, String by, String text) {
		if (userid != null && !userid.equals(by)) {
			db.add("messages", Store.row("userid", userid, "content", text, "type", 1, "time", Store.now(), "url", ""));
		}
	}

	/** Keeps the push that the push service would bring to the user's phone: GeXinPushReceiver's payload, in "pushes". */
	private void push(String userid, int type, ObjectNode content) {
		db.add("pushes", Store.row("userid", userid, "payload", Store.row("type", type, "content", content).toString()));
	}

	/** A new user; sex false until one is given (posts show the author's sex). */
	private ObjectNode newUser(String name) {
		return db.add("users", Store.row("userid", UUID.randomUUID().toString(), "username", name, "sex", false, "isEmailActive", false));
	}

	private ObjectNode user(String id) {
		ObjectNode u = db.find("users", "userid", id);
		refuse(u == null, "USER_IS_NOT_EXIST");
		return u;
	}

	/** The user as the app sees it, without what only the server keeps. */
	private static ObjectNode pub(ObjectNode u) {
		return copy(u).remove(Arrays.asList("password", "thirdType", "thirdId", "clientId"));
	}

	private ObjectNode login(HttpExchange ex, ObjectNode u) {
		String token = UUID.randomUUID().toString();
		db.sessions.put(token, s(u, "userid"));
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
		return pub(u);
	}

	/** BaseHttpNet signs a login: Base64 of the hex MD5 of params + "AppKey" + "AppSecret". */
	private void digest() throws IOException {
		String d = query.get("digest");
		refuse(d == null || !new String(Base64.getDecoder().decode(d), "UTF-8").equalsIgnoreCase(MD5.getMD5(query.get("params") + "AppKey" + "AppSecret")), "REQUEST_ILLEGAL");
	}

	private void useCode(String account, String code) {
		refuse(db.codes.get(account) == null, "CODE_NULL_OR_EXPIRED");
		refuse(!db.codes.get(account).equals(code), "CODE_ERROR");
		db.codes.remove(account);
	}

	private void activationMail(String email) throws IOException {
		db.send(email, "激活邮箱: " + base + "user/activate_email.json?email=" + URLEncoder.encode(email, "UTF-8") + "&code={code}");
	}

	private ObjectNode pet(String petId) {
		ObjectNode r = db.find("pets", "petId", petId);
		refuse(r == null, "REQUEST_ILLEGAL");
		return r;
	}

	private ObjectNode bind(ObjectNode pet, String deviceId, String phone) {
		ObjectNode other = db.find("pets", "deviceId", deviceId);
		refuse(other != null && other != pet, "DEVICE_HAS_BAND");
		ObjectNode d = db.device(deviceId);
		pet.put("deviceId", deviceId);
		pet.put("bleMac", d.get("bleMac"));
		pet.put("deviceTel", d.get("deviceTel"));
		if (phone != null) {
			pet.put("bindPhone", phone);
		}
		return pet;
	}

	private void resume(String petid, int type, ObjectNode record) {
		db.add("resume", Store.row("petid", petid, "type", type, "content", record.toString(), "time", Store.now()));
	}

	/** The exercise reports of the device named, or of the pet's device. */
	private List<ObjectNode> exercise(ObjectNode p) {
		String dev = s(p, "deviceid", "deviceId");
		ObjectNode pet = dev == null ? db.find("pets", "petId", s(p, "petid")) : null;
		return db.all("exercise", "deviceId", pet == null ? dev : s(pet, "deviceId"));
	}

	/** Rows of the day daysAgo days back. */
	private static List<ObjectNode> day(List<ObjectNode> rows, int daysAgo) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		List<ObjectNode> r = new ArrayList<ObjectNode>();
		for (ObjectNode o : rows) {
			if (o.path("time").asText().startsWith(day)) {
				r.add(o);
			}
		}
		return r;
	}

	/** The field over the seven days before today, yesterday last: summed, or averaged. */
	private static String week(List<ObjectNode> rows, String field, boolean average) {
		double[] v = new double[7];
		for (int i = 0; i < 7; i++) {
			List<ObjectNode> d = day(rows, 7 - i);
			for (ObjectNode o : d) {
				v[i] += o.path(field).asDouble() / (average ? d.size() : 1);
			}
		}
		return M.valueToTree(v).toString();
	}

	/** Reports of a device between startTime and endTime, oldest first; with neither, the last one. */
	private ArrayNode range(String table, ObjectNode p) {
		List<ObjectNode> rows = db.all(table, "deviceId", s(p, "deviceId"));
		String from = time(p.get("startTime")), to = time(p.get("endTime"));
		ArrayNode a = M.createArrayNode();
		for (ObjectNode o : from == null && to == null ? rows.subList(Math.max(0, rows.size() - 1), rows.size()) : rows) {
			if ((from == null || s(o, "time").compareTo(from) >= 0) && (to == null || s(o, "time").compareTo(to) <= 0)) {
				a.add(o);
			}
		}
		return a;
	}

	private static String time(JsonNode t) {
		return t == null || t.isNull() ? null : t.isNumber() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.asLong())) : t.asText();
	}

	/** A page as PageInfo holds it; pageNum counts from 1 (0 is the first page too); total is the number of pages, the bound the app's lists page up to. */
	private static ObjectNode page(List<ObjectNode> rows, JsonNode p) {
		int size = p.path("pageSize").asInt() > 0 ? p.path("pageSize").asInt() : 10, num = Math.max(1, p.path("pageNum").asInt());
		ObjectNode r = M.createObjectNode();
		ArrayNode list = r.putArray("list");
		for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
			list.add(rows.get(i));
		}
		r.put("pageNum", num);
		r.put("pageSize", size);
		r.put("size", list.size());
		r.put("total", (rows.size() + size - 1) / size);
		r.put("pages", (rows.size() + size - 1) / size);
		return r;
	}

	private static List<ObjectNode> newest(List<ObjectNode> rows) {
		List<ObjectNode> r = new ArrayList<ObjectNode>(rows);
		Collections.reverse(r);
		return r;
	}

	private static ObjectNode last(List<ObjectNode> rows) {
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	private ObjectNode pair(String table, String k1, String v1, String k2, String v2) {
		for (ObjectNode r : db.all(table, k1, v1)) {
			if (v2 != null && v2.equals(s(r, k2))) {
				return r;
			}
		}
		return null;
	}

	private static ObjectNode copy(ObjectNode o) {
		ObjectNode r = M.createObjectNode();
		r.putAll(o);
		return r;
	}

	/** The first of the fields that holds a non-empty text. */
	private static String s(JsonNode p, String... keys) {
		for (String k : keys) {
			JsonNode v = p == null ? null : p.get(k);
			if (v != null && !v.isNull() && v.asText().length() > 0) {
				return v.asText();
			}
		}
		return null;
	}

	private static String req(JsonNode p, String key) {
		refuse(s(p, key) == null, "REQUEST_ILLEGAL");
		return s(p, key);
	}

	/** The user the call names, else the caller's session. */
	private String uid(JsonNode p, String... keys) {
		String id = s(p, keys) != null ? s(p, keys) : me;
		refuse(id == null, "USER_NO_LOGIN");
		return id;
	}

	private Object upload(HttpExchange ex, String key) throws IOException {
		String part = key.equals("file/upload") ? "file" : "files", ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes(), sep = ("--" + ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")).getBytes("ISO-8859-1");
		StringBuilder urls = new StringBuilder();
		for (int i = indexOf(body, sep, 0), next; i >= 0; i = next) {
			next = indexOf(body, sep, i + sep.length);
			int h = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), i);
			if (next < 0 || h < 0 || h > next) {
				break;
			}
			String head = new String(body, i, h - i, "ISO-8859-1");
			if (head.contains("name=\"" + part + "\"")) {
				String name = db.seq() + (head.matches("(?s).*filename=\"[^\"]*\\.\\w+\".*") ? head.replaceFirst("(?s).*filename=\"[^\"]*(\\.\\w+)\".*", "$1") : "");
				db.files.put(name, Arrays.copyOfRange(body, h + 4, next - 2));
				urls.append(urls.length() > 0 ? "," : "").append(base).append("file/").append(name);
			}
		}
		refuse(urls.length() == 0, "FILE_UPLOAD_EMPTY");
		return urls.toString();
	}

	/** A stored file, or as NAME_100x100.EXT its 100x100 thumbnail (the share feed shows those). */
	private byte[] file(String name) throws IOException {
		byte[] f = db.files.get(name.replace("_100x100.", "."));
		if (f == null || !name.contains("_100x100.")) {
			return f;
		}
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		img.createGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(f)), 0, 0, 100, 100, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), out);
		return out.toByteArray();
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(a, i, i + b.length), b)) {
				return i;
			}
		}
		return -1;
	}

	/** A four-digit code drawn in seven-segment bars (no fonts needed); kept for email_register. */
	private byte[] codeImage() throws IOException {
		String code = String.format("%04d", db.random.nextInt(10000));
		db.imageCodes.add(code);
		System.out.println("[stubserver] image code: " + code);
		int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		int[][] bars = {{0, 0, 14, 3}, {12, 0, 3, 14}, {12, 13, 3, 15}, {0, 25, 14, 3}, {0, 13, 3, 15}, {0, 0, 3, 14}, {0, 12, 14, 3}};
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 7; j++) {
				if ((digits[code.charAt(i) - '0'] >> j & 1) != 0) {
					g.fillRect(12 + i * 22 + bars[j][0], 6 + bars[j][1], bars[j][2], bars[j][3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
