/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a geographic point
 * (BD-09 latitude/longitude in degrees), as the SDK's LatLng.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
