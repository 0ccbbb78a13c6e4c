/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a planned driving route, as the SDK's
 * DrivingRouteResult.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	List<RouteLine> lines;

	public List<RouteLine> getRouteLines() {
		return lines;
	}
}
