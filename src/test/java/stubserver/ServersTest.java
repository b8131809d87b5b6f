package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pet.AppTestSupport.until;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.Pet;
import com.common.net.vo.User;
import com.common.util.JsonUtil;
import com.common.util.MD5;
import com.pet.dto.PetJson;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.LongConnBroadcast;
import com.pet.socket.core.LongConnConfig;
import com.pet.socket.core.RspBundle;
import com.pet.socket.dto.MobileLoginJson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own HttpNet classes and LongConn against the server stand-ins on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServersTest {
	private static final String MOBILE = "13900000001", PWD = Base64.encodeToString(MD5.getMD5("secret1").getBytes(), Base64.NO_WRAP);
	private Servers servers;
	private Context context;

	@Before
	public void start() throws Exception {
		servers = new Servers(0, 0, new File("stubs/stubserver/seed.json"));
		context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(BaseHttpNet.SERVER_HOST_KEY, "127.0.0.1")
				.putString(BaseHttpNet.SERVER_PORT_KEY, "" + servers.http.port()).putString("long_conn_host", "127.0.0.1")
				.putString("long_conn_port", "" + servers.device.port()).commit();
	}

	@After
	public void stop() throws Exception {
		LongConn.enableConn = false;
		servers.stop();
	}

	/** One answer of an HttpNet call, waited for while the main looper runs its handler. */
	static class Answer implements BaseHttpNet.HttpResult {
		String result;
		boolean ok, done;

		public void onSuccess(String method, String result) {
			this.result = result;
			ok = done = true;
		}

		public void onFail(String method, String error) {
			result = error;
			done = true;
		}

		static Answer await(final Answer a) throws InterruptedException {
			until(() -> a.done);
			return a;
		}
	}

	private Answer login(String account, String pwd) throws Exception {
		Answer a = new Answer();
		new UserHttpNet().login(context, a, account, pwd);
		return Answer.await(a);
	}

	/** Registers MOBILE with the SMS code the server sent, then logs in; returns the user. */
	private User registered() throws Exception {
		Answer a = new Answer();
		new UserHttpNet().getSMSCode(context, a, MOBILE);
		assertTrue(Answer.await(a).ok);
		new UserHttpNet().register(context, a = new Answer(), MOBILE, servers.store.code(MOBILE) + "0", PWD, true);
		assertEquals("CODE_ERROR", Answer.await(a).result);
		new UserHttpNet().register(context, a = new Answer(), MOBILE, servers.store.code(MOBILE), PWD, true);
		assertTrue(Answer.await(a).ok);
		a = login(MOBILE, PWD);
		assertTrue(a.result, a.ok);
		return JsonUtil.fromJson(a.result, User.class);
	}

	@Test
	public void registeredUserLogsInWrongPasswordAndUnknownAccountRefused() throws Exception {
		assertEquals(MOBILE, registered().getMobile());
		Answer wrong = login(MOBILE, Base64.encodeToString(MD5.getMD5("secret2").getBytes(), Base64.NO_WRAP));
		assertFalse(wrong.ok);
		assertEquals("PWD_IS_ERROR", wrong.result);
		assertEquals("USER_IS_NOT_EXIST", login("13900000009", PWD).result);
	}

	@Test
	public void addedPetIsListed() throws Exception {
		String userId = registered().getUserid();
		PetJson pet = new PetJson();
		pet.setUserid(userId);
		pet.setName("Bobo");
		pet.setSex(true);
		Answer a = new Answer();
		new PetHttpNet().addPet(context, a, pet);
		assertTrue(Answer.await(a).ok);
		new PetHttpNet().list(context, a = new Answer(), userId, 0, 10);
		PageInfo<Pet> page = JsonUtil.fromJson(Answer.await(a).result, new TypeReference<PageInfo<Pet>>() {
		});
		assertEquals(1, page.getTotal());
		assertEquals("Bobo", page.getList().get(0).getName());
		assertNotNull(page.getList().get(0).getPetId());
	}

	@Test
	public void longConnectionLogsInAndIsAnswered() throws Exception {
		registered();
		final Map<String, RspBundle> got = new HashMap<String, RspBundle>();
		IntentFilter filter = new IntentFilter("com.pet.socket.core.pet_login");
		filter.addAction("com.pet.socket.core.pet_online");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.put(intent.getAction(), (RspBundle) intent.getSerializableExtra(LongConnBroadcast.EXTRA_BUNDLE));
			}
		}, filter);
		LongConnConfig.ACCOUNT = MOBILE;
		LongConnConfig.PASSWORD = PWD;
		LongConnConfig.loginType = MobileLoginJson.LoginType.MOBILE;
		LongConn.enableConn = true;
		final LongConn conn = new LongConn(context);
		Thread t = new Thread(conn::loop);
		t.setDaemon(true);
		t.start();
		until(() -> got.containsKey("com.pet.socket.core.pet_login"));
		assertTrue(got.get("com.pet.socket.core.pet_login").result);
		servers.store.reportGps("860000000000001", 30.25, 120.16);
		LongConn.addQueryDeviceIsOnlinePacket("860000000000001");
		until(() -> got.containsKey("com.pet.socket.core.pet_online"));
		assertTrue(got.get("com.pet.socket.core.pet_online").message.contains("\"isLogin\":\"yes\""));
	}
}
