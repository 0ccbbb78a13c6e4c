/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a circle of a radius in metres
 * round a point, as the SDK's Circle.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
	LatLng center;
	int radius;
	int fillColor;
	Stroke stroke;

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
