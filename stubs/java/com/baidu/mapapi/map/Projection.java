/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: turns map points
 * into view pixels and back for the current camera (spherical Mercator, 256 px world at zoom 0),
 * as the SDK's Projection.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
	private static final double EARTH_RADIUS = 6378137;
	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		double world = worldSize(status.zoom);
		double x = (mercX(point.longitude) - mercX(status.target.longitude)) * world + width / 2.0;
		double y = (mercY(point.latitude) - mercY(status.target.latitude)) * world + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double world = worldSize(status.zoom);
		double mx = mercX(status.target.longitude) + (point.x - width / 2.0) / world;
		double my = mercY(status.target.latitude) + (point.y - height / 2.0) / world;
		double lng = mx * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, lng);
	}

	/** Pixels that a length in metres covers at the camera's latitude. */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / metersPerPixel(status.target.latitude, status.zoom));
	}

	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	static double metersPerPixel(double latitude, float zoom) {
		return 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
	}

	/** 0..1 across the world, west to east. */
	static double mercX(double lng) {
		return (lng + 180) / 360;
	}

	/** 0..1 across the world, north to south. */
	static double mercY(double lat) {
		double phi = Math.toRadians(Math.max(-85, Math.min(85, lat)));
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
	}

	/** The highest zoom at which the box fits in a view of this size (with a small margin). */
	static float zoomToFit(LatLngBounds b, int width, int height) {
		double dx = Math.abs(mercX(b.northeast.longitude) - mercX(b.southwest.longitude));
		double dy = Math.abs(mercY(b.southwest.latitude) - mercY(b.northeast.latitude));
		double zx = dx == 0 ? BaiduMap.MAX_ZOOM : Math.log(width * 0.8 / 256 / dx) / Math.log(2);
		double zy = dy == 0 ? BaiduMap.MAX_ZOOM : Math.log(height * 0.8 / 256 / dy) / Math.log(2);
		return (float) Math.floor(Math.min(zx, zy));
	}
}
