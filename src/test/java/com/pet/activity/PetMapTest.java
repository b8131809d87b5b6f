/*
 * Drives the pet map screens under Robolectric against the stub servers. Each test logs in a fresh
 * user, adds a pet called Rex, binds a tracker to it, stores up to three GPS reports at set ages
 * and opens screens from the home menu grid. Each test runs its flow on the default AMap first,
 * then again after chooseGoogleMaps, reusing the same home activity and the long connection
 * started in homeWithTracker. open builds each screen from the intent the previous one started.
 * until, looper idling and play wait out asynchronous work, and received must be called before the
 * step whose broadcasts it collects.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.AMapTrackTest;
import com.amap.api.TTSController;
import com.amap.api.convert.CoordinateConvert;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Pet;
import com.common.util.JsonUtil;
import com.google.android.gms.maps.GoogleMap;
import com.pet.AppTestSupport;
import com.pet.dto.PetJson;
import com.pet.fragment.MainHomeFragment;
import com.pet.socket.core.LongConnBroadcast;
import com.pet.socket.core.LongConnService;
import com.pet.socket.core.RspBundle;
import com.pet.util.Utils;

import stubserver.Store;

/** Jobs 25-28: where the pet is, its track, navigating to it and finding it, on AMap and then on Google maps. */
@RunWith(RobolectricTestRunner.class)
public class PetMapTest {
	/** What the tracker reported, 30, 20 and 10 minutes ago. */
	private static final double[][] GPS = { { 22.54, 113.91 }, { 22.541, 113.912 }, { 22.543847, 113.912316 } };
	/**
	 * Positions in the home menu grid, passed by menu to performItemClick as both position and id;
	 * they are not view ids.
	 */
	private static final int MAP = 4, FIND = 5;
	/**
	 * Rounded down to a whole second because reported times are formatted only to the second. A
	 * time written that way and read back then equals ago(n) exactly; for example 1000123456 ms
	 * becomes 1000123000.
	 */
	private final long now = System.currentTimeMillis() / 1000 * 1000;
	/**
	 * The stub servers' data store, which the tests use to plant GPS reports and power levels for
	 * a device.
	 */
	private Store store;
	/**
	 * Set by homeWithTracker; stays null in a test that never calls it, hence the check in
	 * tearDown.
	 */
	private ServiceController<LongConnService> longConn;

	@Before
	public void setUp() throws Exception {
		store = servers().store;
		// petList is static, so without this the pets from an earlier test would still be listed.
		MainHomeFragment.petList.clear();
		// the speech and navigation singletons as a new process has them
		TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
		AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
		// Only tests that went through homeWithTracker have a long connection service to destroy.
		if (longConn != null) {
			longConn.destroy();
		}
	}

	@Test
	public void whereIsMyPetShowsItsLastPointWithAnAddress() throws Exception {
		// With ages 30, 20 and 10, GPS[2] is the newest report and the point that the screens
		// show.
		MainActivity home = homeWithTracker("13900001401", "8600000000001401", 30, 20, 10);
		PetMapLocationActivity where = open(menu(home, MAP), PetMapLocationActivity.class);
		// Under AMap the pin and the label use the converted point, whereas the Google half below
		// expects the raw GPS values.
		LatLng last = CoordinateConvert.fromGpsToAMap(GPS[2][0], GPS[2][1]);
		// The label text is the converted point as six-decimal coordinates, so this waits until
		// the address lookup has filled it in.
		until(() -> text(where, R.id.marker_location_textview).equals("Location：" + coordinates(last.latitude, last.longitude)));
		// Delta 0 is exact equality; it holds because the test applies the same conversion as the
		// screen.
		assertEquals(last.latitude, aMap(where).getInfoWindowMarker().getPosition().latitude, 0);
		assertEquals("Time：" + time(10), text(where, R.id.marker_time_textview));
		assertEquals("Device number：8600000000001401", text(where, R.id.marker_deviceId_textview));

		chooseGoogleMaps();
		// Registered before the screen opens so the requests sent while it loads are captured.
		List<String> told = received("com.pet.socket.core.pet_latlng");
		PetMapLocationActivity google = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> text(google, R.id.marker_location_textview).equals(coordinates(GPS[2][0], GPS[2][1])));
		// it also asks the tracker for its GPS and LBS position over the long connection
		until(() -> told.size() == 2);
		// The second message is expected to carry the latitude of the newest report.
		assertTrue(told.get(1).contains("\"lat\":22.543847"));
		assertEquals(GPS[2][0], gMap(google).getInfoWindowMarker().getPosition().latitude, 0);
		assertEquals("Rex", text(google, R.id.marker_petName_textview));
		// The Google screen writes the time with this explicit pattern, while the AMap screen's
		// text matches time(), the locale format.
		assertEquals("Time：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ago(10)), text(google, R.id.marker_time_textview));
	}

