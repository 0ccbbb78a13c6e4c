package com.evreno.wulian.baidu.adapter;

import android.content.Context;

import com.evreno.wulian.baidu.entity.DeviceOrder;
import com.evreno.wulian.baidu.util.HttpUtil;

import java.util.ArrayList;

/**
 * 设备管理页"参数"组: 每行显示参数名和当前值, 点击后由 DeviceOrderBiz 弹出设置框(类型102).
 */
public class SettingAdapter extends OrderAdapter {

	public SettingAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
		super(context, datas, httpUtil, 102);
	}
}
