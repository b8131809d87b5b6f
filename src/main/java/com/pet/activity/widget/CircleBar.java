/*
 * Draws a ring with a grey full circle, a colored arc for progress/max, and optional centered
 * text. Each setter stores its values and calls invalidate, so onDraw always paints from the
 * latest max, progress, type and text. The arc color is picked by type from COLORS.
 */
package com.pet.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条, 中间显示文字
 */
public class CircleBar extends View {

	/** 类型1到5的圆环颜色 */
	private static final int[] COLORS = { Color.parseColor("#71dae7"), Color.parseColor("#0893d8"),
			Color.parseColor("#ffd54f"), Color.parseColor("#ffaf49"), Color.parseColor("#ff8a65") };

	private int max;
	private int progress;
	/**
	 * Starts at 1 so that before any setProgress call onDraw uses COLORS[0].
	 */
	private int type = 1;
	private String text;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/** type为1到5, 决定圆环颜色 */
	public void setProgress(int progress, int type) {
		setProgress(progress, type, null);
	}

	public void setProgress(int progress, int type, String text) {
		this.progress = progress;
		this.type = type;
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side. For a 200x100 view, stroke = 10 and size =
		// 90, so the oval spans x 55..145 and y 5..95; the half stroke outside the oval ends
		// exactly at the view edge.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float size = Math.min(getWidth(), getHeight()) - stroke;
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		// type has to be at least 1; values above 5 wrap, for example type 6 gives (6 - 1) % 5 =
		// 0, the first color.
		paint.setColor(COLORS[(type - 1) % COLORS.length]);
		// The sweep starts at the top (-90 degrees) and runs clockwise. For progress 30 and max
		// 120 it is 90 degrees; with max 0 no arc is drawn.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		if (text != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(size / 5);
			// The baseline sits half a text size below center, which puts the text roughly in the
			// middle of the ring.
			canvas.drawText(text, getWidth() / 2f, (getHeight() + paint.getTextSize()) / 2, paint);
		}
	}
}
