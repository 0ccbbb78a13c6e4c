/*
 * Asks the server for the terminal's order under a fixed order code and returns its OrderCode
 * field, or an empty string on any failure.
 */
package com.evreno.wulian.baidu.biz;

import android.app.Activity;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class getModeUtil {

    public static String getMode(HttpUtil httpUtil, Activity activity) {
        try {
            String url = "order/getsingle" + "?terId=" + MyApplication.terId + "&ordercode=" + "VK1178" + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord);
            String result = httpUtil.executeVolley("get", url, null);
            return parseJosn(result, activity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }
    }

    private static String parseJosn(String result, Activity activity) {
        // The literal text "null" means there is no order. A null result throws here and is caught
        // in getMode, which also returns "".
        if (result.equals("null")) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives "" when OrderCode is absent.
            return jsonObject.optString("OrderCode");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
