/*
 * Stand-in for MPAndroidChart's PieDataSet (not served by any registry here): the slices' values
 * with the colours, value text size and colour, and value formatter the app sets on them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private int[] colors = {Color.GRAY};
    /** In dp. */
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    /** The label names the set in a legend; the chart here draws a legend of slices only. */
    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** The colour of the slice at index; the colours repeat when there are more slices. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
