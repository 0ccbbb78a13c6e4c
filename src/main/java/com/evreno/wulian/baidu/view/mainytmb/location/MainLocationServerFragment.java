/*
 * Shows the selected terminal on a map with an info window and offers refresh, zoom, satellite and
 * traffic toggles, an entry to the fence screen, a one-key fence, and walking or transit tracking
 * from the phone. Every position fetch goes through load, which sets mLoading and runs LoadTask.
 * That task fetches the position and, for the one-key fence, sets or removes the fence in the same
 * background run; onPostExecute then shows the device and performs the requested action.
 * showCurrentDevice runs when the page becomes visible and reloads when the selected terminal has
 * changed. An alarm from the message page waits in mAlarm and is drawn only when no load is
 * running.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.biz.BaiduMapBiz;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.HttpResult;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.entity.TerFence;
import com.evreno.wulian.baidu.factory.MapMethodFactory;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

import java.util.List;

/**
 * 定位页：当前终端的位置和信息窗口，刷新、缩放、地图类型、路况，一键围栏，步行/公交追踪
 */
public class MainLocationServerFragment extends Fragment implements View.OnClickListener {
	/** 在终端列表里选了终端，回来后要定位到它 */
	public static boolean isPositionDevice = false;
	/** 电子围栏入口 */
	public View rl_dianziweilan;
	/** 正在步行/公交追踪：刷新时也重新规划路线 */
	public boolean isClickFromCarOrBusNav = false;
	/** 追踪方式：0步行，1公交 */
	public int mNavigationType = TrackingRoute.WALKING;
	/**
	 * Released in onDestroyView.
	 */
	public MapMethodInterface mMapMethod;

	/** load 之后要做的事 */
	private static final int ACTION_NONE = 0, ACTION_ONE_KEY_FENCE = 1, ACTION_TRACKING = 5;

