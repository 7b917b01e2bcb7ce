/*
 * Stand-in for MPAndroidChart's Entry (not served by any registry here): one value of a data set.
 * The app pairs each entry with its label by their positions in the two lists, so the index it
 * passes is not kept.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
