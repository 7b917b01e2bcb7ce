/*
 * Stand-in for MPAndroidChart's ColorTemplate (not served by any registry here): the one palette
 * the app uses for its slices.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(230, 81, 63), Color.rgb(246, 170, 38), Color.rgb(64, 170, 96),
            Color.rgb(47, 128, 212), Color.rgb(142, 80, 180), Color.rgb(28, 160, 160)
    };
}
