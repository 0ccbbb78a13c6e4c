/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a change of the
 * camera made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	LatLng target;
	float zoom = Float.NaN;
	float zoomBy;
	LatLngBounds bounds;

	MapStatus apply(MapStatus current, int width, int height) {
		if (bounds != null) {
			return new MapStatus(bounds.getCenter(), Projection.zoomToFit(bounds, width, height));
		}
		LatLng t = target != null ? target : current.target;
		float z = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
		return new MapStatus(t, z);
	}
}
