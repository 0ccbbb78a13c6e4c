/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the camera of a
 * map (the point at the centre of the view and the zoom level, 3..21), as the SDK's MapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
	}
}
