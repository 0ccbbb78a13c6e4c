/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the options of a Circle, as the
 * SDK's CircleOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor = 0xff000000;
	private Stroke stroke;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (center == null) {
			throw new IllegalStateException("when you add circle, you must set the center");
		}
		Circle c = new Circle();
		c.center = center;
		c.radius = radius;
		c.fillColor = fillColor;
		c.stroke = stroke;
		return c;
	}
}
