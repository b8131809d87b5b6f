package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Pet;
import com.common.util.JsonUtil;
import com.pet.application.PetApplication;
import com.pet.dto.PetJson;
import com.pet.dto.UserBindDeviceJson;
import com.pet.fragment.MainHomeFragment;
import com.pet.util.Utils;

import kankan.wheel.widget.WheelView;

/** What the pet tests do as a user does it. */
public final class PetSteps {
	private static long lastTap;

	private PetSteps() {
	}

	/** A tap, a second after the last one as a person taps (the app drops quicker ones). */
	public static void tap(View v) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(Math.max(0, lastTap + 1050 - System.currentTimeMillis()));
		v.performClick();
		lastTap = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Opens the date field's picker, turns its year wheel (the 50 years up to this one) yearsBack from this year and confirms. */
	public static void pickDate(Activity a, int field, int yearsBack) throws InterruptedException {
		tap(a.findViewById(field));
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			d = shown.isShowing() ? shown : d;
		}
		WheelView year = (WheelView) d.findViewById(R.id.year);
		year.setCurrentItem(50 - yearsBack);
		tap(d.findViewById(R.id.dialog_btn_ok));
	}

	/** Opens the Pet tab of the main screen and waits until it shows the pets the server holds. */
	public static ViewPager petTab(MainActivity main, int pets) throws InterruptedException {
		tap(main.findViewById(R.id.main_pet_radiobutton));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		until(() -> pager.getAdapter().getCount() == pets && MainHomeFragment.petList.size() == pets);
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	/** The pet's page on the Pet tab, once it shows. */
	public static View page(ViewPager pager, String name) {
		View[] page = new View[1];
		until(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (text(pager.getChildAt(i).findViewById(R.id.pet_name_textview)).equals(name)) {
					page[0] = pager.getChildAt(i);
				}
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** The rows that the list shows, as its adapter builds them. */
	public static List<View> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	/** The screen that the activity started last, built from the intent it was started with. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the screen that started it what the finished one returned. */
	public static void back(Activity from, Activity finished) {
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Picks the album in the photo dialog that is showing and hands the screen a small picture taken there. */
	public static String pickFromAlbum(Activity a) throws IOException {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(a).getNextStartedActivity();
		String path = picture(new File(a.getCacheDir(), System.nanoTime() + ".jpg"));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", paths));
		return path;
	}

	/** A small JPEG written to the file. */
	public static String picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** A pet of the logged-in user, added on the server through the app's PetHttpNet. */
	public static Pet addPet(String name) {
		PetJson json = new PetJson();
		json.setUserid(Utils.getUserId());
		json.setName(name);
		json.setTribe("Husky");
		json.setSex(true);
		return JsonUtil.fromJson(answer(a -> new PetHttpNet().addPet(PetApplication.getInstance(), a, json)), Pet.class);
	}

	/** Binds the device to the pet on the server, for this phone. */
	public static Pet bind(Pet pet, String deviceId, String phone) {
		UserBindDeviceJson bind = new UserBindDeviceJson();
		bind.setDeviceId(deviceId);
		bind.setPetId(pet.getPetId());
		bind.setUserId(Utils.getUserId());
		bind.setBindPhone(phone);
		return JsonUtil.fromJson(answer(a -> new DeviceHttpNet().userBindDevice(PetApplication.getInstance(), a, bind)), Pet.class);
	}

	/** The answer of an HttpNet call of the app. */
	public static String answer(Consumer<BaseHttpNet.HttpResult> call) {
		final String[] got = new String[1];
		call.accept(new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				got[0] = result;
			}

			public void onFail(String method, String result) {
				throw new AssertionError(result);
			}
		});
		until(() -> got[0] != null);
		return got[0];
	}
}