	@Test
	public void trackOfTheLastDayPlaysBackAlongTheSeekBar() throws Exception {
		// Three reports within the last 30 minutes, so all of them fall in the last day.
		MainActivity home = homeWithTracker("13900001402", "8600000000001402", 30, 20, 10);
		PetMapLocationActivity where = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> text(where, R.id.marker_location_textview).startsWith("Location：22."));
		where.findViewById(R.id.marker_track_button).performClick();
		PetMapTrackActivity track = open(where, PetMapTrackActivity.class);
		SeekBar bar = lastDay();
		play(() -> bar.getProgress() == 3 && !AMapTrackTest.skipPause());
		List<Marker> played = aMap(track).getMarkers();
		// Markers are added in playing order, oldest first, each at its converted GPS point.
		for (int i = 0; i < 3; i++) {
			assertEquals(CoordinateConvert.fromGpsToAMap(GPS[i][0], GPS[i][1]).longitude, played.get(i).getPosition().longitude, 0);
		}
		until(() -> text(track, R.id.track_markerTime_textview).endsWith(time(10)));
		// once played, dragged back to the second point, it plays from there
		bar.setProgress(1);
		((View) bar.getParent()).findViewById(R.id.track_start_checkbox).performClick();
		// After playing 3 markers, replaying from progress 1 adds points 1 and 2 again, making 5
		// markers.
		play(() -> played.size() == 5);
		// The fourth marker, played.get(3), is the replay of point 1, so it sits where the second
		// one does.
		assertEquals(played.get(1).getPosition().latitude, played.get(3).getPosition().latitude, 0);

