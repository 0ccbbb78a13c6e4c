/*
 * Supplies the MoreDevicesMapMethodInterface implementation: each call returns a new
 * MoreDevicesBaiduMapMethod, so callers do not share one map object. MyApplication.context must be
 * set beforehand, as getInstance dereferences it.
 */
package com.evreno.wulian.baidu.factory;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MoreDevicesBaiduMapMethod;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MoreDevicesMapMethodInterface;

/**
 * 用于获取地图接口的工厂
 *
 */
public class MoreDevicesMapMethodFactory {

    public static MoreDevicesMapMethodInterface getInstance() {
        MyApplication.context.getResources()
                .getConfiguration().locale.getLanguage();

        return new MoreDevicesBaiduMapMethod();
    }

}
