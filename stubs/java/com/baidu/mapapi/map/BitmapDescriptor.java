/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the icon of a marker (a drawable
 * resource), as the SDK's BitmapDescriptor.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
