/*
 * Fills a circle with a translucent white sine wave whose level follows progress. onDraw clips to
 * the circle, draws the wave and shifts its phase. It then posts the next redraw after 50 ms, so
 * the wave keeps moving while the view is drawn.
 */
package com.pet.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波纹, 水面高度为进度
 */
public class WaveView extends View {

	private float progress;
	private float phase;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** progress为0到1 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2;
		// Progress 0 puts the level at the circle's bottom and 1 at its top. For h = 200 and r =
		// 100, progress 0.25 gives 100 + 100 - 50 = 150.
		float level = h / 2 + r - 2 * r * progress;
		path.reset();
		path.addCircle(w / 2, h / 2, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		path.reset();
		path.moveTo(0, h);
		// One full sine period spans the width, sampled every 4 px, with an amplitude of r / 10.
		for (float x = 0; x <= w; x += 4) {
			path.lineTo(x, level + (float) Math.sin(2 * Math.PI * x / w + phase) * r / 10);
		}
		path.lineTo(w, h);
		path.close();
		paint.setColor(Color.argb(160, 255, 255, 255));
		canvas.drawPath(path, paint);
		canvas.restore();
		// Each frame advances the phase by 0.2 rad, and every onDraw schedules the next one.
		phase += 0.2f;
		postInvalidateDelayed(50);
	}
}
