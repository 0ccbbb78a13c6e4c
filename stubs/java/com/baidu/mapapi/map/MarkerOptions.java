/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the options of a Marker, as the SDK's
 * MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (position == null) {
			throw new IllegalStateException("when you add marker, you must set the position");
		}
		Marker m = new Marker();
		m.position = position;
		m.icon = icon;
		return m;
	}
}
