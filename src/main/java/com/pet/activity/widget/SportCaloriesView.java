/*
 * Draws a bar chart of 24 hourly calorie values above an hour axis labelled every third hour from
 * 0 to 24, with white guide lines marked 90, 60 and 30. onSizeChanged derives the usable width and
 * bar width from the view size, and onDraw then draws the guides, the bars and the axis in that
 * order. setPoint and setNumLine both move the shared field hLineWidth across the chart as an x
 * cursor and reset it to 4 * textDistance at the end, so each pass starts at the left.
 * setDeviceData and setBleDate supply values and request a redraw.
 */
package com.pet.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.common.net.vo.DeviceExercise;

/**
 * 
 * @Fun 显示每小时运动卡路里的柱状图
 * 
 */
public class SportCaloriesView extends View {

	private float[] calories;
	private float distance1;// 两条线高度距离
	private float textDistance;// 文字距边框距离
	private float hLineWidth;
	private float pointDistance;// 每个点的距离
	/**
	 * 3 * distance1 spans 90 calories, so one calorie is distance1 / 30 px. A 90-calorie bar
	 * rising from the baseline at 4 * distance1 reaches y = distance1, the 90 guide line.
	 */
	private float dateHight;// 每单位卡路里对应的高度
	private int mScreenWidth;
	private Context context;
	private int color1;
	private int color2;
	private int color3;
	private int color4;

	public SportCaloriesView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		color1 = Color.parseColor("#0893d8");
		color2 = Color.parseColor("#71dae7");
		color3 = Color.parseColor("#ffaf49");
		color4 = Color.parseColor("#ff8a65");
		distance1 = DisplayUtil.dip2px(context, 30);
		textDistance = DisplayUtil.dip2px(context, 10);
		hLineWidth = 4 * textDistance;
		dateHight = 3 * distance1 / 90f;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		setTextAndLine("90", textDistance, distance1, canvas);
		setTextAndLine("60", textDistance, 2 * distance1, canvas);
		setTextAndLine("30", textDistance, 3 * distance1, canvas);
		setPoint(canvas);
		setNumLine(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mScreenWidth = w - DisplayUtil.dip2px(context, 40);
		// The width splits into 48 slots: 24 bars, each followed by an equal gap. If 480 px remain
		// after the left margin, each bar is 10 px wide and the cursor moves 20 px per hour.
		pointDistance = (mScreenWidth - hLineWidth) / 48;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 绘制左边值
	 */
	private void setTextAndLine(String text, float distance,
			float heightDistance, Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setStrokeWidth(1);
		p.setAntiAlias(true);
		p.setTextSize(30);
		p.setStyle(Paint.Style.FILL);
		canvas.drawText(text, distance, heightDistance, p);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The guide line sits 5dp above the label's text baseline and runs from the left margin to
		// mScreenWidth.
		canvas.drawLine(hLineWidth, heightDistance
				- DisplayUtil.dip2px(context, 5), mScreenWidth, heightDistance
				- DisplayUtil.dip2px(context, 5), paint);
	}

	/**
	 * 打点
	 */
	private void setPoint(Canvas canvas) {

		for (int i = 0; i < 24; i++) {
			Paint p = new Paint();
			p.setStrokeWidth(10);
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			try {
				// Colour bands: below 20 uses color1, 20 to under 40 color2, 40 to under 60
				// color3, and 60 or more color4. For example, 45 gets color3.
				if (calories[i] < 20) {
					p.setColor(color1);
				} else if (calories[i] < 40) {
					p.setColor(color2);
				} else if (calories[i] < 60) {
					p.setColor(color3);
				} else {
					p.setColor(color4);
				}

				canvas.drawRect(hLineWidth, 4 * distance1 - calories[i]
						* dateHight, hLineWidth + pointDistance, 4 * distance1,
						p);
			} catch (Exception e) {
				p.setColor(color3);
				canvas.drawRect(hLineWidth, 4 * distance1, hLineWidth
						+ pointDistance, 4 * distance1, p);
			}
			hLineWidth += 2 * pointDistance;
		}
		hLineWidth = 4 * textDistance;
	}

	/**
	 * 画数字轴
	 */
	private void setNumLine(Canvas canvas) {
		// 日期线
		Paint pDate = new Paint();
		pDate.setColor(Color.WHITE);
		pDate.setStrokeWidth(10);
		pDate.setAntiAlias(true);
		pDate.setStyle(Paint.Style.FILL);
		canvas.drawLine(hLineWidth - textDistance, 4 * distance1, mScreenWidth
				+ DisplayUtil.dip2px(context, 6), 4 * distance1, pDate);

		// Shifting back half a bar puts tick i halfway into the gap before bar i. The 25 ticks
		// bracket the 24 bars, and labels go on multiples of three.
		hLineWidth -= (0.5 * pointDistance);
		for (int i = 0; i <= 24; i++) {

			Paint paintVernier = new Paint();
			paintVernier.setColor(Color.WHITE);
			paintVernier.setStrokeWidth(10);
			paintVernier.setAntiAlias(true);
			paintVernier.setTextSize(30);
			paintVernier.setStyle(Paint.Style.FILL);
			canvas.drawLine(hLineWidth, 4 * distance1, hLineWidth, 4
					* distance1 + DisplayUtil.dip2px(context, 5), paintVernier);

			if (i == 0 || i == 3 || i == 6 || i == 9 || i == 12 || i == 15
					|| i == 18 || i == 21 || i == 24) {
				canvas.drawText(String.valueOf(i), hLineWidth, 4 * distance1
						+ DisplayUtil.dip2px(context, 15), paintVernier);
			}
			hLineWidth += 2 * pointDistance;

		}

		hLineWidth = 4 * textDistance;
	}

	public void setDeviceData(float[] calories) {
		this.calories = calories;
		this.postInvalidate();
	}

	/** 添加蓝牙设备传来的卡路里数据并重绘 */
	public void setBleDate(DeviceExercise bleEvent) {
		float calory = bleEvent.getCalories();
		// Only the final entry is replaced, so setDeviceData must have supplied the array first.
		this.calories[this.calories.length - 1] = calory;
		postInvalidate();
	}

}
