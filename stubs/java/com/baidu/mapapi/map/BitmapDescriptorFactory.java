/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: makes marker icons, as the SDK's
 * BitmapDescriptorFactory.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
