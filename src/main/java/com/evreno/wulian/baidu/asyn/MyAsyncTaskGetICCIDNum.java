/*
 * Fetches the current terminal's ICCID in the background and, when one is found, opens
 * TrafficCardActivity on a card page built from it. An optional listener gets started() before the
 * request and finished(success) once the outcome is known.
 */
package com.evreno.wulian.baidu.asyn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.view.web.TrafficCardActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncTaskGetICCIDNum extends AsyncTask<String, String, String> {
	HttpUtil mHttpUtil;
	Context mActivity;
	public MyAsyncTaskGetICCIDNum(HttpUtil mHttpUtil, Context mActivity) {
		super();
		// Null arguments fall back to the application context and a new HttpUtil built on it.
		this.mActivity = (mActivity == null) ? MyApplication.context : mActivity;
		this.mHttpUtil = (mHttpUtil == null) ? new HttpUtil(MyApplication.context): mHttpUtil;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (mICCIDCardNumIsLoadedListener != null){
			mICCIDCardNumIsLoadedListener.started();
		}
	}
	@Override
	protected String doInBackground(String... params) {
		// The params array is not read; the terminal comes from MyApplication.terId.
		String result = null,id = MyApplication.terId+"",value = "";
		try {
			id = new StringBuilder("ter/GetDetail").append("?id=").append(id).append("&key=YOUR_API_KEY").toString();
			result= mHttpUtil.executeVolley("get", id, null);

			// Returns null for an empty or non-object reply or any exception. Returns an empty
			// string when the ICCID is missing, is the literal "null", or the JSON cannot be
			// parsed. onPostExecute treats both as failure.
			if (!TextUtils.isEmpty(result) && result.startsWith("{")){
				try {
					value = new JSONObject(result).optString("ICCID");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else {
				return null;
			}
			if (TextUtils.isEmpty(value)||"null".equals(value)){
				value = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return value;
	}
	@Override
	protected void onPostExecute(String iccid) {
		try {
			noLuck:
			if (TextUtils.isEmpty(iccid)){
				if (mICCIDCardNumIsLoadedListener != null){
					mICCIDCardNumIsLoadedListener.finished(false);
					break noLuck;
				}

			}else{
				String url = new StringBuilder("https://h5.sim.example/index.html?iccid=")
						.append(iccid)
						.append("&source=")
						.append(URLEncoder.encode("示例APP","utf-8"))
						.append("&scene=1&apptype=1&payer=")
						.append(URLEncoder.encode(MyApplication.userName,"utf-8")).toString();
				Intent intent = new Intent(mActivity, TrafficCardActivity.class);
				intent.putExtra("url", url);
				// A non-Activity context, such as the application context, needs
				// FLAG_ACTIVITY_NEW_TASK to start an activity.
				if (!(mActivity instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mActivity.startActivity(intent);
				if (mICCIDCardNumIsLoadedListener != null){
					mICCIDCardNumIsLoadedListener.finished(true);
				}

			}
		} catch (Exception e) {
			// Reached, for example, when MyApplication.userName is null and URLEncoder.encode
			// throws; the listener then reports failure.
			e.printStackTrace();
			if (mICCIDCardNumIsLoadedListener != null){
				mICCIDCardNumIsLoadedListener.finished(false);
			}
		}
	}
	public void setICCIDCardNumIsLoadedListener(ICCIDCardNumIsLoadedListener mICCIDCardNumIsLoadedListener) {
		this.mICCIDCardNumIsLoadedListener = mICCIDCardNumIsLoadedListener;
	}
	ICCIDCardNumIsLoadedListener mICCIDCardNumIsLoadedListener;
	public interface ICCIDCardNumIsLoadedListener{
		void started();
		void finished(boolean isSuccess);
	}
}
