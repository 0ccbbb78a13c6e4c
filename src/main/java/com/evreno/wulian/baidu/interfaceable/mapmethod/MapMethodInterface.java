/*
 * Declares the map operations a screen calls through one type, with the Baidu SDK showing only as
 * LatLng in drawNavLine. Setup takes a Context in initMap, then a Fragment and its View in
 * initView and initListen. Camera, zoom, map-type and traffic methods change the view, while
 * fence, trajectory, playback, panorama and multi-device methods add or remove map content.
 * onStart through onDestroy carry the names of Android lifecycle callbacks, so a host calls each
 * from its callback of the same name. MapMethodFactory hands out BaiduMapMethod as the
 * implementation.
 */
package com.evreno.wulian.baidu.interfaceable.mapmethod;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.evreno.wulian.baidu.base.MyOnClickListerer;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.MoreDeviceListEntity;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;
import com.evreno.wulian.baidu.entity.TerFence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图相应实现接口
 *
 */
public interface MapMethodInterface {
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
     * 隐藏信息窗口
     */
    public void hideInfoWindow();

    /**
     * 将视图移动到车辆位置
     */
    public void moveCameraToCarLocation();

    /**
     * 移动视图到电子围栏中心位置
     */
    public void moveCameraToCarLocationFromElectronic(boolean tag);

    /**
     * 移动视图到位置
     */
    public void moveCamera(boolean isByLatLng, boolean isReset);

    /**
     * @description 根据条件，将视图移动到制定设备或者位置
     */
    void moveCamera(Device device);

    /**
     * @description 根据条件，将视图移动到制定设备或者位置
     */
    public void animateCamera(Device device);

    /**
     * 根据等级还是设备，载入电子围栏
     *
     * @param alaramLevel 电子围栏等级
     * @param isByGroup   是否从分组加载电子围栏
     */
    public void drawOneKeyFenceCircle(int alaramLevel, boolean isByGroup);

    /**
     * 电子围栏分享，从电子围栏中心点画圆
     *
     */
    public JSONObject drawFenceCircleFromElectronicCenter(TerFence terFence,
                                                          int coordType, JSONObject imeiJSONObject);

    /**
     * 电子围栏分享，从电子围栏中心点画圆
     *
     * @param imeiJSONObject
     */
    public JSONObject drawFenceCircleFromElectronicCenter(int terId,
                                                          JSONObject imeiJSONObject);

    /**
     * 从地址进行搜索，以centers为中心画矩形
     *
     * @param terFence 电子围栏实体中包含了经度，纬度（或者边界范围）等信息
     */
    void searchFence(TerFence terFence);

    /**
     * 从地址进行搜索，以center为中心画圆
     *
     * @param lat    圆心纬度
     * @param lon    圆心经度
     * @param radius 圆的半径（单位M）
     */
    public void drawCircle(double lat, double lon, int radius);

    /**
     * 移动视图到电子围栏中心位置
     *
     * @param lat  中心点纬度
     * @param lon  中心点经度
     * @param radius 圆的半径
     * @param type 围栏类型
     */
    public void moveElectronicFenceCamera(double lat, double lon, int radius,
                                          boolean type);

    /**
     * 移动电子围栏到指定界面
     */
    public void moveFenceCamera(int id, boolean isDraw, boolean isShow);

    /**
     * 创建电子围栏
     */
    public void createFence();

    /**
     * 删除电子围栏
     */
    public void deleteFence();

    /**
     * 取消和启动路况显示
     *
     */
    public void luKuang(boolean show);

    /**
     * 获取更新的图标朝向
     *
     */
    public int turnDeviceBy(boolean isTempSignal);

    /**
     * @param points
     * @description 画路线
     */
    public void drawNavLine(List<LatLng> points);

    /**
     * @Description 实时轨迹
     */
    public void drawRealTimeTrajectory(Boolean isRealtime,
                                       List<Device> deviceList, View view);

    /**
     * @param devices 回放设备点的集合
     * @description 回放画轨迹线
     */
    public void drawPlaybackLine(List<Device> devices);

