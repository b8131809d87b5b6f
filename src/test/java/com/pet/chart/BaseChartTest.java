/*
 * Checks BaseChart's chart helpers. buildDataset turns titles, x arrays and y arrays into series;
 * buildRenderer makes one series renderer per colour and point style; setChartSettings sets the
 * axis ranges on that renderer.
 */
package com.pet.chart;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;

public class BaseChartTest {

    @Test
    public void buildsTheWeekSeriesAndSettingsTheScreensGive() {
        BaseChart chart = new BaseChart();
        List<double[]> x = new ArrayList<double[]>();
        x.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[] { 60, 62, 70, 55, 80, 90, 87.9 });
        // One title, one x array and one y array give one series with seven points.
        XYMultipleSeriesDataset dataset = chart.buildDataset(new String[] { "health" }, x, values);
        assertEquals(1, dataset.getSeriesCount());
        XYSeries series = dataset.getSeriesAt(0);
        assertEquals("health", series.getTitle());
        assertEquals(7, series.getItemCount());
        // A delta of 0 requires exact equality, and 87.9 is passed through unchanged.
        assertEquals(7, series.getX(6), 0);
        assertEquals(87.9, series.getY(6), 0);
        assertEquals(55, series.getY(3), 0);

        // Colours and styles are matched by index, so renderer 1 gets the second colour.
        XYMultipleSeriesRenderer renderer = chart.buildRenderer(new int[] { 0xffffffff, 0xff00ff00 },
                new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE });
        assertEquals(2, renderer.getSeriesRendererCount());
        assertEquals(0xff00ff00, renderer.getSeriesRendererAt(1).getColor());
        assertEquals(PointStyle.CIRCLE, renderer.getSeriesRendererAt(0).getPointStyle());

        // The x range 0.5 to 7.5 leaves half a unit around the points at x = 1 to 7.
        chart.setChartSettings(renderer, "week", "", "", 0.5, 7.5, 0, 100, 0xffcccccc, 0xff888888);
        assertEquals(0.5, renderer.getXAxisMin(), 0);
        assertEquals(7.5, renderer.getXAxisMax(), 0);
        assertEquals(100, renderer.getYAxisMax(), 0);
    }
}
