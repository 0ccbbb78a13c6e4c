/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: one planned route, the points it
 * goes through from start to end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	private final List<LatLng> wayPoints;

	RouteLine(List<LatLng> wayPoints) {
		this.wayPoints = wayPoints;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
