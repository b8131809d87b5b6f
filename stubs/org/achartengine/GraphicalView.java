/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView (the library is not served): a View
 * that draws the dataset as a plain line chart with the renderer's title, x text labels, axes,
 * colours and margins.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * AChartEngine's GraphicalView also handles touches to zoom and pan the chart; this view overrides
 * no touch handling, so the chart stays as it was first drawn.
 */
public class GraphicalView extends View {
	private static final float LABEL_TEXT_SIZE = 20;
	private static final float POINT_RADIUS = 5;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final float smoothness;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.smoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize(), paint);
		paint.setTextSize(LABEL_TEXT_SIZE);
		canvas.drawText(renderer.getXTitle(), getWidth() / 2f, getHeight() - 2, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(renderer.getYTitle(), 2, top, paint);

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float y = bottom + LABEL_TEXT_SIZE;
			for (String line : label.getValue().split("\n")) {
				canvas.drawText(line, toX(label.getKey(), left, right), y, paint);
				y += LABEL_TEXT_SIZE;
			}
		}

		for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
			drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i), left, top, right, bottom);
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r, float left, float top,
			float right, float bottom) {
		Path path = new Path();
		float px = 0, py = 0;
		for (int k = 0; k < series.getItemCount(); k++) {
			float x = toX(series.getX(k), left, right);
			float y = toY(series.getY(k), top, bottom);
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				float dx = (x - px) * smoothness;
				path.cubicTo(px + dx, py, x - dx, y, x, y);
			}
			px = x;
			py = y;
		}
		paint.setColor(r.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawPath(path, paint);
		if (r.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int k = 0; k < series.getItemCount(); k++) {
				canvas.drawCircle(toX(series.getX(k), left, right), toY(series.getY(k), top, bottom),
						POINT_RADIUS, paint);
			}
		}
	}

	/**
	 * The axis range comes only from the renderer's set bounds, whereas AChartEngine works it out
	 * from the series data when a bound was never set.
	 */
	private float toX(double x, float left, float right) {
		return (float) (left + (x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin())
				* (right - left));
	}

	private float toY(double y, float top, float bottom) {
		return (float) (bottom - (y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin())
				* (bottom - top));
	}
}
