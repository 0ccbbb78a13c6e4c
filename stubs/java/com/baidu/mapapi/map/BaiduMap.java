/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here (its renderer is a
 * native library): the map controller of a MapView. It keeps what it is given - overlays
 * (markers, lines, circles), one info window, the camera, the map type and the traffic layer -
 * and its MapView draws them as plain shapes. Only the members the app calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	// 默认视野: 北京, 12 级 (as the SDK starts)
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/** What is on the map now, in drawing order (read by MapView; tests look at it too). */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		hideInfoWindow();
		changed();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.attachInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.detachInfoWindow(infoWindow);
			infoWindow = null;
		}
	}

	public void setMapType(int type) {
		mapType = type;
		changed();
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
		changed();
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.viewWidth(), view.viewHeight());
		changed();
	}

	/** No animation in this stand-in: the camera moves at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.viewWidth(), view.viewHeight());
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		changed();
	}

	void changed() {
		view.requestLayout();
		view.invalidate();
	}
}
