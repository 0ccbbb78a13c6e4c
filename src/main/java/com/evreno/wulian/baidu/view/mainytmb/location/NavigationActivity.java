/*
 * Shows the selected terminal and a driving route from the phone to it, and hands navigation to
 * another app when the user asks. onCreate sets up the map and, if a terminal is selected,
 * LoadTask fetches its position. onPostExecute places the device and starts a TrackingRoute, whose
 * callbacks draw the route, update the tip text and enable the navigate button.
 */
package com.evreno.wulian.baidu.view.mainytmb.location;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.BaiduMapBiz;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.factory.MapMethodFactory;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;
import com.evreno.wulian.baidu.util.HttpUtil;

import java.util.List;

/**
 * 汽车追踪：手机和终端的位置、驾车路线，导航按钮交给导航App
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

	private MapMethodInterface mMapMethod;
	private HttpUtil mHttpUtil;
	private TrackingRoute mTrackingRoute;
	private TextView tvTip;
	private View btnNavigate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_navigation);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.map_car_tracking);
		findViewById(R.id.tv_return).setOnClickListener(this);
		tvTip = findViewById(R.id.tv_nav_tip);
		btnNavigate = findViewById(R.id.btn_navigate);
		btnNavigate.setOnClickListener(this);

		mHttpUtil = new HttpUtil(this);
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		mMapMethod.initView(null, findViewById(android.R.id.content));
		// With no terminal selected, only a tip is shown and no request is made.
		if (MyApplication.terId == 0) {
			tvTip.setText(R.string.map_select_device);
			return;
		}
		new LoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_return:
				finish();
				break;
			case R.id.btn_navigate:
				// onRoute enables this button once a route has been drawn.
				mMapMethod.startAppNavigation(TrackingRoute.DRIVING);
				break;
			default:
				break;
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Device> {
		@Override
		protected Device doInBackground(Void... params) {
			return new BaiduMapBiz().getPositionMessage(mHttpUtil);
		}

		@Override
		protected void onPostExecute(Device device) {
			if (isFinishing()) {
				return;
			}
			// A position of exactly (0, 0) counts as a failed fetch, and only the tip changes.
			if (device.getLat() == 0 && device.getLon() == 0) {
				tvTip.setText(R.string.map_position_fail);
				return;
			}
			mMapMethod.setData(device);
			mMapMethod.showWindowAndMoveCamera(device, true, null, 0);
			mTrackingRoute = new TrackingRoute(NavigationActivity.this);
			mTrackingRoute.start(TrackingRoute.DRIVING, new LatLng(device.getLat(), device.getLon()), new TrackingRoute.Callback() {
				@Override
				public void onRoute(List<LatLng> points) {
					mMapMethod.drawNavLine(points);
					tvTip.setText(R.string.map_route_ready);
					btnNavigate.setEnabled(true);
				}

				@Override
				public void onMessage(String msg) {
					// Status and error texts, such as locating or no route found, appear in the
					// tip.
					tvTip.setText(msg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null mMapMethod means onCreate returned early and nothing needs releasing.
		if (mMapMethod != null) {
			if (mTrackingRoute != null) {
				mTrackingRoute.destroy();
			}
			mMapMethod.onDestroy();
			mHttpUtil.cancleHttpRequest();
		}
	}
}