	private View view;
	private HttpUtil mHttpUtil;
	private BaiduMapBiz mBiz = new BaiduMapBiz();
	private Device mDevice;
	private View mInfoWindow;
	private TextView tvTitle, btnMapType, btnTraffic;
	/**
	 * mLoading is true from load until LoadTask's onPostExecute. While it is set, alarms are not
	 * drawn and showCurrentDevice starts no second load.
	 */
	private boolean mSatellite, mTraffic, mLoading;
	private TrackingRoute mTrackingRoute;
	/** 消息页点开的报警：页面显示、终端位置取回之后再画 */
	private PushMsgPollEntity mAlarm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_location, container, false);
		mHttpUtil = new HttpUtil(MyApplication.context);
		mInfoWindow = inflater.inflate(R.layout.map_info_window, null);

		mMapMethod = MapMethodFactory.getInstance();
		// initMap, initView and initListen run in this order, before the views below are wired.
		mMapMethod.initMap(getActivity());
		mMapMethod.initView(this, view);
		mMapMethod.initListen(this, view);

		tvTitle = view.findViewById(R.id.tv_location_title);
		btnMapType = view.findViewById(R.id.btn_map_type);
		btnTraffic = view.findViewById(R.id.btn_traffic);
		rl_dianziweilan = view.findViewById(R.id.rl_dianziweilan);
		btnMapType.setOnClickListener(this);
		btnTraffic.setOnClickListener(this);
		rl_dianziweilan.setOnClickListener(this);
		view.findViewById(R.id.btn_refresh).setOnClickListener(this);
		view.findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		view.findViewById(R.id.btn_zoom_out).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is skipped here; onHiddenChanged handles it when it is shown again.
		if (!isHidden()) {
			showCurrentDevice();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// view is null before onCreateView and after onDestroyView, so a visibility change at
		// those times does nothing.
		if (!hidden && view != null) {
			showCurrentDevice();
		}
	}

	/** 页面显示时：还没定位过、或换了终端，就去取位置 */
	private void showCurrentDevice() {
		// Resets when the terminal list asked for it, or when the shown device's id differs from
		// the selected terId. Tracking is turned off and the map is cleared, so nothing from the
		// old terminal stays.
		if (isPositionDevice || (mDevice != null && mDevice.getTerId() != MyApplication.terId)) {
			isPositionDevice = false;
			isClickFromCarOrBusNav = false;
			mDevice = null;
			mMapMethod.clear();
		}
		// Loads only when no device is shown and no load is running, so repeated resumes do not
		// stack requests.
		if (mDevice == null && !mLoading) {
			load(ACTION_NONE);
		}
		// While a load is running the alarm waits, and LoadTask draws it after the device.
		if (!mLoading) {
			drawAlarm();
		}
	}

	/** 在报警发生的位置画报警标记，镜头移过去 */
	public void showAlarm(PushMsgPollEntity alarm) {
		mAlarm = alarm;
		// If the page cannot draw now, the alarm stays in mAlarm until showCurrentDevice or the
		// end of a load.
		if (view != null && !isHidden() && !mLoading) {
			drawAlarm();
		}
	}

	private void drawAlarm() {
		if (mAlarm != null) {
			mMapMethod.addMarker(R.drawable.alarm_marker, mAlarm);
			// Cleared after drawing, so each alarm is added once.
			mAlarm = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_refresh:
				// While tracking is on, refresh also plans the route again.
				load(isClickFromCarOrBusNav ? ACTION_TRACKING : ACTION_NONE);
				break;
			case R.id.btn_zoom_in:
				mMapMethod.zoom(true);
				break;
			case R.id.btn_zoom_out:
				mMapMethod.zoom(false);
				break;
			case R.id.btn_map_type:
				mSatellite = !mSatellite;
				mMapMethod.mapTypeChange(mSatellite);
				btnMapType.setText(mSatellite ? R.string.map_normal : R.string.map_satellite);
				break;
			case R.id.btn_traffic:
				mTraffic = !mTraffic;
				mMapMethod.luKuang(mTraffic);
				btnTraffic.setSelected(mTraffic);
				btnTraffic.setTextColor(mTraffic ? 0xFF2EB82E : 0xFF333333);
				break;
			case R.id.rl_dianziweilan:
				// Opens only when a terminal is selected and its IMEI is longer than 10
				// characters; otherwise the user is asked to pick a device.
				if (MyApplication.terId == 0 || MyApplication.imeiNumber == null || MyApplication.imeiNumber.length() <= 10) {
					MyToast.makeText(getString(R.string.map_select_device));
				} else {
					// Started through the activity with request code 1234, so the result is
					// delivered to the activity.
					getActivity().startActivityForResult(new Intent(getActivity(), ElectronicFenceActivity.class), 1234);
					getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 首页的功能入口：1一键围栏（再点一次取消），2轨迹回放，5步行/公交追踪（mNavigationType）。
	 * 页面还没建好时返回false。
	 */
	public boolean MainInterface(int type) {
		// false tells the caller the page was not ready and nothing was started.
		if (view == null || !isAdded() || mMapMethod == null) {
			return false;
		}
		switch (type) {
			case 1:
				// LoadTask decides in the background whether to set or remove the fence, so two
				// calls in a row set it and then remove it.
				load(ACTION_ONE_KEY_FENCE);
				return true;
			case 2: {
				Intent intent = new Intent(getActivity(), PlaybackActivity.class);
				// Falls back to the IMEI when the terminal name is null or empty.
				intent.putExtra("TerName", MyApplication.terName != null && !MyApplication.terName.equals("")
						? MyApplication.terName : MyApplication.imeiNumber);
				intent.putExtra("terId", MyApplication.terId);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				return true;
			}
			case 5:
				isClickFromCarOrBusNav = true;
				load(ACTION_TRACKING);
				((MainActivity) getActivity()).MainInterface(MainActivity.TAB_LOCATION);
				return true;
			default:
				return false;
		}
	}

	/** 取终端位置（和地址），再做 action */
	private void load(int action) {
		// terId 0 means no terminal is selected. mLoading stays false, so later calls can still
		// load.
		if (MyApplication.terId == 0) {
			MyToast.makeText(getString(R.string.map_select_device));
			return;
		}
		mLoading = true;
		new LoadTask(action).execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, Device> {
		private final int action;
		/** 一键围栏：true为设置，false为取消 */
		private boolean fenceSet;
		private HttpResult fenceResult;

		LoadTask(int action) {
			this.action = action;
		}

		@Override
		protected Device doInBackground(Void... params) {
			Device device = mBiz.getPositionMessage(mHttpUtil);
			// The fence is changed only with a valid position, because setting it needs the
			// device's coordinates.
			if (action == ACTION_ONE_KEY_FENCE && hasPosition(device)) {
				List<TerFence> own = mBiz.getFenceMessage(mHttpUtil, true);
				// With no own fences, a new fence is set at the device. Otherwise every returned
				// fence is passed to delete.
				fenceSet = own.isEmpty();
				fenceResult = fenceSet ? mBiz.setOneKeyFence(mHttpUtil, new LatLng(device.getLat(), device.getLon()))
						: mBiz.deleteOneKeyFence(mHttpUtil, own);
			}
			return device;
		}

		@Override
		protected void onPostExecute(Device device) {
			// Cleared before the isAdded check, so a detached fragment is not left in the loading
			// state.
			mLoading = false;
			if (!isAdded()) {
				return;
			}
			// On failure the device shown earlier stays, and a waiting alarm is still drawn.
			if (!hasPosition(device)) {
				MyToast.makeText(getString(R.string.map_position_fail));
				drawAlarm();
				return;
			}
			mDevice = device;
			// Also stored as MyApplication.device.
			MyApplication.device = device;
			showDevice(device);
			if (action == ACTION_ONE_KEY_FENCE) {
				if (fenceResult == null || !fenceResult.getIsSuccess()) {
					MyToast.makeText(fenceResult == null || fenceResult.getMsg() == null
							? getString(R.string.map_request_fail) : fenceResult.getMsg());
				} else if (fenceSet) {
					// Drawn as a circle of radius 300 around the device, with the camera fitted to
					// it.
					mMapMethod.drawCircle(device.getLat(), device.getLon(), 300);
					mMapMethod.moveElectronicFenceCamera(device.getLat(), device.getLon(), 300, true);
					MyToast.makeText(getString(R.string.map_onekey_fence_set));
				} else {
					mMapMethod.deleteFence();
					MyToast.makeText(getString(R.string.map_onekey_fence_removed));
				}
			} else if (action == ACTION_TRACKING) {
				startTracking(device);
			}
			// Drawn last, after the device marker and the camera move.
			drawAlarm();
		}
	}

	/** 解析失败时没有坐标 */
	private static boolean hasPosition(Device device) {
		// A null device or one at exactly (0, 0) has no usable position.
		return device != null && (device.getLat() != 0 || device.getLon() != 0);
	}

	/** 终端标记和信息窗口 */
	private void showDevice(Device device) {
		tvTitle.setText(device.getTerName());
		((TextView) mInfoWindow.findViewById(R.id.tv_info_name)).setText(device.getTerName());
		((TextView) mInfoWindow.findViewById(R.id.tv_info_time)).setText(getString(R.string.map_info_time,
				device.getLocateTime() == null ? "" : device.getLocateTime().replace("T", " ")));
		((TextView) mInfoWindow.findViewById(R.id.tv_info_type)).setText(getString(R.string.map_info_type, text(device.getLocateType())));
		((TextView) mInfoWindow.findViewById(R.id.tv_info_speed)).setText(getString(R.string.map_info_speed, text(device.getRate())));
		((TextView) mInfoWindow.findViewById(R.id.tv_info_status)).setText(getString(R.string.map_info_status, text(device.getRunStatusName())));
		((TextView) mInfoWindow.findViewById(R.id.tv_info_address)).setText(getString(R.string.map_info_address, text(device.getAddress())));
		mMapMethod.setData(device);
		// The info window offset is 24 dp converted to pixels for this screen.
		mMapMethod.showWindowAndMoveCamera(device, true, mInfoWindow, DensityUtil.dip2px(getActivity(), 24));
	}

	private static String text(String s) {
		// Null fields show as empty text in the formatted strings.
		return s == null ? "" : s;
	}

	/** 手机到终端的路线 */
	private void startTracking(Device device) {
		// A previous tracker is destroyed first, so only one delivers routes.
		if (mTrackingRoute != null) {
			mTrackingRoute.destroy();
		}
		mTrackingRoute = new TrackingRoute(getActivity());
		// Every type other than TRANSIT is planned as walking.
		mTrackingRoute.start(mNavigationType == TrackingRoute.TRANSIT ? TrackingRoute.TRANSIT : TrackingRoute.WALKING,
				new LatLng(device.getLat(), device.getLon()), new TrackingRoute.Callback() {
					@Override
					public void onRoute(List<LatLng> points) {
						mMapMethod.drawNavLine(points);
					}

					@Override
					public void onMessage(String msg) {
						MyToast.makeText(msg);
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTrackingRoute != null) {
			mTrackingRoute.destroy();
		}
		mMapMethod.onDestroy();
		mHttpUtil.cancleHttpRequest();
		// With view null, onHiddenChanged and showAlarm skip drawing until the view is rebuilt.
		view = null;
	}
}
