/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: something drawn on a map
 * (marker, line or circle), kept by BaiduMap and drawn by MapView, as the SDK's Overlay.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	/** Takes the overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
