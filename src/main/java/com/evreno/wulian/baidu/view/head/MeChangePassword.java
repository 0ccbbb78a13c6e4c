package com.evreno.wulian.baidu.view.head;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.dao.acount.AccountDao;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.SPUtils;

import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码两次；成功后把新密码存到登录保存的地方（SPUtils与AccountDao），自动登录继续可用
 */
public class MeChangePassword extends BaseActivity {

	private EditText etOld, etNew, etNewAgain;
	private Button btnChange;
	private HttpUtil mHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.change_password_title);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etOld = findViewById(R.id.et_old_password);
		etNew = findViewById(R.id.et_new_password);
		etNewAgain = findViewById(R.id.et_new_password_again);
		btnChange = findViewById(R.id.btn_change_password);
		mHttpUtil = new HttpUtil(this);

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = etOld.getText().toString().trim();
				String newPassword = etNew.getText().toString().trim();
				String again = etNewAgain.getText().toString().trim();
				if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(again)) {
					MyToast.makeText(getResString(R.string.fields_not_empty));
					return;
				}
				if (!newPassword.equals(again)) {
					MyToast.makeText(getResString(R.string.password_not_same));
					return;
				}
				btnChange.setEnabled(false);
				new ChangeTask(MyApplication.userName, oldPassword, newPassword).execute();
			}
		});
	}

	private class ChangeTask extends AsyncTask<Void, Void, String> {
		private String account, oldPassword, newPassword;

		ChangeTask(String account, String oldPassword, String newPassword) {
			this.account = account;
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// 原密码与登录一样发MD5；新密码按原样发，服务器原样保存
				JSONObject body = new JSONObject();
				body.put("account", account);
				body.put("oldPassword", Md5Utils.encode(oldPassword));
				body.put("newPassword", newPassword);
				return mHttpUtil.executeVolley("post", "user/UpdatePassword", body);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			btnChange.setEnabled(true);
			JSONObject json = null;
			try {
				json = result == null ? null : new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json == null) {
				MyToast.makeText(getResString(R.string.request_fail));
				return;
			}
			if (!json.optBoolean("IsSuccess")) {
				MyToast.makeText(json.optString("Msg"));
				return;
			}
			MyApplication.passWord = newPassword;
			if (SPUtils.getBoolean(getApplicationContext(), "ISCHECKED", false)) {
				SPUtils.putString(getApplicationContext(), "password", newPassword);
			}
			String language = getResources().getConfiguration().locale.getLanguage();
			new AccountDao(MeChangePassword.this).insert(account, newPassword, language);
			MyToast.makeText(getResString(R.string.change_password_success));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHttpUtil.cancleHttpRequest();
	}
}
