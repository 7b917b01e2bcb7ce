/* Stand-in for Mp4Composer-android's GlFilter (the plain, unfiltered picture): a type only. */
package com.daasuu.mp4compose.filter;

public class GlFilter {
}
