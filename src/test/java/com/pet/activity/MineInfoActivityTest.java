/*
 * Checks that profile edits made on MineInfoActivity reach the user's row in the stub server's
 * store and show on screen: avatar, sex, birthday and city through dialogs; a mobile change
 * through two verification screens and a bind screen; email binding; and binding a mobile to an
 * account registered by email. The first two tests keep the user's store row in row and read its
 * fields through stored, which locks the store while reading. Results are passed back with
 * returnTo in reverse order of opening, innermost screen first.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.open;
import static com.pet.activity.MineAccountTest.returnTo;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.text;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pet.AppTestSupport;
import com.pet.util.Utils;

import kankan.wheel.widget.WheelView;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
	private Store store;
	/**
	 * The signed-in user's store row; set at the start of the tests that read it through stored.
	 */
	private ObjectNode row;

	@Before
	public void setUp() throws Exception {
		store = servers().store;
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarSexBirthdayAndCityAreStoredOnTheServerAndShown() throws Exception {
		AppTestSupport.login("13800000031", "secret1");
		row = store.all("users", "mobile", "13800000031").get(0);
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();

		tap(info, R.id.global_upload_imageview);
		// The upload tap shows an alert list; item 1 starts an activity for a result, whose intent
		// the next line reads.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		String photo = SocialityShareTest.photo(0xff336699);
		// The photo's path is returned in the pathList extra, as the picker would return it.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(photo))));
		// The upload is done once the stored portrait ends with .jpg, and the cached user must
		// then hold the same value.
		until(() -> stored("portrait").endsWith(".jpg"));
		assertEquals(stored("portrait"), Utils.getUser().getPortrait());

		tap(info, R.id.layoutid_mine_sex_relativelayout);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 0);
		until(() -> stored("sex").equals("false"));
		assertEquals(info.getString(R.string.mine_wawen), text(info, R.id.mine_info_sex_textview));

		tap(info, R.id.layoutid_mine_age_relativelayout);
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(40);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(14);
		date.findViewById(R.id.dialog_btn_ok).performClick();
		String birth = (Calendar.getInstance().get(Calendar.YEAR) - 10) + "-01-15";
		// Compared by prefix, so anything stored after the date does not matter.
		until(() -> stored("birth").startsWith(birth));

		tap(info, R.id.layoutid_mine_city_relativelayout);
		Dialog city = ShadowDialog.getLatestDialog();
		// The city dialog is confirmed with its preset choice; the label is read at once while the
		// server is waited for.
		city.findViewById(R.id.dialog_btn_ok).performClick();
		String place = text(info, R.id.mine_info_city_textview);
		// The server keeps the city as a string of digits, not as the name shown on screen.
		until(() -> stored("city").matches("\\d+"));

		// what the server kept comes back with the next login (the remembered account)
		MineLoginActivity again = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		// Nothing is typed, so submit relies on the account and password the login screen
		// remembered.
		tap(again, R.id.login_submit_button);
		until(again::isFinishing);
		info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.mine_wawen), text(info, R.id.mine_info_sex_textview));
		assertEquals(birth, text(info, R.id.mine_info_age_textview));
		// After the new login the city label is a suffix of the text shown right after picking,
		// not necessarily all of it.
		assertTrue(place.endsWith(text(info, R.id.mine_info_city_textview)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.main_mine_radiobutton);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_user_sex).getVisibility());
		// The Mine tab shows the female sex icon for the stored sex false.
		assertEquals(R.drawable.icon_pet_sex_female, shadowOf(((android.widget.ImageView) main.findViewById(R.id.mine_user_sex)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mobileChangedInTwoStepsAndEmailBound() throws Exception {
		AppTestSupport.login("13800000032", "secret1");
		row = store.all("users", "mobile", "13800000032").get(0);
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
		tap(info, R.id.layoutid_mine_mobile_relativelayout);
		MineinfoModifyMobileActivity modify = open(MineinfoModifyMobileActivity.class, info);
		tap(modify, R.id.modity_mobile_submit_button);
		// peekNextStartedActivity leaves the intent in place, so open can still consume it on the
		// next line.
		until(() -> shadowOf(modify).peekNextStartedActivity() != null);
		MineinfoModifyMobileSecondActivity second = open(MineinfoModifyMobileSecondActivity.class, modify);
		// The first code is kept so the wait below can tell when the second screen's request
		// produced a new one.
		String first = store.code("13800000032");
		tap(second, R.id.modity_mobile_submit_button);
		until(() -> !first.equals(store.code("13800000032")));
		type(second, R.id.forget_password_code_edittext, "12345");
		tap(second, R.id.title_right_textview);
		// The five-digit code is refused with this toast, checked straight after the tap with no
		// wait for the server.
		assertEquals(second.getString(R.string.modify_telephone_yanz_6), ShadowToast.getTextOfLatestToast());
		type(second, R.id.forget_password_code_edittext, store.code("13800000032"));
		tap(second, R.id.title_right_textview);
		until(() -> shadowOf(second).peekNextStartedActivity() != null);
		MineinfoBindMobileActivity bind = open(MineinfoBindMobileActivity.class, second);
		bindMobile(bind, "13800000033");
		// The chain is unwound innermost first: bind to second, second to modify, modify to info;
		// only then does info show the new number.
		returnTo(second, bind);
		returnTo(modify, second);
		returnTo(info, modify);
		assertEquals("13800000033", text(info, R.id.mine_info_mobile_textview));
		assertEquals("13800000033", stored("mobile"));

		tap(info, R.id.layoutid_mine_email_relativelayout);
		MineinfoModifyEmailActivity email = open(MineinfoModifyEmailActivity.class, info);
		// An address without an at sign is refused with login_input_right_maix before anything is
		// sent.
		type(email, R.id.modify_email_edittext, "cat.example.com");
		tap(email, R.id.modify_email_button);
		assertEquals(email.getString(R.string.login_input_right_maix), ShadowToast.getTextOfLatestToast());
		type(email, R.id.modify_email_edittext, "cat@example.com");
		tap(email, R.id.modify_email_button);
		until(email::isFinishing);
		returnTo(info, email);
		assertEquals("cat@example.com", text(info, R.id.mine_info_email_textview));
		assertEquals("cat@example.com", stored("email"));
		// Binding the address leaves a code in the store keyed by the address itself.
		assertNotNull(store.code("cat@example.com"));
	}

	@Test
	public void emailUserBindsAMobile() throws Exception {
		MineRegisterActivityTest.registerByEmail(store, "dan@example.com");
		MineAccountTest.logsIn("dan@example.com", "secret1");
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
		tap(info, R.id.layoutid_mine_mobile_relativelayout);
		MineinfoBindMobileActivity bind = open(MineinfoBindMobileActivity.class, info);
		tap(bind, R.id.modity_mobile_validate_button);
		// Checked in order: no number gives bind_telephone_null, a number beginning with 2 gives
		// bind_telephone_error, and submitting without a code gives modify_telephone_yanz_6.
		assertEquals(bind.getString(R.string.bind_telephone_null), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.modity_mobile_edittext, "23800000035");
		tap(bind, R.id.modity_mobile_validate_button);
		assertEquals(bind.getString(R.string.bind_telephone_error), ShadowToast.getTextOfLatestToast());
		tap(bind, R.id.modity_mobile_submit_button);
		assertEquals(bind.getString(R.string.modify_telephone_yanz_6), ShadowToast.getTextOfLatestToast());
		bindMobile(bind, "13800000035");
		returnTo(info, bind);
		assertEquals("13800000035", text(info, R.id.mine_info_mobile_textview));
		assertEquals("13800000035", store.all("users", "email", "dan@example.com").get(0).path("mobile").asText());
	}

	/** The user's field as the server keeps it. */
	private String stored(String field) {
		// Synchronized on the store so the read does not overlap changes made under the same lock.
		synchronized (store) {
			return row.path(field).asText();
		}
	}

	/**
	 * Types the number, requests a code, waits until the store holds one for that number, submits
	 * it and waits for the bind screen to close.
	 */
	private void bindMobile(MineinfoBindMobileActivity bind, String mobile) {
		type(bind, R.id.modity_mobile_edittext, mobile);
		tap(bind, R.id.modity_mobile_validate_button);
		until(() -> store.code(mobile) != null);
		type(bind, R.id.modity_mobile_validate_edittext, store.code(mobile));
		tap(bind, R.id.modity_mobile_submit_button);
		until(bind::isFinishing);
	}
}
