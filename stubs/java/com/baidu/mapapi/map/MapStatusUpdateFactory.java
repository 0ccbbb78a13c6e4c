/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: makes the camera
 * changes BaiduMap.setMapStatus/animateMapStatus apply, as the SDK's MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = target;
		return u;
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		MapStatusUpdate u = newLatLng(target);
		u.zoom = zoom;
		return u;
	}

	/** Centre and zoom so that the whole box is in view. */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.bounds = bounds;
		return u;
	}

	public static MapStatusUpdate zoomIn() {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoomBy = 1;
		return u;
	}

	public static MapStatusUpdate zoomOut() {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoomBy = -1;
		return u;
	}
}
