/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the ends of a walking route to plan,
 * as the SDK's WalkingRoutePlanOption.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from, to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
