/*
 * Shows one terminal's detail record. onCreate sets the layout and title chosen by two overridable
 * hooks, wires the back arrow, then starts a background request for the terminal id held in
 * MyApplication.terId. The reply is parsed into DeviceDetails off the main thread and handed to
 * showDetails on it, unless the screen is already finishing. Subclasses change the layout, the
 * title and which fields are filled, and keep the same fetch.
 */
package com.evreno.wulian.baidu.view.mainytmb.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.entity.DeviceDetails;
import com.evreno.wulian.baidu.parse.DeviceInfoParse;
import com.evreno.wulian.baidu.util.HttpUtil;

/**
 * 设备详情：取 ter/GetDetail 并显示 DeviceInfoParse 填好的字段
 */
public class DeviceInfoActivity extends BaseActivity {

	protected HttpUtil mHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		((TextView) findViewById(R.id.tv_title)).setText(getTitleId());
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This must exist before the task starts, because doInBackground sends through it and
		// onDestroy cancels through it.
		mHttpUtil = new HttpUtil(this);
		new DetailTask().execute();
	}

	protected int getLayoutId() {
		return R.layout.activity_device_info;
	}

	protected int getTitleId() {
		return R.string.device_info_title;
	}

	protected void showDetails(DeviceDetails details) {
		setText(R.id.tv_ter_name, details.getTerName());
		setText(R.id.tv_ter_type, details.getTerTypeId());
		setText(R.id.tv_imei, details.getImeiNo());
		setText(R.id.tv_sim, details.getSimNo());
		setText(R.id.tv_guardian, details.getGuardianNo());
		setText(R.id.tv_reg_dt, details.getRegDt());
		setText(R.id.tv_expire_dt, details.getExpirationDt());
	}

	/**
	 * Every showDetails override fills its views through this; a null field shows as blank.
	 */
	protected void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHttpUtil.cancleHttpRequest();
	}

	private class DetailTask extends AsyncTask<String, String, DeviceDetails> {

		@Override
		protected DeviceDetails doInBackground(String... params) {
			String path = "ter/GetDetail?id=" + MyApplication.terId + "&key=YOUR_API_KEY";
			return DeviceInfoParse.parseDeviceInfo(mHttpUtil.executeVolley("get", path, null));
		}

		@Override
		protected void onPostExecute(DeviceDetails details) {
			// Skips the update when the user left while the request ran, since the views belong to
			// a closing screen.
			if (!isFinishing()) {
				showDetails(details);
			}
		}
	}
}
