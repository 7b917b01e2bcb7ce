/* Stand-in for Mp4Composer-android's GlGrayScaleFilter: a type only. */
package com.daasuu.mp4compose.filter;

public class GlGrayScaleFilter extends GlFilter {
}
