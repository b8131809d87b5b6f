package com.pet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.MD5;
import com.pet.activity.MineLoginActivity;
import com.pet.activity.R;
import com.pet.activity.database.DataHelper;
import com.pet.fragment.MainHomeFragment;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.LongConnService;
import com.pet.util.Utils;

import stubserver.Servers;

/** What the job tests share: the server replacements on loopback, waiting for answers, a logged-in user. */
public final class AppTestSupport {

	private static Servers servers;

	private AppTestSupport() {
	}

	/**
	 * Starts the servers once and points this test's app at them. The app's data is new in every test;
	 * what the app keeps in static fields is cleared here, as a new process would have it.
	 */
	public static Servers servers() throws IOException {
		if (servers == null) {
			servers = new Servers(0, 0, new File("stubs/stubserver/seed.json"));
		}
		MainHomeFragment.petList.clear();
		new DataHelper(RuntimeEnvironment.getApplication()).clearMessage();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseHttpNet.SERVER_HOST_KEY, "127.0.0.1").putString(BaseHttpNet.SERVER_PORT_KEY, "" + servers.http.port())
				.putString("long_conn_host", "127.0.0.1").putString("long_conn_port", "" + servers.device.port()).commit();
		return servers;
	}

	/** Runs the main looper, where the app's handlers and receivers run, until done (at most 10 s). */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The password as the app sends it. */
	public static String sent(String password) {
		return Base64.encodeToString(MD5.getMD5(password).getBytes(), Base64.NO_WRAP);
	}

	/** Registers a mobile account through UserHttpNet with the SMS code the server sent. */
	public static void register(final String mobile, String password) throws IOException {
		final Servers s = servers();
		Context context = RuntimeEnvironment.getApplication();
		final boolean[] done = new boolean[2];
		new UserHttpNet().getSMSCode(context, answer(done), mobile);
		until(() -> done[0]);
		assertTrue("no SMS code", done[1]);
		new UserHttpNet().register(context, answer(done), mobile, s.store.code(mobile), sent(password), true);
		until(() -> done[0]);
		assertTrue("not registered", done[1]);
	}

	/** Registers, then logs in through the login screen; the user is then the app's user. */
	public static void login(String mobile, String password) throws IOException {
		register(mobile, password);
		Activity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edittext)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
		login.findViewById(R.id.login_submit_button).performClick();
		until(() -> Utils.getUser() != null);
		until(login::isFinishing);
	}

	/**
	 * Runs the long connection service as Android would for the last start the app asked for, once
	 * the app has switched the connection on: the home screen switches it off while its pet list is
	 * empty, and on again once a pet with a tracker shows.
	 */
	public static ServiceController<LongConnService> runStartedLongConn() {
		until(() -> LongConn.enableConn);
		Intent start = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			start = i.getComponent().getClassName().equals(LongConnService.class.getName()) ? i : start;
		}
		return Robolectric.buildService(LongConnService.class, start).create().startCommand(0, 1);
	}

	/**
	 * Stops the long connection a login starts (its loop ends when the device server drops it, or,
	 * waiting to reconnect, when interrupted) and waits for its loop to end, so that the next test's
	 * loop is not queued behind it.
	 */
	public static void logout() {
		LongConn.enableConn = false;
		try {
			if (servers != null) {
				servers.device.disconnect();
			}
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : t.getValue()) {
					if (frame.getClassName().equals(LongConn.class.getName()) && frame.getMethodName().equals("loop")) {
						t.getKey().interrupt();
						t.getKey().join(10000);
						break;
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static BaseHttpNet.HttpResult answer(final boolean[] done) {
		done[0] = false;
		return new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				done[1] = true;
				done[0] = true;
			}

			public void onFail(String method, String error) {
				done[1] = false;
				done[0] = true;
			}
		};
	}
}
