/* Stand-in for Mp4Composer-android's GlSepiaFilter: a type only. */
package com.daasuu.mp4compose.filter;

public class GlSepiaFilter extends GlFilter {
}
