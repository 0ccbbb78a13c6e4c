/*
 * Registers a new account for a terminal IMEI. The click handler trims the four fields, rejects
 * any empty field or mismatched passwords with a toast, then disables the button and posts the
 * data in RegisterTask. The reply is read as JSON. On IsSuccess the account is saved, the stored
 * password is cleared, and the user returns to LoginActivity, which clears any screens above an
 * existing login screen. The class extends FragmentActivity rather than the base screen used
 * elsewhere.
 */
package com.evreno.wulian.baidu.view.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.login.LoginActivity;

import org.json.JSONObject;

/**
 * 注册账号：账号、密码两次、终端IMEI；成功后回到登录页并填好账号。
 * 登录前打开（还没有userName），所以不继承BaseActivity（它会关闭没有登录信息的页面）
 */
public class RegistFragmentActivity extends FragmentActivity {

	private EditText etAccount, etPassword, etPasswordAgain, etImei;
	private Button btnRegister;
	private HttpUtil mHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.register_title);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etAccount = findViewById(R.id.et_register_account);
		etPassword = findViewById(R.id.et_register_password);
		etPasswordAgain = findViewById(R.id.et_register_password_again);
		etImei = findViewById(R.id.et_register_imei);
		btnRegister = findViewById(R.id.btn_register);
		mHttpUtil = new HttpUtil(this);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = etAccount.getText().toString().trim();
				String password = etPassword.getText().toString().trim();
				String again = etPasswordAgain.getText().toString().trim();
				String imei = etImei.getText().toString().trim();
				// Trimming happens first, so input made only of spaces counts as empty.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(again) || TextUtils.isEmpty(imei)) {
					MyToast.makeText(getString(R.string.fields_not_empty));
					return;
				}
				if (!password.equals(again)) {
					MyToast.makeText(getString(R.string.password_not_same));
					return;
				}
				// The button stays disabled until onPostExecute, which blocks a second submission
				// while a request is running.
				btnRegister.setEnabled(false);
				new RegisterTask(account, password, imei).execute();
			}
		});
	}

	private class RegisterTask extends AsyncTask<Void, Void, String> {
		/**
		 * These are copied at click time, so the task sends the values that passed the checks and
		 * ignores later edits.
		 */
		private String account, password, imei;

		RegisterTask(String account, String password, String imei) {
			this.account = account;
			this.password = password;
			this.imei = imei;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// 服务器按原样保存密码，故此处发送输入的密码
				JSONObject body = new JSONObject();
				body.put("account", account);
				body.put("password", password);
				body.put("imei", imei);
				// Returns the raw reply text and leaves parsing to onPostExecute on the main
				// thread.
				return mHttpUtil.executeVolley("post", "user/Register", body);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-enabled first, so every outcome below, failure included, lets the user try again.
			btnRegister.setEnabled(true);
			JSONObject json = null;
			try {
				json = result == null ? null : new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null reply and a reply that is not a JSON object both end here with the generic
			// failure toast.
			if (json == null) {
				MyToast.makeText(getString(R.string.request_fail));
				return;
			}
			// A missing IsSuccess reads as false and the server's Msg is shown; if Msg is absent
			// the toast is empty.
			if (!json.optBoolean("IsSuccess")) {
				MyToast.makeText(json.optString("Msg"));
				return;
			}
			MyToast.makeText(getString(R.string.register_success));
			// 回到登录页，填好新账号，不自动登录
			SPUtils.putString(RegistFragmentActivity.this, "account", account);
			SPUtils.putString(RegistFragmentActivity.this, "password", "");
			Intent intent = new Intent(RegistFragmentActivity.this, LoginActivity.class);
			intent.putExtra("xiaxian", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any request still in flight when the screen goes away.
		mHttpUtil.cancleHttpRequest();
	}
}