		chooseGoogleMaps();
		PetMapLocationActivity google = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> !text(google, R.id.marker_location_textview).isEmpty());
		// Buttons in a Google map's info window react to touch events rather than performClick, so
		// touch is used.
		touch(google.findViewById(R.id.marker_track_button));
		PetMapTrackActivity googleTrack = open(google, PetMapTrackActivity.class);
		SeekBar googleBar = lastDay();
		// Waits until the bar reaches 2 and the first Google marker stands on the raw newest
		// point.
		play(() -> googleBar.getProgress() == 2 && gMap(googleTrack).getMarkers().get(0).getPosition().latitude == GPS[2][0]);
		// the address shown is that of the point reached
		until(() -> text(googleTrack, R.id.track_markerPosition_textview).endsWith(coordinates(GPS[2][0], GPS[2][1])));
		// the last week's points replace the last day's and play from the first
		googleTrack.findViewById(R.id.title_right_textview).performClick();
		latestPopup().findViewById(R.id.track_yiz_textview).performClick();
		// Choosing the week reloads the points and resets the bar to 0.
		until(() -> googleBar.getProgress() == 0);
		play(() -> googleBar.getProgress() == 2 && gMap(googleTrack).getMarkers().get(0).getPosition().latitude == GPS[2][0]);
		// The week still holds only the three reports, so the bar runs 0 to 2.
		assertEquals(2, googleBar.getMax());
	}

	@Test
	public void trackAsksForTheLastDayOrTheLastWeek() throws Exception {
		// Reports from 8 days, 2 days and 2 hours ago: the last day holds only GPS[2], and the
		// last week holds GPS[1] and GPS[2]; the 8-day report is outside both.
		MainActivity home = homeWithTracker("13900001403", "8600000000001403", 8 * 1440, 2 * 1440, 120);
		PetMapLocationActivity where = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> text(where, R.id.marker_location_textview).startsWith("Location：22."));
		where.findViewById(R.id.marker_track_button).performClick();
		PetMapTrackActivity track = open(where, PetMapTrackActivity.class);
		List<Marker> played = aMap(track).getMarkers();
		lastDay();
		// One marker for the last day, its time matching the 120-minute report.
		play(() -> played.size() == 1 && text(track, R.id.track_markerTime_textview).endsWith(time(120)));
		track.findViewById(R.id.title_right_textview).performClick();
		latestPopup().findViewById(R.id.track_yiz_textview).performClick();
		// The week adds a second marker, and playback again ends on the 120-minute report.
		play(() -> played.size() == 2 && text(track, R.id.track_markerTime_textview).endsWith(time(120)));
		// The week's first marker is the 2-day-old GPS[1], which shows that the 8-day report was
		// left out.
		assertEquals(CoordinateConvert.fromGpsToAMap(GPS[1][0], GPS[1][1]).latitude, played.get(0).getPosition().latitude, 0);
	}

	@Test
	public void navigationPlansARouteFromThePhoneAndSpeaksIt() throws Exception {
		MainActivity home = homeWithTracker("13900001404", "8600000000001404", 30, 20, 10);
		PetMapLocationActivity where = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> text(where, R.id.marker_location_textview).startsWith("Location：22."));
		where.findViewById(R.id.marker_navi_button).performClick();
		PetMapNavActivity nav = open(where, PetMapNavActivity.class);
		Location phone = new Location(LocationManager.NETWORK_PROVIDER);
		phone.setLatitude(22.53);
		phone.setLongitude(113.93);
		// Feeds the phone's position through the LocationManager shadow; the route is planned from
		// this point.
		shadowOf((LocationManager) nav.getSystemService(LocationManager.class)).simulateLocation(phone);
		until(() -> nav.findViewById(R.id.map_distance_time).isShown());
		assertEquals("Total 1.7 km/3 min", text(nav, R.id.map_distance_time));
		List<LatLng> route = aMap(nav).getPolylines().get(0).getPoints();
		// The route runs from the phone's position to the pet's converted newest point.
		assertEquals(22.53, route.get(0).latitude, 0);
		assertEquals(CoordinateConvert.fromGpsToAMap(GPS[2][0], GPS[2][1]).latitude, route.get(1).latitude, 0);
		nav.findViewById(R.id.map_navi).performClick();
		open(nav, CommonAMapNaviViewActivity.class);
		// The speech is checked on the last TextToSpeech instance, one created after setUp
		// destroyed the previous controller.
		assertEquals("Go 1780 metres to the destination, about 3 minutes",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// under Google maps the info window's Navigate opens the same navigation
		chooseGoogleMaps();
		PetMapLocationActivity google = open(menu(home, MAP), PetMapLocationActivity.class);
		until(() -> !text(google, R.id.marker_location_textview).isEmpty());
		touch(google.findViewById(R.id.marker_navi_button));
		PetMapNavActivity googleNav = open(google, PetMapNavActivity.class);
		shadowOf((LocationManager) googleNav.getSystemService(LocationManager.class)).simulateLocation(phone);
		// The view may not exist yet while the Google screen builds, so it is checked for null
		// before isShown.
		until(() -> googleNav.findViewById(R.id.map_distance_time) != null && googleNav.findViewById(R.id.map_distance_time).isShown());
		// to the tracker's own GPS point, as Google maps has it
		assertEquals("Total 2.3 km/4 min", text(googleNav, R.id.map_distance_time));
		// Under Google maps the destination is the unconverted GPS point, so the route and the
		// distance differ from the AMap run.
		assertEquals(GPS[2][0], aMap(googleNav).getPolylines().get(0).getPoints().get(1).latitude, 0);
	}

	@Test
	public void findingThePetFollowsItsPositionPowerAndTrack() throws Exception {
		MainActivity home = homeWithTracker("13900001405", "8600000000001405", 30, 20, 10);
		// Stored before the find screen opens, so the power label can show 80%.
		store.reportPower("8600000000001405", 80);
		ActivityController<HomeFindActivity> find = find(home);
		LatLng last = CoordinateConvert.fromGpsToAMap(GPS[2][0], GPS[2][1]);
		until(() -> text(find.get(), R.id.marker_location_textview).equals("Location：" + coordinates(last.latitude, last.longitude))
				&& text(find.get(), R.id.marker_dianl_imageview).equals("80%"));
		find.get().findViewById(R.id.marker_track_button).performClick();
		// The track button passes the converted latitude as the lat extra of the activity it
		// starts.
		assertEquals(last.latitude, shadowOf(find.get()).getNextStartedActivity().getDoubleExtra("lat", 0), 0);
		// leaving asks first, then tells the tracker the pet is found
		List<String> found = received("com.pet.socket.core.pet_cancle_pet_lost");
		// The back key with a null event is expected to bring up the confirm dialog rather than
		// finish at once.
		find.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		assertTrue(find.get().isFinishing());
		// The found notice is expected to name this device.
		until(() -> found.contains("8600000000001405"));
		// Destroyed so the Google run below gets a fresh find screen.
		find.destroy();

		chooseGoogleMaps();
		ActivityController<HomeFindActivity> google = find(home);
		until(() -> text(google.get(), R.id.marker_location_textview).equals("Location：" + coordinates(GPS[2][0], GPS[2][1])));
		touch(google.get().findViewById(R.id.marker_track_button));
		HomeFindTrackActivity track = open(google.get(), HomeFindTrackActivity.class);
		// The find track screen plays on the Google map until its first marker stands on the raw
		// newest point.
		play(() -> gMap(track).getMarkers().get(0).getPosition().latitude == GPS[2][0]);
		google.destroy();
	}

	/** Home's find entry: the tracker is sent the search command by SMS; once delivered, the find screen. */
	private static ActivityController<HomeFindActivity> find(MainActivity home) throws Exception {
		menu(home, FIND);
		// Confirms the dialog that asks whether to send the find command.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800001405 FIND", sms.getDestinationAddress() + " " + sms.getText());
		// Sending the delivery intent reports the SMS as delivered; idling lets the app handle it
		// and start the find screen.
		sms.getDeliveryIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Built with setup so the screen is created, started and resumed.
		return Robolectric.buildActivity(HomeFindActivity.class, intent).setup();
	}

	/** A new user whose pet wears the tracker, which reported the GPS points the given minutes ago; the home screen. */
	private MainActivity homeWithTracker(String mobile, String device, int... minutesAgo) throws Exception {
		// Each test passes its own mobile number, so users and devices don't clash in the shared
		// store.
		AppTestSupport.login(mobile, "secret1");
		PetJson rex = new PetJson();
		rex.setUserid(Utils.getUser().getUserid());
		rex.setName("Rex");
		// A one-element array lets the anonymous callback hand its result to the waiting code.
		String[] answer = new String[1];
		new PetHttpNet().addPet(RuntimeEnvironment.getApplication(), answer(answer), rex);
		until(() -> answer[0] != null);
		String petId = JsonUtil.fromJson(answer[0], Pet.class).getPetId();
		// Cleared so the next wait sees bindDevice's answer and not addPet's leftover one.
		answer[0] = null;
		new PetHttpNet().bindDevice(RuntimeEnvironment.getApplication(), answer(answer), petId, device);
		until(() -> answer[0] != null);
		// The i-th age pairs with GPS[i], so at most three ages can be given.
		for (int i = 0; i < minutesAgo.length; i++) {
			store.reportGps(device, GPS[i][0], GPS[i][1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ago(minutesAgo[i])));
		}
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the long connection service that the login started
		List<String> logins = received(LongConnBroadcast.ACTION_INTENT_LONG_CONN_PET_LOGIN);
		// Kept in the field so tearDown can destroy it; the wait below makes sure the login
		// broadcast came through first.
		longConn = AppTestSupport.runStartedLongConn();
		until(() -> !logins.isEmpty());
		return home;
	}

	/** The messages that the long connection will broadcast under the action. */
	private static List<String> received(String action) {
		// A copy-on-write list lets until read the messages while the receiver appends to them.
		List<String> messages = new CopyOnWriteArrayList<String>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Each broadcast carries an RspBundle under EXTRA_BUNDLE; only its message text is
				// kept.
				messages.add(((RspBundle) intent.getSerializableExtra(LongConnBroadcast.EXTRA_BUNDLE)).message);
			}
		}, new IntentFilter(action));
		return messages;
	}

	private static BaseHttpNet.HttpResult answer(final String[] answer) {
		return new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				answer[0] = result;
			}

			public void onFail(String method, String error) {
				// Throwing turns a failed request into a test failure instead of leaving until
				// waiting for an answer that never comes.
				throw new AssertionError(method + " " + error);
			}
		};
	}

	/** Picks Google in the settings' map type dialog. */
	private static void chooseGoogleMaps() {
		MineSystemSetActivity settings = Robolectric.buildActivity(MineSystemSetActivity.class).setup().get();
		settings.findViewById(R.id.system_modify_map_type_textview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
	}

	private static Activity menu(MainActivity home, int item) {
		((GridView) home.findViewById(R.id.home_menu_gridview)).performItemClick(null, item, item);
		return home;
	}

	/** The screen that the activity started last, set up. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails fast if the previous screen started a different activity than expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(screen, intent).setup().get();
		// Idles after setup so work the new screen posted during creation has run before the test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	/** Picks the last 24 hours in the time popup that the track screen opens; the playback bar that then shows. */
	private static SeekBar lastDay() {
		// One second of looper time lets the track screen show its time popup before a choice is
		// made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		latestPopup().findViewById(R.id.track_yit_textview).performClick();
		// Advances the looper in 100 ms steps until the popup holding the seek bar has replaced
		// the time popup.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return latestPopup().findViewById(R.id.track_play_seekbar) != null;
		});
		return (SeekBar) latestPopup().findViewById(R.id.track_play_seekbar);
	}

	private static View latestPopup() {
		// The application shadow keeps the most recently shown popup, which is the one the track
		// screen opened last.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	/** Waits for the playback, cutting its pauses between points short. */
	private static void play(BooleanSupplier done) {
		until(() -> {
			// Called on every poll, so each pause between points is cut short as soon as it
			// starts.
			AMapTrackTest.skipPause();
			return done.getAsBoolean();
		});
		// Runs whatever the last playback step posted before the caller checks markers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a button in a Google map's info window, which takes touches. */
	private static void touch(View button) {
		// Waits for layout, since a touch at (1, 1) on a view that has no size yet would land
		// outside it.
		until(() -> button.getWidth() > 0);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same time and point make a tap, not a long press or a drag.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String text(Activity screen, int id) {
		// Looked up through the decor view so views in the whole window are found; a missing view
		// gives "" so until conditions can poll before it exists.
		TextView view = (TextView) screen.getWindow().getDecorView().findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	private static AMap aMap(FragmentActivity screen) {
		return ((com.amap.api.maps.SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.amap)).getMap();
	}

	private static GoogleMap gMap(FragmentActivity screen) {
		return ((com.google.android.gms.maps.SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
	}

	private static String coordinates(double lat, double lng) {
		// Locale.US keeps a dot as the decimal separator; for example 22.543847, 113.912316 gives
		// "22.543847, 113.912316".
		return String.format(Locale.US, "%.6f, %.6f", lat, lng);
	}

	private Date ago(int minutes) {
		// The long constant keeps the product in long arithmetic; 10 minutes gives 600000 ms.
		return new Date(now - minutes * 60000L);
	}

	/** As the screens show a GPS point's time. */
	private String time(int minutesAgo) {
		return ago(minutesAgo).toLocaleString();
	}
}
