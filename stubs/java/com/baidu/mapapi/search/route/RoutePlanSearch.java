/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: route planning, an outside service.
 * Here it joins the two ends with a straight line (whatever the way of travel) and answers
 * later on the main thread, as the service does.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		result.lines = plan(result, option.from, option.to);
		return answer(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		result.lines = plan(result, option.from, option.to);
		return answer(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.lines = plan(result, option.from, option.to);
		return answer(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static List<RouteLine> plan(SearchResult result, PlanNode from, PlanNode to) {
		List<RouteLine> lines = new ArrayList<RouteLine>();
		if (from == null || to == null || from.location == null || to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// Each successful search here gives exactly one route line of two way points, the
			// start and then the end, with nothing between them, whereas the real service returns
			// routes that follow roads or transit lines.
			lines.add(new RouteLine(Arrays.asList(new LatLng[]{from.location, to.location})));
		}
		return lines;
	}

	private boolean answer(Runnable r) {
		if (listener == null) {
			return false;
		}
		return handler.post(r);
	}
}
