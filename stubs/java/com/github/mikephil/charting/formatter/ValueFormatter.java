/*
 * Stand-in for MPAndroidChart's ValueFormatter (not served by any registry here): turns a slice's
 * value into the text drawn on it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
