/*
 * Stand-in for AChartEngine's org.achartengine.chart.PointStyle (the library is not served):
 * the point marker styles the chart screens ask for.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
