/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the options of a Polyline, as the
 * SDK's PolylineOptions (a line needs at least two points).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xff000000;
	private int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay getOverlay() {
		Polyline p = new Polyline();
		p.points = points;
		p.color = color;
		p.width = width;
		return p;
	}
}
