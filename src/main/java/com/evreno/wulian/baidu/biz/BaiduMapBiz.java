/*
 * Wraps the map screen's server calls for the terminal in MyApplication.terId: its location plus
 * address, its fence list, and creating or deleting a one-key fence. Each call builds a relative
 * URL or a JSON body, passes it to HttpUtil.executeVolley and parses the returned string.
 */
package com.evreno.wulian.baidu.biz;

import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.HttpResult;
import com.evreno.wulian.baidu.entity.TerFence;
import com.evreno.wulian.baidu.parse.FenceListParse;
import com.evreno.wulian.baidu.parse.MapPositionMessageParse;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class BaiduMapBiz {
    /**
     * 获取位置信息
     *
     * @param httpUtil
     */
    public Device getPositionMessage(HttpUtil httpUtil) {
        // Pauses the calling thread for 200 ms before the first request.
        SystemClock.sleep(200L);
        String url = "ter/GetTerLocation" + "?id=" + MyApplication.terId + "&key=YOUR_API_KEY&ver=" + "20180627";
        String result = httpUtil.executeVolley("get", url, null);

        Device parsedDevice = MapPositionMessageParse.parsePositionDeviceJson(result, MyApplication.context);

        // The second request reverse-geocodes the GPS coordinates just parsed, so it depends on
        // the first request returning a device.
        url = "geocoder/GetAddrByCulture" + "?lat=" + parsedDevice.getLatGps() + "&lng=" + parsedDevice.getLonGps() + "&poiCount=2&key=YOUR_API_KEY";

        String addressResult = httpUtil.executeVolley("get", url, null);
        // The address is stored as the raw response text, without parsing.
        parsedDevice.setAddress(addressResult);
        return parsedDevice;
    }

    /**
     * 获取电子围栏信息
     *
     * @param httpUtil
     */
    public List<TerFence> getFenceMessage(HttpUtil httpUtil,boolean isShowFence) {
        String url = "TerFence/GetListByTerId" + "?terid=" + MyApplication.terId+"&key=YOUR_API_KEY";
        String result = httpUtil.executeVolley("get", url, null);
        return FenceListParse.parseFenceList(result,isShowFence);
    }

    public HttpResult setOneKeyFence(HttpUtil httpUtil, LatLng latLng) {
        String url = "fence/SaveOneKey";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TerId", MyApplication.terId);
            jsonObject.put("FenceName", MyApplication.imeiNumber);
            // Longitude comes before latitude, followed by ";300": longitude 116.4 and latitude
            // 39.9 give "116.4,39.9;300".
            jsonObject.put("BRegion", latLng.longitude + "," + latLng.latitude+";300");
            jsonObject.put("AlarmType", 2);
            URLEncoder.encode(MyApplication.userName, "utf-8");
            jsonObject.put("account", MyApplication.userName);
            // The password is sent as Md5Utils.encode of the stored one, the same form the delete
            // request uses.
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String httpResult = httpUtil.executeVolley("post", url, jsonObject);

        return new Gson().fromJson(httpResult, HttpResult.class);
    }

    /**
     * Sends one delete POST per fence but parses only the last response. An empty list leaves the
     * text empty, and Gson.fromJson returns null for that.
     */
    public HttpResult deleteOneKeyFence(HttpUtil httpUtil, List<TerFence> fenceList) {
        String httpResult="";
        for (TerFence terFence:fenceList) {

            String url = "fence/delete";

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", terFence.getFenceId());
                URLEncoder.encode(MyApplication.userName,"utf-8");
                jsonObject.put("account",MyApplication.userName);
                jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpResult = httpUtil.executeVolley("post", url, jsonObject);
        }

        return new Gson().fromJson(httpResult, HttpResult.class);
    }

}
