/*
 * Draws the Baidu map layers behind the MapMethodInterface calls: a device marker with a
 * toggleable info window, one fence circle, a tracking route from phone to device, and a playback
 * track whose marker is animated one segment at a time. initMap and initView must run first,
 * because most methods use mContext or mBaiduMap without a null check. Each layer keeps its own
 * overlay references, so it can be replaced or removed on its own, while clear() wipes the whole
 * map and resets all of them. Many interface methods have empty bodies here or return fixed
 * defaults.
 */
package com.evreno.wulian.baidu.interfaceable.mapmethod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.MyOnClickListerer;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.MoreDeviceListEntity;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.entity.TerFence;
import com.evreno.wulian.baidu.view.mainytmb.location.TrackingRoute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 百度地图实现：定位页、电子围栏、轨迹回放和追踪都经由它画图
 */
public class BaiduMapMethod implements MapMethodInterface {
	/** 回放时 1 倍速每段用时（毫秒） */
	private static final int PLAYBACK_STEP_MS = 800;

	/**
	 * Set by initMap. startAppNavigation uses it for strings, the package manager and
	 * startActivity.
	 */
	private Context mContext;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/** 当前终端 */
	private Device mDevice;
	/**
	 * Created once and then only moved. The marker click listener matches it by identity.
	 */
	private Marker mDeviceMarker;
	/**
	 * Kept together with the offset, so a marker click can show the same window again after it was
	 * hidden. When it is null, clicks on the device marker are not handled.
	 */
	private View mInfoWindowView;
	private int mInfoWindowOffset;
	/**
	 * Gates only the automatic window in showWindowAndMoveCamera. A marker click still toggles the
	 * window when this is false.
	 */
	private boolean mShowWindow = true;
	/** 当前画出的围栏 */
	private Circle mFenceCircle;
	/** 追踪路线：第一个点为手机，最后一个点为终端 */
	private List<LatLng> mNavPoints;
	/**
	 * Stays null when the last route had fewer than two points.
	 */
	private Overlay mNavLine;
	private Marker mPhoneMarker;
	/** 回放 */
	private List<LatLng> mPlaybackPoints;
	/**
	 * Holds the playback line and the start and end markers. The moving marker is kept apart, so
	 * the track can be redrawn without losing it.
	 */
	private List<Overlay> mPlaybackOverlays = new ArrayList<Overlay>();
	private Marker mPlaybackMarker;
	/**
	 * The segment animator that is running now, or null when playback is idle.
	 */
	private ValueAnimator mAnimator;

	@Override
	public void initMap(Context context) {
		mContext = context;
	}

