/*
 * Finds the phone's position with the platform LocationManager, converts it to Baidu coordinates,
 * and asks RoutePlanSearch for a walking, transit or driving route to a target. The result, or a
 * status message, goes back through Callback. start first tries the newest last-known fix among
 * enabled providers and plans at once; otherwise it waits for a GPS update, which
 * onLocationChanged turns into a plan. destroy removes location updates, frees the search and
 * drops the callback, and results that arrive after it are ignored.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.evreno.wulian.baidu.R;

import java.util.List;

/**
 * 追踪路线：取手机位置（系统定位服务），再规划手机到终端的路线。
 * 定位页的步行/公交追踪和汽车追踪页共用。
 */
public class TrackingRoute implements LocationListener, OnGetRoutePlanResultListener {

	/** 0步行 1公交 2驾车 */
	public static final int WALKING = 0, TRANSIT = 1, DRIVING = 2;

	public interface Callback {
		/** 路线上的点，第一个为手机位置，最后一个为终端 */
		void onRoute(List<LatLng> points);

		void onMessage(String msg);
	}

	private final Context mContext;
	private final LocationManager mLocationManager;
	private RoutePlanSearch mSearch;
	/**
	 * The type and target are kept from start, so a later GPS fix can still plan the same route.
	 */
	private int mType;
	private LatLng mTarget;
	private Callback mCallback;

	public TrackingRoute(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 规划到target（百度坐标）的路线，结果在主线程回调 */
	public void start(int type, LatLng target, Callback callback) {
		mType = type;
		mTarget = target;
		mCallback = callback;
		try {
			Location best = null;
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Picks the newest fix by time across providers. For example, a network fix newer
				// than an old GPS fix wins.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				plan(best);
			} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Updates have zero interval and distance and are delivered on the main looper, so
				// onLocationChanged runs on the UI thread.
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
				callback.onMessage(mContext.getString(R.string.map_phone_locating));
			} else {
				callback.onMessage(mContext.getString(R.string.map_phone_location_off));
			}
		} catch (SecurityException e) {
			// Missing location permission shows up as SecurityException and is reported as a
			// message.
			callback.onMessage(mContext.getString(R.string.map_no_location_permission));
		}
	}

	public void destroy() {
		mLocationManager.removeUpdates(this);
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		mCallback = null;
	}

	private void plan(Location location) {
		// 手机给的是GPS坐标，转成百度坐标
		LatLng phone = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
		// The previous search is destroyed before a new one is created.
		if (mSearch != null) {
			mSearch.destroy();
		}
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		PlanNode from = PlanNode.withLocation(phone), to = PlanNode.withLocation(mTarget);
		if (mType == WALKING) {
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
		} else if (mType == TRANSIT) {
			mSearch.transitSearch(new TransitRoutePlanOption().from(from).to(to));
		} else {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
		}
	}

	private void result(SearchResult result, List<RouteLine> lines) {
		// After destroy, mCallback is null, so late results are dropped.
		if (mCallback == null) {
			return;
		}
		if (result.error != SearchResult.ERRORNO.NO_ERROR || lines == null || lines.isEmpty()) {
			mCallback.onMessage(mContext.getString(R.string.map_no_route));
		} else {
			// Only the first route line's way points are passed on.
			mCallback.onRoute(lines.get(0).getWayPoints());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates stop after the first fix, and the route is planned only if destroy has not run.
		mLocationManager.removeUpdates(this);
		if (mCallback != null) {
			plan(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		result(result, result.getRouteLines());
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		result(result, result.getRouteLines());
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		result(result, result.getRouteLines());
	}
}
