/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a start or end of a route, as the
 * SDK's PlanNode.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
