/*
 * Feeds exercise reports for a tracker into the stub server and checks what the health, mood and
 * sport screens draw. The charts cover the seven days before today, with health and mood averaged
 * per day and calories summed. The sport screen also shows today's hourly calories. A tracker
 * played over BLE then adds exercise, which must raise today's total and be saved as a delta.
 * Chart values are read from each chart view's private fields by reflection.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.addPet;
import static com.pet.activity.PetSteps.bind;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.common.util.ShareUtil;
import com.pet.AppTestSupport;
import com.pet.bluetooth.PlayedTracker;
import com.pet.fragment.MainHomeFragment;

import stubserver.Store;

/** Health, mood and sport of a pet drawn from what the server holds for its tracker. */
@RunWith(RobolectricTestRunner.class)
public class PetChartsTest {
	/**
	 * Milliseconds in one day.
	 */
	private static final long DAY = 86400000L;
	/**
	 * The stub server's store, where reports are written for the tracker's device id.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		store = AppTestSupport.servers().store;
		PlayedTracker.phoneWithBle();
		// petList is static, so it is cleared so that pets from earlier tests do not show.
		MainHomeFragment.petList.clear();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	/** An hour of exercise the tracker reports, daysAgo days back. */
	private void report(String device, int daysAgo, int health, int mood, int calories) {
		ObjectNode e = new ObjectMapper().createObjectNode();
		e.put("health", health);
		e.put("mood", mood);
		e.put("calories", calories);
		// Slumber, uniform and strenuous are the same in every report, so only health, mood and
		// calories differ between days.
		e.put("slumber", 60);
		e.put("uniform", 20);
		e.put("strenuous", 20);
		// The time is formatted in the default zone, so a report made daysAgo days back falls on
		// that calendar day.
		e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * DAY)));
		store.reportExercise(device, e);
	}

	/** The values drawn by the chart in the layout. */
	private static double[] drawn(Activity a, int chart) {
		// The first child of the chart container holds a private "dataset" field, and series 0 is
		// the one drawn.
		XYSeries series = ReflectionHelpers.<XYMultipleSeriesDataset>getField(((ViewGroup) a.findViewById(chart)).getChildAt(0), "dataset").getSeriesAt(0);
		double[] y = new double[series.getItemCount()];
		for (int i = 0; i < y.length; i++) {
			y[i] = series.getY(i);
		}
		return y;
	}

	@Test
	public void drawTheSevenDaysBeforeTodayAndTodaysHoursAndSyncTheSportOverBle() throws Exception {
		AppTestSupport.login("13900001208", "secret12");
		String device = "8600000000001201";
		PlayedTracker tracker = new PlayedTracker("00:11:22:33:12:01", "Tracker");
		tracker.answers.put((byte) 0x01, "0".getBytes());
		tracker.answers.put((byte) 0x11, new byte[] { (byte) 0xea, 0x07, 12, 17, 10, 0, 0, 0, 12, 0, 50, 25, 25 });
		bind(addPet("Dou"), device, "13900001208");
		// Eight days back lies outside the seven-day window, so this report must not appear in any
		// chart.
		report(device, 8, 10, 10, 10);
		report(device, 3, 50, 40, 25);
		// Two reports on the same day: health (70 + 90) / 2 = 80, mood (60 + 80) / 2 = 70,
		// calories 30 + 40 = 70.
		report(device, 1, 70, 60, 30);
		report(device, 1, 90, 80, 40);
		report(device, 0, 99, 99, 55);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dou = page(petTab(main, 1), "Dou");

		tap(dou.findViewById(R.id.pet_jiank_layout));
		PetJiankActivity health = next(main, PetJiankActivity.class);
		until(() -> text(health, R.id.pet_jiank_zhis_textview).equals("80"));
		// Index i is 7 - i days ago: index 4 holds the report from three days back (50), index 6
		// yesterday's average (80), and the rest are 0.
		assertArrayEquals(new double[] { 0, 0, 0, 0, 50, 0, 80 }, drawn(health, R.id.chart_one), 0);
		until(() -> ((RatingBar) health.findViewById(R.id.pet_jiank_shuimianzl_ratingbar)).getRating() > 0);
		assertEquals(3, ((RatingBar) health.findViewById(R.id.pet_jiank_shuimianzl_ratingbar)).getRating(), 0);
		assertEquals(2, ((RatingBar) health.findViewById(R.id.pet_jiank_huodongzl_ratingbar)).getRating(), 0);
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(((ViewGroup) health.findViewById(R.id.chart_one)).getChildAt(0), "renderer");
		// The x label at 7.0 begins with yesterday's short English weekday name followed by a line
		// break.
		assertTrue(renderer.getXTextLabels().get(7.0).startsWith(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - DAY)) + "\n"));

		tap(dou.findViewById(R.id.pet_xinq_layout));
		PetXinqActivity mood = next(main, PetXinqActivity.class);
		until(() -> text(mood, R.id.pet_xinq_zhis_textview).equals("70"));
		assertArrayEquals(new double[] { 0, 0, 0, 0, 40, 0, 70 }, drawn(mood, R.id.chart_one), 0);

		tap(main.findViewById(R.id.main_home_radiobutton));
		// The home tab shows today's health of 99, which is not part of the seven-day charts.
		until(() -> text(main, R.id.main_home_health_textview).equals("99"));
		tap(main.findViewById(R.id.main_home_diddle_layout));
		ActivityController<PetSportActivity> shown = Robolectric.buildActivity(PetSportActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		PetSportActivity sport = shown.get();
		assertEquals("今日消耗卡路里：55.0卡", text(sport, R.id.pet_sport_today_carories));
		assertEquals(sport.getString(R.string.device_ble_scanning), ShadowToast.getTextOfLatestToast());
		until(() -> drawn(sport, R.id.chart_two)[6] == 70);
		// Sport sums calories per day, so yesterday is 30 + 40 = 70 and three days back is 25.
		assertArrayEquals(new double[] { 0, 0, 0, 0, 25, 0, 70 }, drawn(sport, R.id.chart_two), 0);
		float[] hours = new float[24];
		// Today's report carries the current time, so all 55 calories fall in the current hour of
		// the 24-slot array.
		hours[Integer.parseInt(new SimpleDateFormat("HH").format(new Date()))] = 55;
		until(() -> Arrays.equals(hours, ReflectionHelpers.getField(sport, "calories")));

		// the tracker is near: the screen connects, shows who the phone is and gets the exercise since the last report
		until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		tracker.advertise();
		// The tracker's exercise adds 12 to today's 55, giving 67.
		until(() -> text(sport, R.id.pet_sport_today_carories).equals("今日消耗卡路里：67.0卡"));
		assertTrue(tracker.got(0x01).endsWith("13900001208"));
		// The delta is saved in ShareUtil under a key that ends with the device id.
		assertTrue(new ShareUtil(sport).getString("ble_exercise_delta_" + device, "").contains("\"calories\":12.0"));
		// The screen is taken through pause, stop and destroy before the test ends.
		shown.pause().stop().destroy();
	}
}
