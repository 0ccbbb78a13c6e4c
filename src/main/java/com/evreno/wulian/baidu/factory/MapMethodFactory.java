/*
 * Supplies the MapMethodInterface implementation: each call returns a new BaiduMapMethod, and
 * MyApplication.context must already be set, since it is dereferenced first.
 */
package com.evreno.wulian.baidu.factory;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.interfaceable.mapmethod.BaiduMapMethod;
import com.evreno.wulian.baidu.interfaceable.mapmethod.MapMethodInterface;

/**
 * 用于获取地图接口的工厂
 *
 */
public class MapMethodFactory {

	public static MapMethodInterface getInstance() {
		MyApplication.context.getResources()
				.getConfiguration();

		return new BaiduMapMethod();
	}

}
