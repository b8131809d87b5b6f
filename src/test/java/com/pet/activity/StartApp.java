/*
 * Drives the app under Robolectric against local stub servers and reports what its start screens
 * show. start() stores the stub servers' addresses in preferences and opens the manifest's
 * launcher activity. It then keeps opening the activities the current top screen started until one
 * starts nothing, and prints that top screen's views and saves its window as a PNG. open() builds
 * each activity and lets the main looper run two simulated seconds, so work posted within that
 * time runs before the next screen is looked at.
 */
package com.pet.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.util.ShareUtil;

import stubserver.Servers;

/**
 * The README's start command (not part of the test run): starts the server replacements on
 * 127.0.0.1, points the app at them, launches the manifest's launcher activity as Android does,
 * follows the screens it opens (-Dlater=true: as a later boot), then prints the one on top and saves its picture to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The ports printed and stored below are read back from the servers, not taken from these
		// arguments.
		Servers servers = new Servers(0, 0, new File("stubs/stubserver/seed.json"));
		System.out.println("servers: http 127.0.0.1:" + servers.http.port() + ", device 127.0.0.1:" + servers.device.port());
		// commit() writes synchronously, so the stub addresses are in place before the launcher
		// activity is created and reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseHttpNet.SERVER_HOST_KEY, "127.0.0.1").putString(BaseHttpNet.SERVER_PORT_KEY, "" + servers.http.port())
				.putString("long_conn_host", "127.0.0.1").putString("long_conn_port", "" + servers.device.port()).commit();
		// -Dlater=true starts as a later boot would (the guide was seen).
		new ShareUtil(RuntimeEnvironment.getApplication()).setShare("first_boot", Boolean.getBoolean("later"));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first launcher match in this package and throws if the manifest
		// declares none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// setClassName makes the intent explicit, which open() needs because it loads the class
		// from getComponent().
		Activity top = open(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		List<String> stack = new ArrayList<String>();
		stack.add(top.getClass().getSimpleName());
		while (true) {
			// The screens a screen starts open in the order started; the last one is on top.
			List<Intent> started = new ArrayList<Intent>();
			for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null;) {
				// Inserting at the front turns the drained order around: if A then B were started
				// and are drained B, A, the list becomes [A, B] and B ends on top.
				started.add(0, next);
			}
			// The walk ends only when the top screen started nothing; a chain of screens that
			// always starts another would not end.
			if (started.isEmpty()) {
				break;
			}
			for (Intent intent : started) {
				// Only the last screen opened becomes top, and the next round drains only that
				// screen, so screens started by earlier ones in this batch are opened but not
				// followed.
				top = open(intent);
				stack.add(top.getClass().getSimpleName());
			}
		}
		System.out.println("screens opened: " + stack);
		System.out.println("on top: " + top.getClass().getName());
		print(top.getWindow().getDecorView(), "  ");

		View root = top.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so an unmeasured window still gets a 1×1
		// picture.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getPath());
		servers.stop();
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() creates, starts and resumes the activity; get() returns it for the caller to
		// inspect its started intents.
		Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	/** The texts and buttons shown, one a line. */
	private static void print(View view, String indent) {
		// Returning here also skips the children, so nothing inside a hidden or gone container is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to an EditText's hint in parentheses, e.g. an empty field
			// hinted "Phone" prints "EditText: (Phone)"; any other empty TextView prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : null;
			if (shown != null) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view.isClickable() && !(view instanceof ViewGroup) && view.getId() != View.NO_ID) {
			System.out.println(indent + view.getClass().getSimpleName() + " #" + view.getResources().getResourceEntryName(view.getId()));
		}
		// The indent is passed on unchanged, so the printout is flat rather than nested by depth.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