    /**
     * Takes the same device list form as drawPlaybackLine; which devices it draws, and in what
     * style, is left to the implementation.
     */
    public void drawGreenLine(List<Device> devices);

    /**
     * 清楚所有轨迹线
     */
    public void clearLines(int type);

    /**
     * Takes no argument, unlike clearLines(int type), so the implementation must keep its own
     * reference to the line it removes.
     */
    public void removePlaybackLine();

    /**
     * 定位设备位置，使轨迹线的终点位于定位位置
     */
    public void moveCameraForPlayback(int mapLevel);

    /**
     * removeMarkerForPlayback takes no device, so the implementation keeps hold of the marker
     * added here in order to remove it later.
     */
    public void addMarkerForPlayback(Device device);

    /**
     * 删除该设备的标记点
     */
    public void removeMarkerForPlayback();

    /**
     * 移动相机使所有轨迹线都显示
     */
    public void moveCameraShowAllPointsForPlayback();

    /**
     * @param startDevice 回放覆盖物开始位置
     * @param endDevice   回放覆盖物结束位置
     * @param showPopTag  显示车牌的标志 false:隐藏 true:显示
     * @param mPlaySpeed  轨迹回放倍率
     * @param startPoint  该覆盖物第一个回放点在屏幕中的位置
     * @param endPoint    该覆盖物最后一个回放点在屏幕中的位置
     * @description 开始回放时，添加Marker图标及车牌，实现移动动画
     */
    public void startAnimatorForPlayback(Device startDevice,
                                         Device endDevice, Context context, boolean isFindCar, boolean showPopTag, int mPlaySpeed, Point startPoint, Point endPoint, View.OnClickListener listener, boolean followCarTag);

    /**
     * 取消车辆定位的定时任务
     */
    public void cancelAnimatorForPlayback();

    public void showStreetPano(Device device);

    /**
     * The interface fixes no range or meaning for type; callers must pass values the
     * implementation recognizes.
     */
    public void startAppNavigation(int type);

    /**
     * Declared with the same signature in MoreDevicesMapMethodInterface, as are showAllDevice,
     * initMoreDeviceMap, mapLatlngToScreenLocation, setData, setStartGetPhoneLatlon and
     * locationIsNull, though neither interface extends the other.
     */
    public void addMoreDeviceOverlay(ArrayList<MoreDeviceListEntity> moreDeviceEntityList,
                                     boolean isInit);

    /**
     * 将所列出的所有设备放在指定视图之内
     */
    void showAllDevice(ArrayList<MoreDeviceListEntity> moreDeviceListEntity);

    /**
     * Takes the project's MyOnClickListerer rather than the View.OnClickListener that
     * startAnimatorForPlayback uses.
     */
    void initMoreDeviceMap(MyOnClickListerer listerer);

    /**
     * showPanoramaView and deletePanoramaView take the same RelativeLayout, so a caller adds and
     * removes the panorama in one container it owns.
     */
    void showPanoramaView(Context context, RelativeLayout rl_bmapView, Bundle saveInstanceBundle);

    void deletePanoramaView(Context context, RelativeLayout rl_bmapView);

    void initPanorama(Context context);

    /**
     * 显示infoWindow
     */
    void showWindowAndMoveCamera(Device device, boolean isMoveCamera, View infoWindowView, int yOffset);

    boolean locationIsNull();

    /**
     * Returns an android.graphics.Point, the same integer screen-position type
     * startAnimatorForPlayback takes as startPoint and endPoint.
     */
    Point mapLatlngToScreenLocation(Device device);

    void setData(Device data);

    void addMarker(@DrawableRes int resId, PushMsgPollEntity mPushMsgPollEntity);

    void setShowWindow(boolean show);

    /**
     * Takes a boxed Boolean, so null can be passed; how null is treated is up to the
     * implementation.
     */
    void setStartGetPhoneLatlon(Boolean bool);

    /**
     * 地图生命周期
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

}
