/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the edge of a circle, as the SDK's
 * Stroke.
 */
package com.baidu.mapapi.map;

public final class Stroke {
	public final int strokeWidth;
	public final int color;

	public Stroke(int strokeWidth, int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}
}
