/*
 * Declares the map operations of the multi-device map. Every method here also appears with the
 * same signature in MapMethodInterface, covering setup, camera, zoom, map type, traffic,
 * navigation, device overlays and lifecycle, but with no fence, trajectory, playback or panorama
 * methods. The two interfaces are unrelated types, so an implementation of one does not satisfy
 * the other; MoreDevicesMapMethodFactory returns MoreDevicesBaiduMapMethod for this one.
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
 * 地图相应实现接口
 *
 */
public interface MoreDevicesMapMethodInterface {
    /**
     * 初始化地图
     */
    public void initMap(Context context);

    /**
     * 初始化视图
     *
     */
    public void initView(Fragment fragment, View view);


    /**
     * 初始化监听器
     */
    public void initListen(Fragment fragment, View view);

    /**
     * 开始定位
     */
    public void startPosition();

    /**
     * 地图放大/缩小
     */
    public void zoom(boolean zoomIn);

    /**
     * 改变地图类别
     *
     */
    public void mapTypeChange(boolean satellite);

    /**
     * 清除地图上所有覆盖物
     */
    public void clear();

    /**
     * 将视图移动到车辆位置
     */
    public void moveCameraToCarLocation();

    /**
     * 移动视图到位置
     */
    public void moveCamera(boolean isByLatLng, boolean isReset);

    /**
     * @description 根据条件，将视图移动到制定设备或者位置
     */
    void moveCamera(Device device);

    public void animateCamera(Device device);

    /**
     * 取消和启动路况显示
     *
     */
    public void luKuang(boolean show);


    public void startAppNavigation(int type);

    /**
     * The list parameter is the concrete ArrayList, not List, so callers must pass that type;
     * isInit is a plain flag whose handling is left to the implementation.
     */
    public void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceEntityList,
                                     boolean isInit);

    /**
     * 将所列出的所有设备放在指定视图之内
     */
    void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntity);

    void initMoreDeviceMap(MyOnClickListerer listerer);

    Point mapLatlngToScreenLocation(Device device);

    void setData(Device data);

    /**
     * Boxed Boolean, so null is a legal argument whose handling is left to the implementation.
     */
    void setStartGetPhoneLatlon(Boolean bool);

    boolean locationIsNull();

    /**
     * 获取更新的图标朝向
     *
     */
    public int turnDeviceBy(boolean isTempSignal);

    /**
     * 地图生命周期
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

}
