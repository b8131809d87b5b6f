/*
 * Shows a seven-day chart of values for the Pet passed in the intent under "pet", plus two rating
 * bars. initValues draws the chart first from zeros, then fires two DeviceHttpNet requests whose
 * replies both come back through onSuccess, told apart by method name. A "previous_mood_petid"
 * reply replaces the mood array and rebuilds the chart in place. A "health_quality_petid" reply
 * sets the sleeping and exercise ratings. The mood field is the only data shared between the
 * network callback and the chart builder, and the chart is only ever drawn into chartLayout_one.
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
import com.common.net.vo.Pet;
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
 * Acts as its own click listener and HTTP result handler, so every tap and every request reply on
 * this screen reports back to this instance.
 */
public class PetXinqActivity extends BaseActivity implements BaseHttpNet.HttpResult,
		View.OnClickListener {

	private LinearLayout chartLayout_one;
	/**
	 * Builds the renderer and dataset for the chart, so it must exist before initChartOne runs.
	 */
	private BaseChart abstractDemoChart;
	/**
	 * Replaced on every initChartOne call, so only the latest view sits in chartLayout_one.
	 */
	private GraphicalView mChartView_one;
	private Pet pet;
	private TextView pet_doctor_textview, pet_xinq_zhis_textview;

	/**
	 * Seven y values, one per x position from 1 to 7, with index i plotted at position i+1. It is
	 * null until the first chart build fills it with zeros or a server reply replaces it.
	 */
	private double[] mood;

	private RatingBar pet_jiank_huodongzl_ratingbar,
			pet_jiank_shuimianzl_ratingbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_xinq);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getString(R.string.pet_xinqzs));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_doctor_textview = (TextView) findViewById(R.id.pet_doctor_textview);
		pet_xinq_zhis_textview = (TextView) findViewById(R.id.pet_xinq_zhis_textview);
		chartLayout_one = (LinearLayout) findViewById(R.id.chart_one);
		pet_jiank_huodongzl_ratingbar = (RatingBar) findViewById(R.id.pet_jiank_huodongzl_ratingbar);
		pet_jiank_shuimianzl_ratingbar = (RatingBar) findViewById(R.id.pet_jiank_shuimianzl_ratingbar);
	}

	@Override
	protected void initValues() {
		// A missing pet or an empty device id skips the mood request, so the chart keeps its zero
		// line.
		pet = (Pet) getIntent().getSerializableExtra("pet");
		if (pet != null) {
			if (pet.getDeviceId() != null && !pet.getDeviceId().equals("")) {
						initNetData(pet.getPetId());
			}
		}
		// Created here so that initChartOne, two lines down, has a chart helper to build with.
		abstractDemoChart = new BaseChart();
		// Health ratings are requested whether or not a device id exists, and the reply lands in
		// onSuccess.
		new DeviceHttpNet().healthQualityPetid(this, this, pet.getPetId());
		// Draws a placeholder chart at once so the screen is not empty while replies are pending;
		// a mood reply redraws it.
		initChartOne();
	}

	@Override
	protected void initListeners() {
		pet_doctor_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back button from the title bar, wired to this listener in initTitles.
		case R.id.title_back_textview:
			finish();
			break;
        case R.id.pet_doctor_textview:
        	Intent intent=new Intent(this, HomeHospitalActivity.class);
	        startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Mood history is only requested for a logged-in user. Otherwise a toast appears and mood
	 * stays at its zero default.
	 */
	private void initNetData(String petID) {
		if(Utils.getUser() == null){
        	CommonUtil.showToast(this, getResources().getString(R.string.globar_login_toast));
        }else{
        	new DeviceHttpNet().previousMoodPetid(this, this, petID);
        }
		
	}

	/**
	 * Rebuilds the whole chart from the current mood array. It can be called again after each
	 * reply because it clears the layout first and starts from a fresh renderer and dataset.
	 */
	@SuppressLint("ResourceAsColor")
	private void initChartOne() {
		// Removes the previous chart view so that a redraw after a server reply does not stack a
		// second chart below the first.
		chartLayout_one.removeAllViews();
		String[] titles = new String[] { getString(R.string.pet_xinqzs) };
		List<double[]> x = new ArrayList<double[]>();
		// Fixed x positions; only their text labels change with the day of the week.
		x.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		List<double[]> values = new ArrayList<double[]>();
		// The zero fill lets the first draw, made before any reply, still plot seven points.
		if (mood == null) {
			mood = new double[] { 0, 0, 0, 0, 0, 0, 0 };
		}
		values.add(mood);
		int[] colors = new int[] { Color.WHITE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE};
		// One white series with circle markers; the loop below fills each marker.
		XYMultipleSeriesRenderer renderer = abstractDemoChart.buildRenderer(
				colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// X bounds of 0.5 to 7.5 leave half a step around positions 1 and 7, and the y range
		// passed is 0 to 100.
		abstractDemoChart.setChartSettings(renderer, "", "", "", 0.5, 7.5, 0,
				100, Color.LTGRAY, Color.LTGRAY);
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 to 7 and picks which weekday string starts the axis.
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		// X positions 1..7 cover the last seven days, oldest first; position 7 is yesterday
		switch (weekday) {
		case 1:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_2) + "\n" 
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 2:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 3:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 4:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 5:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 6:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;
		case 7:
			renderer.addXTextLabel(1, getString(R.string.pet_xingq_7) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(2, getString(R.string.pet_xingq_1) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(3, getString(R.string.pet_xingq_2) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(4, getString(R.string.pet_xingq_3) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(5, getString(R.string.pet_xingq_4) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(6, getString(R.string.pet_xingq_5) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000, "MM/dd"));
			renderer.addXTextLabel(7, getString(R.string.pet_xingq_6) + "\n"
					+ DateTimeUtil.getTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd"));
			break;

		// DAY_OF_WEEK never leaves the range 1 to 7, so this branch is not reached; if it were,
		// the axis would be left without text labels.
		default:
			break;

		}
		// Shows the newest value, at position 7, as a whole number. intValue truncates, so 72.9
		// appears as 72.
		pet_xinq_zhis_textview.setText(Double.valueOf(mood[6]).intValue()
				+ "");
		// Zero automatic labels leaves only the text labels added above on the x axis, and none on
		// the y axis.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		// Background and margins share one colour and the axes are transparent, so the chart
		// blends into the layout.
		renderer.setBackgroundColor(getResources().getColor(
				R.color.rose_red));
		renderer.setApplyBackgroundColor(true);
		renderer.setAxesColor(Color.TRANSPARENT);
		renderer.setMarginsColor(getResources().getColor(R.color.rose_red));
		renderer.setShowGrid(false);
		// Zoom and pan are off so the fixed seven-day window cannot be moved.
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false);
		renderer.setShowLegend(false);
		XYMultipleSeriesDataset dataset = abstractDemoChart.buildDataset(
				titles, x, values);
		// 0.5f is the curve smoothness passed to the cubic line chart.
		mChartView_one = ChartFactory.getCubeLineChartView(this, dataset,
				renderer, 0.5f);
		chartLayout_one.addView(mChartView_one);
	}

	@Override
	public void onSuccess(String method, String result) {
		// Both requests report here, and either may arrive first; the method name tells them
		// apart.
		LogUtil.d("mood", result);
		if (method.equals("previous_mood_petid")) {
			// Replaces the mood array and redraws. The chart expects seven values, to match the
			// seven x positions.
			mood = JsonUtil.fromJson(result, double[].class);
			initChartOne();
		}
		if (method.equals("health_quality_petid")) {
			// Sleeping and exercise quality go straight into their rating bars.
			PetHealthQuality pq = JsonUtil.fromJson(result,
					PetHealthQuality.class);
	    	pet_jiank_shuimianzl_ratingbar.setRating(pq.getSleepingQuality());
	    	pet_jiank_huodongzl_ratingbar.setRating(pq.getExerciseQuality());
		}
	}

	@Override
	public void onFail(String method, String result) {
		// Failures of either request go to the shared error handler, and the current chart and
		// ratings stay as they were.
		CommonUtil.errorHandler(this, method, result);
	}

}
