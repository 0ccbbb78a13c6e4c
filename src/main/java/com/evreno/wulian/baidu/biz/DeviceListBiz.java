/*
 * Fetches one page of devices for the logged-in account and hands the response to ListDeviceParse.
 */
package com.evreno.wulian.baidu.biz;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.parse.ListDeviceParse;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import java.util.List;

import org.json.JSONObject;

public class DeviceListBiz {

	public List<Device> getDeviceList(HttpUtil httpUtil, JSONObject jsonObject, int pageIndex, int pageSize
		, String sortField, String sortWay, String condition,String agentId) {

		String url = "ter/GetPagingByUser" + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize
				+ "&sortField=" + sortField + "&sortWay=" + sortWay
				+ "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord)
				+ "&ver=" + "20180627";
		// condition is appended whenever it is non-null, even when empty; agentId is appended only
		// when non-empty.
		if (condition != null) {
			url = url + "&condition=" + condition;
		}

		if(agentId!=null&&!agentId.equals("")){
			url = url + "&agentId="+agentId;
		}


		String httpResult;
		// A non-null jsonObject switches to a POST of that body to ter/PostMyTer, and the paging
		// URL built above then goes unused.
		if (jsonObject == null) {
			httpResult = httpUtil.executeVolley("get", url, jsonObject);
		}else {
			httpResult = httpUtil.executeVolley("post", "ter/PostMyTer", jsonObject);
		}
		JSONObject httpResultJsonObject = null;
		try {
			httpResultJsonObject = new JSONObject(httpResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ListDeviceParse.parseDeviceJson(httpResultJsonObject, MyApplication.context);
	}

}
