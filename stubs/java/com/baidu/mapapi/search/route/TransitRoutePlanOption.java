/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the ends of a transit route to plan,
 * as the SDK's TransitRoutePlanOption.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from, to;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
