/*
 * Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here): the app only
 * receives it as a ValueFormatter argument and reads nothing from it, so it has no members.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
