/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a line through points, as the
 * SDK's Polyline.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	List<LatLng> points;
	int color;
	int width;

	public List<LatLng> getPoints() {
		return points;
	}
}
