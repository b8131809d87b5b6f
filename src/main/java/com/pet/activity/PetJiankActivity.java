/*
 * Shows a pet's health index as a seven-point line chart of past values, with a weekday and date
 * under each point, and sets two rating bars from a quality response. onCreate runs titles, views,
 * values and listeners in that order, because initValues draws the chart into views that initViews
 * looks up. initValues sends two DeviceHttpNet requests with this activity as the callback and
 * draws a zero chart at once. onSuccess then either stores the history in data and redraws, or
 * fills the rating bars. The field data is shared between the request callback and initChartOne.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.vo.PetHealthQuality;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.pet.chart.BaseChart;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 宠物健康指数
 *
 */
public class PetJiankActivity extends BaseActivity implements BaseHttpNet.HttpResult, View.OnClickListener {

	private static final String TAG = PetJiankActivity.class.getSimpleName();

	private LinearLayout chartLayout_one;
	private GraphicalView mChartView_one;
	private BaseChart abstractDemoChart;
	private TextView pet_doctor_textview, pet_jiank_zhis_textview;
	private RatingBar pet_jiank_shuimianzl_ratingbar,
			pet_jiank_huodongzl_ratingbar;
	/**
	 * History values from the previous_health_petid response, one per chart point at x = 1..7; it
	 * stays null until that response arrives, and until then initChartOne fills it with seven
	 * zeros.
	 */
	private double[] data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_jiank);
		initTitles();
		// Views must be looked up before initValues, which calls initChartOne and so writes to
		// chartLayout_one and pet_jiank_zhis_textview.
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.pet_jiankzs));
		// This activity is passed as the listener, and onClick handles R.id.title_back_textview by
		// finishing.
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_doctor_textview = (TextView) findViewById(R.id.pet_doctor_textview);
		pet_jiank_zhis_textview = (TextView) findViewById(R.id.pet_jiank_zhis_textview);
		chartLayout_one = (LinearLayout) findViewById(R.id.chart_one);
		pet_jiank_huodongzl_ratingbar = (RatingBar) findViewById(R.id.pet_jiank_huodongzl_ratingbar);
		pet_jiank_shuimianzl_ratingbar = (RatingBar) findViewById(R.id.pet_jiank_shuimianzl_ratingbar);

	}

	@Override
	protected void initValues() {
		getIntent().getFloatExtra("health", 0);
		// The pet id drives both requests below; a null id stops the history request in
		// initNetData but is still passed to the quality request.
		String petId = getIntent().getStringExtra("petid");
		initNetData(petId);
		// Must exist before initChartOne runs, since initChartOne calls buildRenderer,
		// setChartSettings and buildDataset on it.
		abstractDemoChart = new BaseChart();
		//健康质量
		new DeviceHttpNet().healthQualityPetid(PetJiankActivity.this,
				PetJiankActivity.this, petId);
		// Draws at once with whatever data holds, seven zeros if no history has arrived yet, so
		// the chart area is filled while the request is pending.
		initChartOne();
	}


	@Override
	protected void initListeners() {
		pet_doctor_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.pet_doctor_textview:
			// The doctor text opens HomeHospitalActivity on top of this screen; this activity is
			// not finished, so Back returns here.
			Intent intent1 = new Intent(PetJiankActivity.this,
					HomeHospitalActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// 网络请求数据
	private void initNetData(String petId) {
		// Without a logged-in user or a pet id, this shows the login toast and skips the history
		// request, so data stays null and the chart keeps its zero line.
		if (Utils.getUser() == null || petId == null) {
			CommonUtil.showToast(
					PetJiankActivity.this,
					getResources().getString(
							R.string.globar_login_toast));
			return;
		}
		//健康档案历史健康指数
		new DeviceHttpNet().previousHealthPetid(PetJiankActivity.this,
				PetJiankActivity.this, petId);
	}

	@SuppressLint("ResourceAsColor")
	private void initChartOne() {
		try {
			// Clearing first lets repeated calls (the first draw, then each history response)
			// replace the old chart instead of stacking views; if anything below throws, the
			// layout is left empty.
			chartLayout_one.removeAllViews();
			String[] titles = new String[1];
			titles[0] = getResources().getString(R.string.pet_jiankzs);
			List<double[]> v = new ArrayList<double[]>();
			// Fixed x positions 1 to 7, matched index by index with data, so data[6] sits at x =
			// 7, the newest point.
			v.add(new double[] {1,2,3,4,5,6,7 });
			List<double[]> values = new ArrayList<double[]>();
			if(data == null)
				data = new double[] { 0,0,0,0 ,0 ,0 ,0};
			values.add(data);
			int[] colors = new int[] { Color.WHITE };
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
			XYMultipleSeriesRenderer renderer = abstractDemoChart.buildRenderer(
					colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				XYSeriesRenderer r = (XYSeriesRenderer) renderer
						.getSeriesRendererAt(i);
				r.setFillPoints(true);
			}
			// An x range of 0.5 to 7.5 leaves half a slot of padding around points 1 to 7; the y
			// range is fixed at 0 to 100.
			abstractDemoChart.setChartSettings(renderer, "", "", "", 0.5, 7.5, 0,
					100, Color.LTGRAY, Color.LTGRAY);
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); each case rotates which
			// pet_xingq_ string goes on which x position.
			int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			switch (weekIndex) {
			// Every case uses the same dates: position 7 is now minus one day and position k from
			// 1 to 6 is now minus (8 - k) days, so the axis spans the seven days ending yesterday.
			// For weekIndex w, position k takes pet_xingq_((k + w - 2) mod 7 + 1); here w = 1
			// gives position k the string pet_xingq_k.
			case 1:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				// The day offsets are int products; the largest, 1000 * 60 * 60 * 24 * 7 =
				// 604,800,000 ms, stays within int range before it is subtracted from the long
				// millisecond clock.
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			// Example for w = 2: yesterday's point at x = 7 gets pet_xingq_1 and x = 1, seven days
			// back, gets pet_xingq_2, one step on from the Sunday case.
			case 2:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			case 3:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			case 4:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			case 5:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			case 6:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;
			case 7:
				renderer.addXTextLabel(7,
						(getString(R.string.pet_xingq_6) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24, "MM/dd"));
				renderer.addXTextLabel(1,
						(getString(R.string.pet_xingq_7) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 7, "MM/dd"));
				renderer.addXTextLabel(2,
						(getString(R.string.pet_xingq_1) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 6, "MM/dd"));
				renderer.addXTextLabel(3,
						(getString(R.string.pet_xingq_2) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 5, "MM/dd"));
				renderer.addXTextLabel(4,
						(getString(R.string.pet_xingq_3) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 4, "MM/dd"));
				renderer.addXTextLabel(5,
						(getString(R.string.pet_xingq_4) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 3, "MM/dd"));
				renderer.addXTextLabel(6,
						(getString(R.string.pet_xingq_5) + "\n")
								+ DateTimeUtil.getTime(
										System.currentTimeMillis() - 1000 * 60
												* 60 * 24 * 2, "MM/dd"));
				break;

			}
			// Shows the newest history value truncated toward zero, so 86.7 becomes "86"; a data
			// array shorter than seven throws here, the catch swallows it and the cleared layout
			// stays empty.
			pet_jiank_zhis_textview
					.setText(Double.valueOf(data[6]).intValue() + "");
			// With no automatic labels on either axis, only the weekday and date text labels added
			// above appear.
			renderer.setXLabels(0);
			renderer.setYLabels(0);
			renderer.setBackgroundColor(getResources().getColor(
					R.color.rose_red));
			renderer.setApplyBackgroundColor(true);

			renderer.setAxesColor(Color.TRANSPARENT);
			// The margins get the same colour as the background, so the plot area and its border
			// show as one colour.
			renderer.setMarginsColor(getResources().getColor(R.color.rose_red));
			renderer.setShowGrid(false);

			// Zoom, pan and the legend are turned off, so the seven fixed slots set by
			// setChartSettings stay in view.
			renderer.setZoomButtonsVisible(false);
			renderer.setZoomEnabled(false, false);
			renderer.setPanEnabled(false);
			renderer.setShowLegend(false);

			XYMultipleSeriesDataset dataset = abstractDemoChart.buildDataset(
					titles, v, values);
			// Builds a cubic line chart from the one-series dataset, with a smoothness of 0.5.
			mChartView_one = ChartFactory.getCubeLineChartView(
					PetJiankActivity.this, dataset, renderer, 0.5f);
			chartLayout_one.addView(mChartView_one);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		LogUtil.d(TAG, result);
		// Responses are told apart by method name; the two checks are independent, and a name that
		// matches neither is only logged.
		if (method.equals("previous_health_petid")) {
			// Replaces the history and redraws; a null parse result makes initChartOne fall back
			// to seven zeros.
			data = JsonUtil.fromJson(result, double[].class); // 历史健康指数
			initChartOne();
		}
		if (method.equals("health_quality_petid")) {
			PetHealthQuality pq = JsonUtil.fromJson(result,
					PetHealthQuality.class); // 健康质量
			// The quality values go straight into the rating bars as star ratings.
			pet_jiank_shuimianzl_ratingbar.setRating(pq.getSleepingQuality());
			pet_jiank_huodongzl_ratingbar.setRating(pq.getExerciseQuality());

		}
	}

	@Override
	public void onFail(String method, String result) {
		// Failures of either request go to CommonUtil.errorHandler with the method name and the
		// raw result.
		CommonUtil.errorHandler(PetJiankActivity.this, method, result);
	}

	
}
