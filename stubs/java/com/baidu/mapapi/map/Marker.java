/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a point with an icon, as the
 * SDK's Marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.changed();
		}
	}
}