	@Override
	public void initView(Fragment fragment, View view) {
		mMapView = view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	public void initListen(Fragment fragment, View view) {
		// 点终端图标：显示/隐藏信息窗口
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false leaves clicks on any other marker unconsumed.
				if (marker != mDeviceMarker || mInfoWindowView == null) {
					return false;
				}
				// A view that has a parent is currently shown, so each click flips between shown
				// and hidden.
				if (mInfoWindowView.getParent() != null) {
					mBaiduMap.hideInfoWindow();
				} else {
					mBaiduMap.showInfoWindow(new InfoWindow(mInfoWindowView, marker.getPosition(), mInfoWindowOffset));
				}
				return true;
			}
		});
	}

	@Override
	public void startPosition() { }

	/** zoomIn为true放大，false缩小 */
	@Override
	public void zoom(boolean zoomIn) {
		mBaiduMap.setMapStatus(zoomIn ? MapStatusUpdateFactory.zoomIn() : MapStatusUpdateFactory.zoomOut());
	}

	/** satellite为true卫星图，false普通地图 */
	@Override
	public void mapTypeChange(boolean satellite) {
		mBaiduMap.setMapType(satellite ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	public void clear() {
		// Cancelling first means a running segment never calls its completion listener on a wiped
		// map.
		cancelAnimatorForPlayback();
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		// clear() on the map has already removed these overlays. Nulling them makes later calls
		// create new ones instead of updating removed ones. mDevice is kept, so
		// moveCameraToCarLocation still works afterwards.
		mDeviceMarker = null;
		mFenceCircle = null;
		mNavLine = null;
		mPhoneMarker = null;
		mNavPoints = null;
		mPlaybackMarker = null;
		mPlaybackPoints = null;
		// Only the list is emptied, because the overlays were already removed with the map.
		mPlaybackOverlays.clear();
	}

	@Override
	public void hideInfoWindow() {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public void moveCameraToCarLocation() {
		if (mDevice != null) {
			// An animated pan to the device that keeps the current zoom.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng(mDevice)));
		}
	}

	@Override
	public void moveCameraToCarLocationFromElectronic(boolean tag) { }

	@Override
	public void moveCamera(boolean isByLatLng, boolean isReset) { }

	@Override
	public void moveCamera(Device device) { }

	@Override
	public void animateCamera(Device device) { }

	@Override
	public void drawOneKeyFenceCircle(int alaramLevel, boolean isByGroup) { }

	@Override
	public JSONObject drawFenceCircleFromElectronicCenter(TerFence terFence, int coordType, JSONObject imeiJSONObject) { return null; }

	@Override
	public JSONObject drawFenceCircleFromElectronicCenter(int terId, JSONObject imeiJSONObject) { return null; }

	@Override
	public void searchFence(TerFence terFence) { }

	/** 画围栏圆（替换之前画的围栏） */
	@Override
	public void drawCircle(double lat, double lon, int radius) {
		// Removing the old circle first keeps at most one fence on the map.
		deleteFence();
		// The fill is a translucent version of the outline colour, so the map stays visible inside
		// the fence.
		mFenceCircle = (Circle) mBaiduMap.addOverlay(new CircleOptions()
				.center(new LatLng(lat, lon))
				.radius(radius)
				.fillColor(0x332D8CF0)
				.stroke(new Stroke(3, 0xFF2D8CF0)));
	}

	/** 视野移到围栏，使整个圆可见；radius为半径（米） */
	@Override
	public void moveElectronicFenceCamera(double lat, double lon, int radius, boolean type) {
		// One degree of latitude is taken as about 111320 m, and longitude degrees shrink by
		// cos(lat). Example: radius 1000 at lat 60 gives dLat ≈ 0.00898 and dLon ≈ 0.01797, a box
		// that just holds the circle.
		double dLat = radius / 111320.0;
		double dLon = radius / (111320.0 * Math.cos(Math.toRadians(lat)));
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(new LatLng(lat + dLat, lon + dLon))
				.include(new LatLng(lat - dLat, lon - dLon))
				.build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}

	@Override
	public void moveFenceCamera(int id, boolean isDraw, boolean isShow) { }

	@Override
	public void createFence() { }

	/** 去掉画出的围栏 */
	@Override
	public void deleteFence() {
		if (mFenceCircle != null) {
			mFenceCircle.remove();
			mFenceCircle = null;
		}
	}

	@Override
	public void luKuang(boolean show) {
		mBaiduMap.setTrafficEnabled(show);
	}

	@Override
	public int turnDeviceBy(boolean isTempSignal) { return 0; }

	/** 画追踪路线：起点为手机位置，终点为终端 */
	@Override
	public void drawNavLine(List<LatLng> points) {
		// Removing the old line and phone marker first means repeated calls replace the route
		// instead of stacking it.
		if (mNavLine != null) {
			mNavLine.remove();
			mNavLine = null;
		}
		if (mPhoneMarker != null) {
			mPhoneMarker.remove();
			mPhoneMarker = null;
		}
		// The copy is stored before the empty check. An empty call therefore also clears the route
		// that startAppNavigation would use.
		mNavPoints = new ArrayList<LatLng>(points);
		if (points.isEmpty()) {
			return;
		}
		// A polyline needs at least two points. With a single point only the phone marker is
		// drawn.
		if (points.size() >= 2) {
			mNavLine = mBaiduMap.addOverlay(new PolylineOptions().points(points).color(0xFF2D8CF0).width(8));
		}
		// Only the first point gets a marker here.
		mPhoneMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_phone)));
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng p : points) {
			builder.include(p);
		}
		// Fits the camera so that every route point is visible.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	public void drawRealTimeTrajectory(Boolean isRealtime, List<Device> deviceList, View view) { }

	/** 回放轨迹线，起点、终点各一个标记 */
	@Override
	public void drawPlaybackLine(List<Device> devices) {
		// Clears the previous track, so each call draws exactly one.
		removePlaybackLine();
		mPlaybackPoints = new ArrayList<LatLng>();
		for (Device d : devices) {
			mPlaybackPoints.add(latLng(d));
		}
		if (mPlaybackPoints.isEmpty()) {
			return;
		}
		// Needs two points for a line. With one point, the start and end markers below sit on the
		// same spot.
		if (mPlaybackPoints.size() >= 2) {
			mPlaybackOverlays.add(mBaiduMap.addOverlay(new PolylineOptions()
					.points(mPlaybackPoints).color(0xFF2EB82E).width(6)));
		}
		mPlaybackOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mPlaybackPoints.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_start))));
		mPlaybackOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mPlaybackPoints.get(mPlaybackPoints.size() - 1))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_end))));
	}

	@Override
	public void drawGreenLine(List<Device> devices) { }

	@Override
	public void clearLines(int type) { }

	@Override
	public void removePlaybackLine() {
		// Leaves the moving playback marker alone. removeMarkerForPlayback handles that one.
		for (Overlay o : mPlaybackOverlays) {
			o.remove();
		}
		mPlaybackOverlays.clear();
		mPlaybackPoints = null;
	}

	@Override
	public void moveCameraForPlayback(int mapLevel) { }

	/** 回放中移动的标记 */
	@Override
	public void addMarkerForPlayback(Device device) {
		// Keeps a single moving marker even if this is called again.
		removeMarkerForPlayback();
		mPlaybackMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng(device))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_playback)));
	}

	@Override
	public void removeMarkerForPlayback() {
		if (mPlaybackMarker != null) {
			mPlaybackMarker.remove();
			mPlaybackMarker = null;
		}
	}

	@Override
	public void moveCameraShowAllPointsForPlayback() {
		// The points are null after removePlaybackLine or clear, and then the camera is not moved.
		if (mPlaybackPoints == null || mPlaybackPoints.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng p : mPlaybackPoints) {
			builder.include(p);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/**
	 * 回放标记从startDevice移到endDevice，用时为1倍速的1/mPlaySpeed；走完（未被取消）后调用listener。
	 * followCarTag为true时，标记出了视野就把视野移过去。
	 */
	@Override
	public void startAnimatorForPlayback(Device startDevice, Device endDevice, Context context, boolean isFindCar, boolean showPopTag, int mPlaySpeed, Point startPoint, Point endPoint, final View.OnClickListener listener, final boolean followCarTag) {
		// Only one segment animates at a time. The previous one is cancelled, so its listener does
		// not fire.
		cancelAnimatorForPlayback();
		// An existing marker is reused, so consecutive segments move the same marker on from where
		// the last one stopped.
		if (mPlaybackMarker == null) {
			addMarkerForPlayback(startDevice);
		}
		final LatLng from = latLng(startDevice), to = latLng(endDevice);
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		// Integer division: speed 3 gives 800 / 3 = 266 ms. A speed of 0 or less is treated as 1,
		// giving 800 ms.
		animator.setDuration(PLAYBACK_STEP_MS / Math.max(1, mPlaySpeed));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The fraction passes through the animator's default easing interpolator.
				// Positions are interpolated linearly in degrees between the two devices, so 0.5
				// is the midpoint.
				float fraction = (Float) animation.getAnimatedValue();
				LatLng position = new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
						from.longitude + (to.longitude - from.longitude) * fraction);
				if (mPlaybackMarker != null) {
					mPlaybackMarker.setPosition(position);
				}
				if (followCarTag) {
					// The camera recentres only when the marker leaves the visible map, so it
					// jumps there instead of tracking every frame.
					Point screen = mBaiduMap.getProjection().toScreenLocation(position);
					if (screen.x < 0 || screen.y < 0 || screen.x > mMapView.getWidth() || screen.y > mMapView.getHeight()) {
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
					}
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Each animator has its own flag. Android calls onAnimationCancel before
			// onAnimationEnd, so the end callback knows whether the segment was cut short.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the field only if no newer animator has replaced this one in the
				// meantime.
				if (mAnimator == animator) {
					mAnimator = null;
				}
				if (!cancelled && listener != null) {
					// The map view is passed as the clicked view. This is the hook for starting
					// the next segment.
					listener.onClick(mMapView);
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	@Override
	public void cancelAnimatorForPlayback() {
		if (mAnimator != null) {
			// Nulling the field before cancel means the end callback, which cancel triggers, sees
			// this animator is no longer current.
			ValueAnimator animator = mAnimator;
			mAnimator = null;
			animator.cancel();
		}
	}

	@Override
	public void showStreetPano(Device device) { }

	/**
	 * 把追踪路线交给百度地图App导航。type: 0步行, 1公交, 2驾车
	 */
	@Override
	public void startAppNavigation(int type) {
		// Needs a route of at least two points from drawNavLine. The first point is the phone and
		// the last is the device.
		if (mNavPoints == null || mNavPoints.size() < 2) {
			MyToast.makeText(mContext.getString(R.string.map_wait_route));
			return;
		}
		LatLng from = mNavPoints.get(0), to = mNavPoints.get(mNavPoints.size() - 1);
		// Any type other than walking or transit falls back to driving.
		String mode = type == TrackingRoute.WALKING ? "walking" : type == TrackingRoute.TRANSIT ? "transit" : "driving";
		// The coordinates are sent as Baidu bd09ll latitude,longitude pairs through the baidumap
		// scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ from.latitude + "," + from.longitude + "&destination=" + to.latitude + "," + to.longitude
				+ "&coord_type=bd09ll&mode=" + mode));
		// When no installed app handles the intent, a toast is shown instead of starting an
		// activity that would fail.
		if (intent.resolveActivity(mContext.getPackageManager()) == null) {
			MyToast.makeText(mContext.getString(R.string.map_no_navigation_app));
			return;
		}
		mContext.startActivity(intent);
	}

	@Override
	public void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceEntityList, boolean isInit) { }

	@Override
	public void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntity) { }

	@Override
	public void initMoreDeviceMap(MyOnClickListerer listerer) { }

	@Override
	public void showPanoramaView(Context context, RelativeLayout rl_bmapView, Bundle saveInstanceBundle) { }

	@Override
	public void deletePanoramaView(Context context, RelativeLayout rl_bmapView) { }

	@Override
	public void initPanorama(Context context) { }

	/**
	 * 在终端位置放上（或移动）终端标记；infoWindowView不为空且允许显示时在其上方yOffset像素处显示信息窗口。
	 */
	@Override
	public void showWindowAndMoveCamera(Device device, boolean isMoveCamera, View infoWindowView, int yOffset) {
		// Storing the device here lets moveCameraToCarLocation pan to it later.
		mDevice = device;
		LatLng position = latLng(device);
		if (mDeviceMarker == null) {
			mDeviceMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(position)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_device)));
		} else {
			mDeviceMarker.setPosition(position);
		}
		// The view and offset are stored even when they are null, and a null view turns off the
		// marker click toggle.
		mInfoWindowView = infoWindowView;
		mInfoWindowOffset = yOffset;
		if (infoWindowView != null && mShowWindow) {
			mBaiduMap.showInfoWindow(new InfoWindow(infoWindowView, position, yOffset));
		}
		if (isMoveCamera) {
			// The zoom is raised to at least 15 but never lowered. For example, 12 becomes 15 and
			// 18 stays 18.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(position,
					Math.max(15, mBaiduMap.getMapStatus().zoom)));
		}
	}

	@Override
	public boolean locationIsNull() { return false; }

	@Override
	public Point mapLatlngToScreenLocation(Device device) { return null; }

	@Override
	public void setData(Device data) {
		// Only records the device. Nothing is drawn until another call uses it.
		mDevice = data;
	}

	@Override
	public void addMarker(@DrawableRes int resId, PushMsgPollEntity mPushMsgPollEntity) {
		// The marker is not tracked, so only clear() removes it. The camera pans to it.
		LatLng point = new LatLng(mPushMsgPollEntity.BLatitude, mPushMsgPollEntity.BLongitude);
		mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(resId)));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void setShowWindow(boolean show) {
		mShowWindow = show;
		// The null check lets this run before initView.
		if (!show && mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}
	}

	@Override
	public void setStartGetPhoneLatlon(Boolean bool) { }

	@Override
	public void onStart() { }

	@Override
	public void onResume() { }

	@Override
	public void onPause() { }

	@Override
	public void onStop() { }

	@Override
	public void onDestroy() {
		// Stopping the animator before destroying the view keeps update callbacks off a destroyed
		// map.
		cancelAnimatorForPlayback();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	/** 终端的百度坐标 */
	private static LatLng latLng(Device device) {
		// The device's coordinates are used as they are, so they must already be Baidu
		// coordinates.
		return new LatLng(device.getLat(), device.getLon());
	}
}
