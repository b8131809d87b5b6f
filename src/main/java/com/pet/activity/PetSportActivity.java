/*
 * Shows one pet's exercise: an hourly calorie view, a seven-day calorie curve and five circle bars
 * that split the period in `hour` into activity levels. initValues seeds the shown totals `de`
 * from the launching Intent, adds any same-hour BLE deltas cached in ShareUtil, asks the server
 * for today's and the previous week's calories, and starts Bluetooth when the pet has a MAC and
 * bind phone. Once the device connects or validates, getSportDate starts a worker thread that
 * requests sport data every minute while the device is in its walk-dog session. receiveBLEData
 * caches each batch, sums it, merges it onto the Intent snapshot and redraws. onCreate must call
 * initViews before initValues, because initValues writes into the views and charts.
 */
package com.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.vo.DeviceExercise;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.pet.activity.widget.CircleBar;
import com.pet.activity.widget.SportCaloriesView;
import com.pet.bluetooth.BLEReceiveData;
import com.pet.bluetooth.BLESendData;
import com.pet.bluetooth.BluetoothBaseActivity;
import com.pet.bluetooth.CubicBLEDevice;
import com.pet.chart.BaseChart;
import com.pet.util.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.codehaus.jackson.type.TypeReference;

public class PetSportActivity extends BluetoothBaseActivity implements
		BaseHttpNet.HttpResult, View.OnClickListener {
	private static final String TAG = PetSportActivity.class.getName();

	/** 共享文件中存储BLE运动量delta的key前缀 */
	private static final String PREFIX_SHARE_KEY_BLE_EXERCISE_DELTA = "ble_exercise_delta_";
	/**
	 * 在遛狗中间隔多长时间发送一条获取运动量delta
	 */
	private static final long FREQUENCY_GET_BATTERY = 60 * 1000;

	private LinearLayout sport_layout;
	private SportCaloriesView sportView;
	/**
	 * One slot per hour of the day (index 0 to 23), drawn by sportView; server values and BLE sums
	 * are written into it by index.
	 */
	private float[] calories = new float[24];// 当日卡路里
	private TextView title_back_textview;
	private LinearLayout chartLayout_two;// 第一张图

	private CircleBar circlebar_one;
	private CircleBar circlebar_two;
	private CircleBar circlebar_three;
	private CircleBar circlebar_four;
	private CircleBar circlebar_five;

	private TextView textview_one;
	private TextView textview_two;
	private TextView textview_three;
	private TextView textview_four;
	private TextView textview_five;
	private TextView pet_sport_today_carories;// 今日卡路里

	private BaseChart abstractDemoChart;

	/**
	 * Totals the bars and the calorie text show; replaced by each merge of BLE deltas and left
	 * null when the Intent has no DeviceExercise.
	 */
	private DeviceExercise de;

	private GraphicalView mChartView_two;
	/**
	 * Seven daily totals plotted at x positions 1 to 7 of the weekly curve; all zeros until the
	 * previous-calories reply arrives.
	 */
	private double[] sevenCalories = new double[7];

	/**
	 * Length of the analysed period in hours, from the "hour" extra (0 if absent); every circle
	 * bar scales by hour * 3600 seconds.
	 */
	private int hour;// 遛狗过程中遛狗时间段

	/**
	 * Whole-number part of de's calories, kept as a float, so 123.9 is shown as "123.0".
	 */
	private float todayCalory;// 今日热量

	private Pet pet;
	/**
	 * Copy of the Intent's DeviceExercise; each merge passes this copy, not the current de, to
	 * Utils.refreshSportExercise together with the new deltas.
	 */
	private DeviceExercise tempDe;

	private ShareUtil shareUtil;
	/** 是否在遛狗中间隔地获取运动量delta */
	private volatile boolean isWalkingDog = false;// 是否在遛狗过程中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitle();
		setContentView(R.layout.activity_pet_sport);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	public void onDestroy() {
		// Ending the loop flag makes the polling thread leave its while loop, but only after its
		// current 60-second sleep ends.
		isWalkingDog = false;
		super.onDestroy();
	}

	/**
	 * 当遛狗时后，每隔一定时间与宠物交互，获取运动量delta
	 */
	private synchronized void getSportDate() {
		// Synchronized together with the flag check, so bleHasConnected and bleValidateUserOK can
		// both call this without starting two polling threads. Nothing starts when bleManager or
		// its device is null, or when the connection session is not WALK_DOG.
		if (isWalkingDog) {
			LogUtil.w(TAG, "已经启动了间隔地获取运动量delta");
		} else if (null != bleManager && null != bleManager.cubicBLEDevice) {
			if (CubicBLEDevice.SessionState.WALK_DOG == bleManager.cubicBLEDevice
					.getConnSession()) {
				LogUtil.d(TAG, " <----- 启动间隔地获取运动量delta");
				isWalkingDog = true;
				// The loop runs on a plain thread so its sleeps never block the UI thread;
				// isWalkingDog is the only stop signal it reads.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits one second after the start before the first request.
							Thread.sleep(1000);
							while (isWalkingDog) {
								LogUtil.d(TAG, " <----- 获取运动量delta");
								// 17 is the flag value that receiveBLEData's switch handles as a
								// sport-upload reply.
								flag = 17;
								BLESendData
										.sendUploadSportBLEData(bleManager.cubicBLEDevice);
								// The delegate and the notification on the given service and
								// characteristic are set again on every pass, after each request
								// is sent.
								bleManager.cubicBLEDevice
										.setBLEBroadcastDelegate(PetSportActivity.this);
								bleManager.cubicBLEDevice
										.setNotification(
												"0000ffe0-0000-1000-8000-00805f9b34fb",
												"0000ffe4-0000-1000-8000-00805f9b34fb",
												true);
								// Waits FREQUENCY_GET_BATTERY (60 000 ms), so a request goes out
								// about once a minute.
								Thread.sleep(FREQUENCY_GET_BATTERY);
							}
						} catch (Exception e) {
							// Any failure, including an interrupted sleep, clears the flag so a
							// later connect callback can start a new thread.
							isWalkingDog = false;
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				LogUtil.w(TAG, "getSportDate() 当前非遛狗状态，不通过蓝牙获取运动量delta");
			}
		}
	}

	/**
	 * 初始化标题
	 * 
	 */
	@Override
	protected void initTitles() {

	}

	/**
	 * 初始化界面View控件
	 * 
	 */
	@Override
	protected void initViews() {
		chartLayout_two = (LinearLayout) findViewById(R.id.chart_two);
		sport_layout = (LinearLayout) findViewById(R.id.sport_layout);
		sportView = new SportCaloriesView(PetSportActivity.this);
		sport_layout.addView(sportView);

		title_back_textview = (TextView) findViewById(R.id.title_back_textview);
		circlebar_one = (CircleBar) findViewById(R.id.circlebar_one);
		circlebar_two = (CircleBar) findViewById(R.id.circlebar_two);
		circlebar_three = (CircleBar) findViewById(R.id.circlebar_three);
		circlebar_four = (CircleBar) findViewById(R.id.circlebar_four);
		circlebar_five = (CircleBar) findViewById(R.id.circlebar_five);

		textview_one = (TextView) findViewById(R.id.textview_one);
		textview_two = (TextView) findViewById(R.id.textview_two);
		textview_three = (TextView) findViewById(R.id.textview_three);
		textview_four = (TextView) findViewById(R.id.textview_four);
		textview_five = (TextView) findViewById(R.id.textview_five);

		pet_sport_today_carories = (TextView) findViewById(R.id.pet_sport_today_carories);
	}

	/** 初始化值 */
	@Override
	protected void initValues() {
		// Must be created before the cache read below and before any BLE reply is cached in
		// receiveBLEData.
		shareUtil = new ShareUtil(this);

		Intent intent = getIntent();
		// May be null; every chart method then shows the zero state.
		de = (DeviceExercise) intent.getSerializableExtra("DeviceExercise");
		if (de != null) {
			tempDe = (DeviceExercise) de.clone();
		}

		hour = intent.getIntExtra("hour", 0);
		pet = (Pet) intent.getSerializableExtra("pet");

		// Stays true when no cache exists or every cached entry passes the hour and day test
		// below.
		boolean isCacheDataOk = true;
		String cacheJson = shareUtil.getString(
				PREFIX_SHARE_KEY_BLE_EXERCISE_DELTA + pet.getDeviceId(), null);
		if (!TextUtils.isEmpty(cacheJson)) {
			List<DeviceExercise> result1 = JsonUtil.fromJson(cacheJson,
					new TypeReference<List<DeviceExercise>>() {
					});
			// Collects the sums of all cached deltas; its time ends as the time of the last entry.
			DeviceExercise tDe = new DeviceExercise();
			for (int i = 0; i < result1.size(); i++) {

				DeviceExercise deltaExercise = result1.get(i);
				int newHour = Integer.valueOf(DateTimeUtil.DateToString(
						new Date(), "HH"));
				int oldHour = Integer.valueOf(DateTimeUtil.DateToString(
						deltaExercise.getTime(), "HH"));
				// A single entry from an earlier hour than now makes the whole cached list
				// invalid, and nothing from it is applied. Hours are compared within the same day:
				// an entry from 14:xx read at 15:xx is dropped, and so is any entry from another day.
				if (newHour > oldHour
						|| !DateTimeUtil.DateToString(new Date(), "yyyyMMdd").equals(
								DateTimeUtil.DateToString(deltaExercise.getTime(), "yyyyMMdd"))) {
					LogUtil.w(TAG, "缓存的数据无效");
					isCacheDataOk = false;
					break;
				}

				// 如果缓存的数据是最新的
				LogUtil.e(
						TAG,
						"时间：" + deltaExercise.getTime()
								+ "---卡路里："
								+ deltaExercise.getCalories()
								+ "---静卧："
								+ deltaExercise.getSit()
								+ "---剧烈："
								+ deltaExercise.getStrenuous()
								+ "---缓慢："
								+ deltaExercise.getSlumber()
								+ "---轻微："
								+ deltaExercise.getUniform());

				tDe.setTime(deltaExercise.getTime());
				tDe.setCalories(tDe.getCalories() + deltaExercise.getCalories());
				tDe.setSit(tDe.getSit() + deltaExercise.getSit());
				tDe.setStrenuous(tDe.getStrenuous()
						+ deltaExercise.getStrenuous());
				tDe.setSlumber(tDe.getSlumber() + deltaExercise.getSlumber());
				tDe.setUniform(tDe.getUniform() + deltaExercise.getUniform());
			}
			// Cached deltas are applied only when the loop finished without finding a stale entry.
			if (isCacheDataOk) {
				LogUtil.d(TAG, "缓存的数据有效，进行累加");
				// Example: with the Intent snapshot at 300 calories and cached deltas of 20 and
				// 15, refreshSportExercise gets tempDe and a delta object holding 35.
				de = Utils.refreshSportExercise(tempDe, tDe);

				// Writes the delta sum into the slot after the current hour: at 14:xx it sets
				// calories[15]; at 23:xx timeNum is 24 and no slot is written.
				int timeNum = Integer.valueOf(DateTimeUtil.DateToString(
						new Date(), "HH")) + 1;
				LogUtil.e(TAG, "更新几点的卡路里数据： " + timeNum);
				if (tDe != null && tDe.getCalories() != null
						&& timeNum < calories.length) {
					calories[timeNum] = tDe.getCalories();
				}
				sportView.setDeviceData(calories);
			}
		}

		if (de != null) {
			todayCalory = de.getCalories().intValue();// 卡路里转化为整数
			pet_sport_today_carories.setText("今日消耗卡路里：" + todayCalory + "卡");
		}

		DeviceHttpNet ltHttpNet = new DeviceHttpNet();
		// Both requests answer through onSuccess or onFail with this activity as the callback; the
		// method name tells the replies apart.
		ltHttpNet.todayCaloriesPetid(this, PetSportActivity.this, pet.getPetId());// 获取今日卡路里

		DeviceHttpNet ltHttpNet1 = new DeviceHttpNet();
		ltHttpNet1.previousCaloriesPetid(this, PetSportActivity.this,
				pet.getPetId());// 获取前七天卡路里

		// The weekly curve is drawn first from the all-zero sevenCalories and drawn again when the
		// previous-calories reply arrives.
		abstractDemoChart = new BaseChart();
		initChartTwo();
		initChartTrhee();
		initChartFour();
		initChartFive();
		initChartSix();
		initChartSeven();

		// Bluetooth starts only with both a MAC and a bind phone; without them the screen shows
		// only Intent, cache and server data.
		if (null != pet && !TextUtils.isEmpty(pet.getBleMac())
				&& !TextUtils.isEmpty(pet.getBindPhone())) {
			super.setDeviceMac(pet.getBleMac(), pet.getBindPhone());
			this.initBluetooth();
		}
	}

	/**
	 * 初始化事件Listener
	 * 
	 */
	@Override
	protected void initListeners() {
		title_back_textview.setOnClickListener(this);
	}

	/**
	 * 事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;

		default:
			break;
		}
	}

	// ************************************************************周运动走势折线图************************************************************************

	private void initChartTwo() {

		// Cleared first because onSuccess calls this method again, and a second chart view would
		// otherwise be stacked below the first.
		chartLayout_two.removeAllViews();
		String[] titles = new String[] { getString(R.string.pet_jiankzs) };
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			// One x array per title: seven positions, with position 7 for yesterday and position 1
			// for seven days ago.
			x.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		}
		List<double[]> values = new ArrayList<double[]>();
		values.add(sevenCalories);

		int[] colors = new int[] { getResources().getColor(R.color.white) };// 折线颜色
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = abstractDemoChart.buildRenderer(
				colors, styles);
		// Each series gets filled point markers; the one colour and style above produce one series
		// renderer.
		int length = renderer.getSeriesRendererCount();// 设置图表中的折现
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// setChartSettings(mRenderer, 标题, x轴数据,y轴数据, x轴最小值, x轴最大值, y轴最小值,
		// y轴最大值, 坐标点的颜色), 坐标轴上线线颜色
		abstractDemoChart.setChartSettings(renderer, "", "", "", 0.5, 7.5, 0,
				20000, Color.LTGRAY, Color.LTGRAY);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Each case shifts the seven
		// pet_xingq strings by one, and position p always gets the date now minus (8 - p) days.
		// Example: on a Wednesday (4), position 7 gets pet_xingq_3 with yesterday's MM/dd and
		// position 1 gets pet_xingq_4 with the date seven days back.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		switch (today) {
		case 1: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		case 2: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		case 3: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));

		}
			break;
		case 4: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		case 5: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		case 6: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		case 7: {
			renderer.addXTextLabel(
					7,
					getString(R.string.pet_xingq_6)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					1,
					getString(R.string.pet_xingq_7)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					2,
					getString(R.string.pet_xingq_1)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					3,
					getString(R.string.pet_xingq_2)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					4,
					getString(R.string.pet_xingq_3)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					5,
					getString(R.string.pet_xingq_4)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(
					6,
					getString(R.string.pet_xingq_5)
							+ "\n"
							+ DateTimeUtil.getTime(System.currentTimeMillis()
									- 2 * 24 * 60 * 60 * 1000, "MM/dd"));
		}
			break;
		default:
			break;
		}

		renderer.setChartTitle("周运动走势");
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsColor(-1);
		// Zero numeric labels on both axes, so only the text labels added above appear under the
		// curve.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		renderer.setApplyBackgroundColor(true);
		// 设置轴线颜色
		renderer.setAxesColor(Color.WHITE);
		// 设置图跟边界距离
		renderer.setMargins(new int[] { 20, 30, 15, 15 });
		// Alpha 0 makes the margin area fully transparent, so the layout background shows around
		// the plot.
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.setXLabelsColor(Color.WHITE);
		renderer.setShowGrid(false); // 不显示网格
		renderer.setZoomButtonsVisible(false); // 不显示放大缩小button

		renderer.setZoomEnabled(false, false);// 禁止放大缩小
		renderer.setPanEnabled(false);// 禁止拖动
		renderer.setShowLegend(false); // 不显示图例
		XYMultipleSeriesDataset dataset = abstractDemoChart.buildDataset(
				titles, x, values);
		// 0.5f sets how smooth the cubic curve is between the seven points.
		mChartView_two = ChartFactory.getCubeLineChartView(
				PetSportActivity.this, dataset, renderer, 0.5f);// 曲线

		chartLayout_two.addView(mChartView_two);

	}

	// **************************************************************第2个饼状图**********************************************************************

	private void initChartTrhee() {
		// Example: hour = 5 and slumber = 40 give a max of 18000 s, progress 5 * 3600 * 40 / 100 =
		// 7200, a "40.0%" label and 5 * 0.4 = 2.0 hours in the text. The other activity bars use
		// the same formula with their own percentage field.
		circlebar_one.setMax(hour * 3600);
		if (de != null) {
			circlebar_one.setProgress(
					(int) (hour * 3600 * de.getSlumber().floatValue() / 100),
					1,
					converFloat(de.getSlumber().floatValue()) + "%");
			// The percentage fields are read as 0 to 100, so dividing by 100 turns them into a
			// fraction of the hours.
			double time = hour * (de.getSlumber().floatValue() / 100.0);
			textview_one.setText(converPres(time) + "小时" + "\n"
					+ getString(R.string.pet_yundfx_jingw));
		} else {
			textview_one.setText("0" + "小时\n" + getString(R.string.pet_yundfx_jingw));
			circlebar_one.setProgress(0, 1);
		}
	}

	// *************************************************************第3个饼状图***********************************************************************
	private void initChartFour() {
		circlebar_two.setMax(hour * 3600);
		if (de != null) {
			circlebar_two.setProgress((int) (hour * 3600 * de.getSit()
					.floatValue() / 100), 3,
					converFloat(de.getSit().floatValue()) + "%");
			double time = hour * (de.getSit().floatValue() / 100.0);
			textview_two.setText(converPres(time) + "小时" + "\n"
					+ getString(R.string.pet_yundfx_qingw));
		} else {
			textview_two.setText("0" + "小时" + "\n" + getString(R.string.pet_yundfx_qingw));
			circlebar_two.setProgress(0, 3);
		}
	}

	// **************************************************************第4个饼状图**********************************************************************
	private void initChartFive() {
		// Only this bar measures against a full day: hour = 6 gives 21600 of 86400 seconds, a
		// quarter of the ring.
		circlebar_three.setMax(24 * 3600);
		if (de != null) {
			circlebar_three.setProgress(hour * 3600, 2);
			textview_three.setText(hour + "小时" + "\n"
					+ getString(R.string.pet_yundfx_zongsz));
		} else {
			textview_three.setText("0" + "小时" + "\n" + getString(R.string.pet_yundfx_zongsz));
			circlebar_three.setProgress(0, 2);
		}
	}

	// **************************************************************第5个饼状图**********************************************************************
	private void initChartSix() {
		circlebar_four.setMax(hour * 3600);
		if (de != null) {
			circlebar_four.setProgress((int) (hour * 3600 * de.getUniform()
					.floatValue() / 100), 4,
					converFloat(de.getUniform().floatValue()) + "%");
			double time = hour * (de.getUniform().floatValue() / 100.0);
			textview_four.setText(converPres(time) + "小时" + "\n"
					+ getString(R.string.pet_yundfx_huanm));
		} else {
			textview_four.setText("0" + "小时" + "\n" + getString(R.string.pet_yundfx_huanm));
			circlebar_four.setProgress(0, 4);
		}

	}

	// **************************************************************第6个饼状图**********************************************************************
	private void initChartSeven() {
		circlebar_five.setMax(hour * 3600);
		if (de != null) {
			circlebar_five
					.setProgress(
							(int) (hour * 3600 * de.getStrenuous()
									.floatValue() / 100), 5,
							converFloat(de.getStrenuous().floatValue()) + "%");
			double time = hour * (de.getStrenuous().floatValue() / 100.0);
			textview_five.setText(converPres(time) + "小时" + "\n"
					+ getString(R.string.pet_yundfx_jul));
		} else {
			textview_five.setText("0" + "小时" + "\n" + getString(R.string.pet_yundfx_jul));
			circlebar_five.setProgress(0, 5);
		}
	}

	/**
	 * 消息回调
	 * 
	 * @param method
	 *            请求标识
	 * @param result
	 *            返回实体类
	 */
	@Override
	public void onSuccess(String method, String result) {
		// An empty or unparsable today reply leaves the current hourly values as they are.
		if (method.equals("today_calories_petid")) {
			float[] netCalories = JsonUtil.fromJson(result, float[].class);
			if (netCalories == null || netCalories.length < 1)
				return;
		
			for (int i = 0; i < netCalories.length; i++) {
				// Only positive server values overwrite a slot, so an hour already filled from BLE
				// deltas is kept when the server reports 0 for it.
				if(netCalories[i] > 0){
					calories[i] = netCalories[i];
				}
				
			}
			sportView.setDeviceData(calories);

		} else if (method.equals("previous_calories_petid")) {
			// The reply replaces the whole seven-value array, and the curve is rebuilt from it.
			sevenCalories = JsonUtil.fromJson(result, double[].class);
			initChartTwo();
		}
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
	}

	// 转为保留一位小数
	private double converPres(Double d) {
		// Rounds to one decimal with US symbols so the dot always parses back; parseDouble ignores
		// the pattern's trailing space. Example: 2.345 becomes "2.3 " and then 2.3.
		NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(nf.format(d));
	}

	// 转为保留一位小数
	private float converFloat(float d) {
		// Same one-decimal rounding for the percentage labels, e.g. 33.33 becomes 33.3.
		NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
		return Float.parseFloat(nf.format(d));
	}

	@Override
	public boolean isScanWhenOncreate() {
		return true;
	}

	/** 收到BLE数据，获取运动信息 */
	@Override
	public void receiveBLEData(int flag, byte[] data) {
		// Only flag 17 is handled; other flags fall through with nothing done.
		switch (flag) {
		case 17:
			List<DeviceExercise> result1 = BLEReceiveData
					.receiveUploadSportBLEData(data);
			if (null != result1 && result1.size() > 0) {
				LogUtil.e(TAG, "BLE上传运动量返回几条： " + result1.size());
				try {
					// The raw list replaces any earlier cache for this device, so initValues on a
					// later opening sees only the newest batch. A failed write is logged, and the
					// display still updates below.
					shareUtil.setShare(
							PREFIX_SHARE_KEY_BLE_EXERCISE_DELTA
									+ pet.getDeviceId(),
							JsonUtil.toJson(result1));
					LogUtil.d(TAG, "缓存BLE运动量OK");
				} catch (IOException e) {
					LogUtil.w("缓存BLE运动量FAIL", e);
				}

				// Summed the same way as the cache in initValues, but stamped with the current
				// time instead of an entry's time.
				DeviceExercise tDe = new DeviceExercise();
				// 进行数据累加
				for (int i = 0; i < result1.size(); i++) {
					DeviceExercise deltaExercise = result1.get(i);

					LogUtil.e(
							TAG,
							"时间：" + deltaExercise.getTime()
									+ "---卡路里："
									+ deltaExercise.getCalories()
									+ "---静卧："
									+ deltaExercise.getSit()
									+ "---剧烈："
									+ deltaExercise.getStrenuous()
									+ "---缓慢："
									+ deltaExercise.getSlumber()
									+ "---轻微："
									+ deltaExercise.getUniform());

					tDe.setCalories(tDe.getCalories()
							+ deltaExercise.getCalories());
					tDe.setSit(tDe.getSit() + deltaExercise.getSit());
					tDe.setStrenuous(tDe.getStrenuous()
							+ deltaExercise.getStrenuous());
					tDe.setSlumber(tDe.getSlumber() + deltaExercise.getSlumber());
					tDe.setUniform(tDe.getUniform() + deltaExercise.getUniform());
				}

				tDe.setTime(Calendar.getInstance().getTime());
				// The merge always starts from the Intent snapshot tempDe, so de holds that
				// snapshot plus this batch only.
				de = Utils.refreshSportExercise(tempDe, tDe);

				// Redraws all five circle bars from the merged de; the weekly curve is not
				// touched.
				initChartTrhee();// 更新各个运动饼的数据
				initChartFour();
				initChartFive();
				initChartSix();
				initChartSeven();
				if (de != null) {
					todayCalory = de.getCalories().intValue();
					pet_sport_today_carories.setText("今日消耗卡路里：" + todayCalory
							+ "卡");
				}

				// The batch sum goes into the slot after the current hour, as in initValues; at
				// 23:xx no slot is written.
				int timeNum = Integer.valueOf(DateTimeUtil.DateToString(
						new Date(), "HH")) + 1;
				LogUtil.e(TAG, "更新几点的卡路里数据： " + timeNum);
				if (tDe != null && tDe.getCalories() != null
						&& timeNum < calories.length) {
					calories[timeNum] = tDe.getCalories();
				}
				sportView.setDeviceData(calories);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void bleHasConnected() {
		// This and bleValidateUserOK both try to start polling; the flag check in getSportDate
		// lets only the first start a thread.
		getSportDate();
	}

	@Override
	public void bleValidateUserOK() {
		getSportDate();
	}

}
