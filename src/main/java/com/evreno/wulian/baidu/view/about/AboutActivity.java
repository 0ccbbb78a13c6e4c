package com.evreno.wulian.baidu.view.about;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.AppUpdateBiz;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.entity.AppUpdateEntity;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Tools;

/**
 * 关于：应用名与版本，检查更新（有新版本时由AppUpdateBiz弹出更新对话框）
 */
public class AboutActivity extends BaseActivity {

	private TextView tvCheckUpdate;
	private HttpUtil mHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.about_title);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, Tools.getCurrentVersion(this)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mHttpUtil = new HttpUtil(this);
		tvCheckUpdate = findViewById(R.id.tv_check_update);
		tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvCheckUpdate.setEnabled(false);
				new CheckUpdateTask().execute();
			}
		});
	}

	private class CheckUpdateTask extends AsyncTask<Void, Void, AppUpdateEntity> {

		@Override
		protected AppUpdateEntity doInBackground(Void... params) {
			return AppUpdateBiz.getLastAppVersion(AboutActivity.this, mHttpUtil);
		}

		@Override
		protected void onPostExecute(AppUpdateEntity entity) {
			tvCheckUpdate.setEnabled(true);
			if (isFinishing()) {
				return;
			}
			if (entity == null) {
				MyToast.makeText(getResString(R.string.check_update_fail));
				return;
			}
			try {
				if (!AppUpdateBiz.handleResult(AboutActivity.this, entity)) {
					MyToast.makeText(getResString(R.string.already_newest));
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(getResString(R.string.check_update_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHttpUtil.cancleHttpRequest();
	}
}
