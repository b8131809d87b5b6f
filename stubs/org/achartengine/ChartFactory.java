/*
 * Stand-in for AChartEngine's org.achartengine.ChartFactory (the library is not served): makes the
 * line chart view the chart screens add to their layouts.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** smoothness 0 gives straight segments, larger values rounder curves between the points */
	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		return new GraphicalView(context, dataset, renderer, smoothness);
	}
}
