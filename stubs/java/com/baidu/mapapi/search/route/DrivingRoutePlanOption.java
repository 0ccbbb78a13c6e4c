/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the ends of a driving route to plan,
 * as the SDK's DrivingRoutePlanOption.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
