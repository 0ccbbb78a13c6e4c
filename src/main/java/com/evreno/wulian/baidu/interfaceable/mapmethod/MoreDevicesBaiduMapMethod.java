/*
 * Implements MoreDevicesMapMethodInterface with no behaviour. Every method body is empty or
 * returns a fixed default.
 */
package com.evreno.wulian.baidu.interfaceable.mapmethod;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evreno.wulian.baidu.base.MyOnClickListerer;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.MoreDeviceListEntity;

import java.util.ArrayList;

/**
 * 多终端地图的百度实现；还没有界面用到它，各方法都是空的
 */
public class MoreDevicesBaiduMapMethod implements MoreDevicesMapMethodInterface {

	/**
	 * The context is not stored, and no other method here needs it.
	 */
	@Override
	public void initMap(Context context) { }

	@Override
	public void initView(Fragment fragment, View view) { }

	@Override
	public void initListen(Fragment fragment, View view) { }

	@Override
	public void startPosition() { }

	@Override
	public void zoom(boolean zoomIn) { }

	@Override
	public void mapTypeChange(boolean satellite) { }

	@Override
	public void clear() { }

	@Override
	public void moveCameraToCarLocation() { }

	@Override
	public void moveCamera(boolean isByLatLng, boolean isReset) { }

	@Override
	public void moveCamera(Device device) { }

	@Override
	public void animateCamera(Device device) { }

	@Override
	public void luKuang(boolean show) { }

	@Override
	public void startAppNavigation(int type) { }

	@Override
	public void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceEntityList, boolean isInit) { }

	@Override
	public void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntity) { }

	@Override
	public void initMoreDeviceMap(MyOnClickListerer listerer) { }

	/**
	 * Always null, so callers get no screen position from this implementation.
	 */
	@Override
	public Point mapLatlngToScreenLocation(Device device) { return null; }

	@Override
	public void setData(Device data) { }

	@Override
	public void setStartGetPhoneLatlon(Boolean bool) { }

	/**
	 * Always false, whatever has been set or drawn.
	 */
	@Override
	public boolean locationIsNull() { return false; }

	/**
	 * Always 0, for either value of isTempSignal.
	 */
	@Override
	public int turnDeviceBy(boolean isTempSignal) { return 0; }

	@Override
	public void onStart() { }

	@Override
	public void onResume() { }

	@Override
	public void onPause() { }

	@Override
	public void onStop() { }

	/**
	 * Nothing is created here, so nothing needs releasing.
	 */
	@Override
	public void onDestroy() { }
}
