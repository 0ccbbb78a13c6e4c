/*
 * Runs the login screen: it restores saved credentials and a stored API address, may log in
 * automatically, and otherwise logs in when the button is tapped, all through MyAsyncTask. A
 * type-1 task validates the account against the current base URL. If the reply carries an ApiUrl
 * that is non-empty and differs from the stored one, a second type-1 task repeats the login
 * against that address with mWebApiUrlIsLogin set, and that stage ends in handleLoginSuccess.
 * handleLoginSuccess either starts a type-2 task that fetches the device list and stores the first
 * device in MyApplication and SharedPreferences before opening the main screen, or, for
 * auto-login, opens the main screen directly. The steps share state through fields such as
 * mWebApiUrlIsLogin, mRequestAcount, http and mDialog, and through static MyApplication fields.
 */
package com.evreno.wulian.baidu.view.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatia.permission.PermissionCallback;
import com.fenvatia.permission.PermissionD;
import com.fenvatia.permission.bean.PermissionBean;
import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.PopAdapter;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.DeviceListBiz;
import com.evreno.wulian.baidu.biz.MultiInterfaceBiz;
import com.evreno.wulian.baidu.custom.LoadingDialog;
import com.evreno.wulian.baidu.custom.MyToast;
import com.evreno.wulian.baidu.dao.LastOperationSql;
import com.evreno.wulian.baidu.dao.acount.AccountDao;
import com.evreno.wulian.baidu.dao.pushmsg.PushMsgDao;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.NoticeType;
import com.evreno.wulian.baidu.entity.OrderResult;
import com.evreno.wulian.baidu.entity.User;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.Md5Utils;
import com.evreno.wulian.baidu.util.NetworkUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.Tools;
import com.evreno.wulian.baidu.view.register.RegistFragmentActivity;
import com.vkel.zxing.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {

    private EditText editLoginAcount;
    private EditText editLoginPassword;
    private Button btnLogining;
    private CheckBox cb_remeber;
    private TextView tv_register_account, tv_verson;
    private TextView tvSaomiaoErweima;
    /**
     * Set only by the login button; onDestroy cancels this task, not the tasks started by
     * auto-login, by the second login stage or by device retries.
     */
    private MyAsyncTask mTask;// 异步任务
    /**
     * Defaults to true. Bundle.getBoolean returns false when the key is absent, so any launch with
     * extras but without "xiaxian" also disables auto-login.
     */
    private boolean isOffLine = true;

    /**
     * Created only in onPreExecute when null and not auto-login. setDialogDismiss nulls it, so a
     * later task can show a fresh one.
     */
    public LoadingDialog mDialog;
    /**
     * Assigned in each type-1 doInBackground and reused by the type-2 device task, so a device
     * fetch needs a type-1 task to have run first.
     */
    private HttpUtil http;
    private ImageView iv_pop;
    /**
     * Saved accounts for the current language; the account popup reloads it on each item click.
     */
    private ArrayList<User> mDatas = new ArrayList<User>();
    private AccountDao mAccountDao;
    private PopupWindow mPopWindow;
    private ListView mLv;
    /**
     * When true, onPreExecute shows no dialog, loginError broadcasts a password error, and
     * handleLoginSuccess skips the device fetch.
     */
    private boolean isAutoLogin = false;
    /**
     * Saved accounts are stored and read per language code, for example "en" and "zh" keep
     * separate lists.
     */
    private String currentLanguage;
    /**
     * Counts device-list attempts; it starts at 1 for the first fetch.
     */
    private int mRequestAcount = 1;

    /**
     * ApiUrl taken from a successful login reply; it drives the second login stage and is
     * persisted as API_URL afterwards.
     */
    String mWebApiUrl = "";
    /**
     * Snapshot of HttpUtil.baseUrl taken at the end of onCreate; restored when the second login
     * stage gets no reply.
     */
    private String mHttpUtilTempUrl;   //原来用来初始化HttpUtil的值
    /**
     * Raw API_URL read from preferences in release builds, compared unnormalised with the reply's
     * ApiUrl. Because the raw ApiUrl is what gets saved, a second login to the same address is
     * skipped on later launches.
     */
    private String mNativeTempUrl = "";
    private boolean mWebApiUrlIsLogin = false;  //是否用API_URL登录（第二次），如果第一次登录成功，获取了API_URL则置为true,表明处于 第一次API登录-但还未获取remoteUrl阶段，当mWebApiUrlIsLogin==true的时候，走handleLoginSuccess逻辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        // When the UI language differs from the one saved last time, the last-operation record is
        // deleted before the new language is saved.
        currentLanguage = getResources().getConfiguration().locale.getLanguage();
        if (!SPUtils.getString(this, "is_change_language", "").equals(currentLanguage)) {
            new LastOperationSql(this).deleteObject();
        }
        SPUtils.putString(this, "is_change_language", currentLanguage);

        // 读取跳转时传入的xiaxian标志，为false时不自动登录
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            isOffLine = extras.getBoolean("xiaxian");
        }

        String ter_name = SPUtils.getString(this, "TER_NAME", "");
        // Release builds send later requests to the stored API address: the first login stage uses
        // an empty prefix, so it goes to whatever baseUrl holds.
        if(MyApplication.isRelease){
            String api_url = SPUtils.getString(this, "API_URL", "");
            if(!TextUtils.isEmpty(api_url)){
                mNativeTempUrl = api_url;
                HttpUtil.baseUrl = initHttpUtilUrl(api_url);
            }
        }
        // Taken after the possible override, so restoring it falls back to the stored address
        // rather than the built-in one.
        mHttpUtilTempUrl = HttpUtil.baseUrl;

        //自动登录
        if (SPUtils.getBoolean(getApplicationContext(), "ISCHECKED", false) && isOffLine && !TextUtils.isEmpty(ter_name)) {
            // Auto-login needs the saved ISCHECKED flag, isOffLine, and a non-empty TER_NAME.
            // TER_NAME is written only after a device was fetched and is cleared by each manual
            // login tap.
            isAutoLogin = true;
            // autoLogin already starts the main screen; the login views below are still built for
            // this instance.
            autoLogin();
        }else {
            isAutoLogin = false;
        }

		// initData must run before initListener, because initListener attaches the item listener
		// to mLv, which initData creates.
		initView();
		initData();
		initListener();
		checkNecessary();
	}

    private void initView() {
        cb_remeber = findViewById(R.id.checkbox_rember_passoword);
        tvSaomiaoErweima = findViewById(R.id.tv_saomiao_erweima);
        editLoginAcount = findViewById(R.id.edit_login_acount);
        editLoginPassword = findViewById(R.id.edit_login_password);
        btnLogining = findViewById(R.id.btn_logining);
        tv_register_account = findViewById(R.id.tv_register_account);
        iv_pop = findViewById(R.id.iv_pop);
        tv_verson = findViewById(R.id.tv_verson);
        try {
            tv_verson.setText(Tools.getCurrentVersion(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Remember-password is checked on every start, so a successful login stores the password
        // unless the user unchecks it.
        cb_remeber.setChecked(true); // 默认自动登录
		String account = SPUtils.getString(getApplicationContext(), "account", "");
		String password = SPUtils.getString(getApplicationContext(), "password", "");
        // The password field is filled only when an account is saved too, and the cursor is moved
        // to the end of the password text.
        if (!TextUtils.isEmpty(account)) {
            editLoginAcount.setText(account);
            editLoginPassword.requestFocus();
            if (!TextUtils.isEmpty(password)) {
                editLoginPassword.setText(password);
                editLoginPassword.setSelection(editLoginPassword.getText().toString().length());
            }
        }

        // Tapping the background hides the soft keyboard using the root view's window token.
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
            }
        });
        initLogoWidthHeight();


    }

    /**
     * Decodes only the bounds of the logo resource, then scales the ImageView height to fit the
     * screen width. Example: a 750x300 logo on a 1080-pixel-wide screen gives 1080/750*300 = 432,
     * set as 433 after the +1.
     */
    private void initLogoWidthHeight() {
        final ImageView iv_logo_qtus = findViewById(R.id.logo_qtus);
        final BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.logo_login, op);
        final int iconWidth = op.outWidth;
        final int iconHeight = op.outHeight;
        // The resize runs from a Handler post with a 1 ms delay instead of inline; any exception
        // is printed and the default height kept.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    float newHeight = (float) screenWidth / (float) iconWidth * (float) iconHeight;
                    ViewGroup.LayoutParams layoutParams = iv_logo_qtus.getLayoutParams();
                    layoutParams.height = (int) newHeight + 1;
                    iv_logo_qtus.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
}


	private void checkNecessary() {
		// Requests storage and phone-state permissions as necessary ones, with explanation text
		// built from string resources and the app name; both callbacks take no action.
		PermissionD.with(this)
				.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
				.showDialog(true)
				.necessary(true)
				.modifyDialogMsg(String.format(Locale.ENGLISH, getString(R.string.app_write_external_storage), getString(R.string.app_name)),
						String.format(Locale.ENGLISH, getString(R.string.app_read_phone_state), getString(R.string.app_name)))
				.request(new PermissionCallback() {
					@Override
					public void hasPermission() {

					}

					@Override
					public void noPermissions(List<PermissionBean> deniedPermissions, List<PermissionBean> permanentDeniedPermissions) {

					}
				});
	}

    private void initListener() {
        // The arrow toggles the saved-accounts popup; dismissing it nulls mPopWindow so the next
        // tap goes through showPopwindow again.
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mPopWindow = null;
                } else {
                    showPopwindow();
                }
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("dianji");
                // The list is reloaded so the clicked position maps to current rows. The bounds
                // check guards against the adapter's names, built once in initData, outnumbering
                // the reloaded rows.
                mDatas = mAccountDao.getAllAccount(currentLanguage);
                if (position < mDatas.size()) {
                    editLoginAcount.setText(mDatas.get(position).getAccount());
                    editLoginPassword.setText(mDatas.get(position).getPassword());
                    editLoginPassword.setSelection(editLoginPassword.getText().toString().length());
                }
                mPopWindow.dismiss();
                mPopWindow = null;
            }
        });

        tvSaomiaoErweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 开启二维码
                // The scanner opens only after the camera permission is granted; a denial does
                // nothing.
                PermissionD.with(LoginActivity.this)
                        .permissions(Manifest.permission.CAMERA)
                        .showDialog(true)
                        .modifyDialogMsg(String.format(Locale.ENGLISH,
                                getString(R.string.user_camera), getString(R.string.app_name)))
                        .request(new PermissionCallback() {
                            @Override
                            public void hasPermission() {
                                openCamera();
                            }

                            @Override
                            public void noPermissions(List<PermissionBean> deniedPermissions, List<PermissionBean> permanentDeniedPermissions) {

                            }
                        });
			}
		});

        btnLogining.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 登陆
				// 网络请求
				String account = editLoginAcount.getText().toString().trim();
				String password = editLoginPassword.getText().toString().trim();
                // Cached terminal keys are cleared before validation, so a failed login leaves no
                // current device, and auto-login is blocked on the next start until a device is
                // fetched again.
                SPUtils.putString(LoginActivity.this, "IMEI_NUMBER", "");
                SPUtils.putString(LoginActivity.this, "TER_ID", "");
                SPUtils.putString(LoginActivity.this, "TER_NAME", "");
                SPUtils.putString(LoginActivity.this, "TER_TYPE_NAME", "");
                SPUtils.putString(LoginActivity.this, "TER_owner_Id", "");
                SPUtils.putString(LoginActivity.this, "TER_class_Id", "");
                MyApplication.isFromLoginActivity = true;
				boolean flag = judgeInlocal(account, password);
				if (flag) {
                    // The button stays disabled until an onPostExecute branch or loginError turns
                    // it back on.
                    btnLogining.setEnabled(false);
					// AsyncTask 异步任务
					mTask = new MyAsyncTask(account, password, 1);
                    mTask.execute();
				}
			}

		});

        tv_register_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistFragmentActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the user to the home screen instead of closing this screen, after dismissing
        // any open popup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
        return false;
    }

    private void openCamera() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 102 is the one onActivityResult checks for the scanned account.
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
    }

	/**
	 * Toggles the soft keyboard on a touch ACTION_UP, unless the window's soft input mode is
	 * SOFT_INPUT_STATE_VISIBLE.
	 */
	private void setKeyboard(MotionEvent event) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (event.getAction() == MotionEvent.ACTION_UP
				&& params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    /**
     * Builds the ListView used as the popup content, holding only the account names of the saved
     * users for the current language.
     */
    private void initData() {
        mAccountDao = new AccountDao(LoginActivity.this);
        mDatas = mAccountDao.getAllAccount(currentLanguage);
        ArrayList<String> dataList = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            dataList.add(mDatas.get(i).getAccount());
        }

        mLv = new ListView(this);
        mLv.setDividerHeight(0);
        mLv.setEnabled(true);
        PopAdapter mAdapter = new PopAdapter(this, dataList);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Type 1 validates an account and type 2 fetches the device list. An AsyncTask instance can
     * execute only once, so the second login stage and each device retry create a new instance.
     */
    private class MyAsyncTask extends AsyncTask<String, String, Object> {
        private String username; // 用户名
        private String password; // 密码
        private int type;

        public MyAsyncTask(String username, String password, int type) {
            super();
            this.username = username;
            this.password = password;
            this.type = type;
        }

        /**
         * Used for device fetches only; username and password stay null.
         */
        public MyAsyncTask(int type) {
            super();
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			// During the second login stage the dialog from the first is still set, so no second
			// dialog is created.
			if(mDialog == null && !isAutoLogin) {
                mDialog = new LoadingDialog(LoginActivity.this);
                mDialog.show();
			}
            NetworkUtil networkUtil = new NetworkUtil();
            networkUtil.checkNetworkState(LoginActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // In the first stage the prefix is empty and the path is relative. In the second
                // it is the normalised ApiUrl, for example "host/app" becomes
                // "host/app/api/auth/GetUserValidate?...". The password is sent through
                // Md5Utils.encode.
                if (type == 1) {
                    http = new HttpUtil(LoginActivity.this);
                    String head;
                    if(mWebApiUrlIsLogin){
                        head = initHttpUtilUrl(mWebApiUrl);
                    }else {
                        head="";
                    }
                    // 请求地址
                    String path = head+"auth/GetUserValidate?account=" + username + "&password=" + Md5Utils.encode(password) + "&loginType=1&ver=20160502" +"&sysId="+ Tools.getSysId(LoginActivity.this);

                    // A null reply is returned as null, which onPostExecute treats as a network
                    // failure.
                    String result = http.executeVolley("get", path, null);
                    if (result != null) {
                        JSONObject job = new JSONObject(result);
                        OrderResult orderResult = new OrderResult();
                        orderResult.setIsSuccess(job.optBoolean("IsSuccess"));
                        if (orderResult.IsSuccess) {
                            // ExtraData may be an object or a plain value. A plain value is
                            // wrapped as {"UserId": value, "UIStyle": ""}, so onPostExecute can
                            // always parse ExtraData as JSON. Msg, later used as the token, is
                            // read only on success.
                            JSONObject obj = job.optJSONObject("ExtraData");
                            if (obj != null) {
                                orderResult.setExtraData(obj.toString());
                            } else {
                                JSONObject extraData = new JSONObject();
                                extraData.put("UserId", job.optString("ExtraData"));
                                extraData.put("UIStyle", "");
                                orderResult.setExtraData(extraData.toString());
                            }
                            orderResult.setMsg(job.optString("Msg"));
                        }
                        return orderResult;
                    }
                } else if (type == 2) { // 获取设备列表
                    // Reuses the http instance from the preceding login task and passes fixed
                    // query arguments.
                    DeviceListBiz queryDataBiz = new DeviceListBiz();
                    return queryDataBiz.getDeviceList(http, null, 1, 2, "VirSortField", "", null, null);
                }
            } catch (JSONException e) {
                // A malformed reply ends up as null, the same as no reply.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (type == 1) {
                    // A null result takes the network-error path; in the second stage the code
                    // after this block also restores the base URL and continues.
                    if(result == null){
                        btnLogining.setEnabled(true);
                        setDialogDismiss();
                        loginError(true);
                    }else {
                        OrderResult orderResult = (OrderResult) result;
                        // A rejected second-stage login still continues with handleLoginSuccess,
                        // because the first stage already succeeded and set the session globals.
                        if (!orderResult.IsSuccess) {
                            loginError(false);
                            if (mWebApiUrlIsLogin) {
                                handleLoginSuccess();
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject(orderResult.ExtraData);
                            // The account name from the server replaces the typed one and is what
                            // gets saved and made global.
                            username = jsonObject.optString("Account");
                            if (!username.isEmpty() && !username.equals("null") && username != null) {
                                SPUtils.putString(getApplicationContext(), "account", username);// 记录前一次账号

                                // Password, token, user id and user type are persisted only with
                                // remember checked, and autoLogin can only use what is persisted
                                // here.
                                if (cb_remeber.isChecked()) {
                                    SPUtils.putString(getApplicationContext(), "password", password);
                                    SPUtils.putBoolean(getApplicationContext(), "ISCHECKED", true);
                                    SPUtils.putString(getApplicationContext(), "token", orderResult.Msg);
                                    SPUtils.putString(getApplicationContext(), "USER_ID_for_push_thread", jsonObject.optString("UserId"));
                                    SPUtils.putInt(getApplicationContext(), "USER_TYPE", jsonObject.optInt("UIStyle"));
                                } else {
                                    SPUtils.putBoolean(getApplicationContext(), "ISCHECKED", false);
                                }
                                // 上一次登录成功后
                                if (isAutoLogin && orderResult.Msg.equals(MyApplication.token)) {

                                }
                                // userName must be set before getPushMsgFromDB, which loads
                                // notices for it.
                                MyApplication.userName = username;
                                MyApplication.passWord = password;
                                //登录的信息
                                String userId = jsonObject.optString("UserId");
                                // A success reply without UserId stops here, before the token,
                                // role and account are stored.
                                if (userId.isEmpty() || userId.equals("null") || userId == null) {
                                    MyToast.makeText(new int[]{R.string.account_exception});
                                    setDialogDismiss();
                                    btnLogining.setEnabled(true);
                                    return;
                                }

                                String role = jsonObject.optString("Role");
                                MyApplication.role = role;
                                SPUtils.putString(getApplicationContext(), "user_role", role);
                                MyApplication.userId = userId;
                                MyApplication.accountType = jsonObject.optInt("UIStyle");
                                MyApplication.token = orderResult.Msg;
                                insertUserIntoDB(username, password);
                                mWebApiUrl = jsonObject.optString("ApiUrl");

                                // 获取推送信息
                                getPushMsgFromDB();
                                // Example: the stored API_URL is "A" and the reply carries "B", so
                                // the login repeats against "B". If the reply carries "A", or
                                // nothing, or this is already the second stage, it goes straight
                                // on to handleLoginSuccess.
                                if (!TextUtils.isEmpty(mWebApiUrl) && !mWebApiUrl.equals(mNativeTempUrl) && !mWebApiUrlIsLogin) {
                                    //第一次获取到Api_Url(mWebApiUrlIsLogin==false)，用该地址再登录一次，
                                    //并把mWebApiUrlIsLogin置为true,代表已经用ApiUrl进行登录了
                                    MyAsyncTask myTask = new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1);
                                    // The flag is set before execute, so the new task builds its
                                    // URL from mWebApiUrl and its result takes the else branch,
                                    // avoiding a third login.
                                    mWebApiUrlIsLogin = true;
                                    myTask.execute();
                                } else {
                                    //当真正的Url(mWebApiUrlIsLogin==true)进行了登录之后，走这里
                                    handleLoginSuccess();
                                    // Only a successful second stage persists the raw ApiUrl and
                                    // switches baseUrl, so later requests and the next launch use
                                    // it.
                                    if (mWebApiUrlIsLogin) {
                                        //取到真实登录地址的话，保存起来，以供下次自动登录使用
                                        SPUtils.putString(MyApplication.context, "API_URL", mWebApiUrl);
                                        HttpUtil.baseUrl = initHttpUtilUrl(mWebApiUrl);
                                    }
                                }
                            } else {
                                MyToast.makeText(new int[]{R.string.account_exception});
                                setDialogDismiss();
                                btnLogining.setEnabled(true);
                                return;
                            }
                        }
                    }

                    // 用ApiUrl进行的第二次登录没有返回结果时，恢复原来的地址并继续
					if (result == null && mWebApiUrlIsLogin) {
                        if(mHttpUtilTempUrl !=null){
                            HttpUtil.baseUrl = mHttpUtilTempUrl;
                        }
						handleLoginSuccess();
					}
                } else if (type == 2) {
                    // The multi-device flag is stored per user, for example user id "42" writes
                    // "42more_than_one"; it is true only for two or more devices.
                    if (result != null) {
                        List<Device> devices = (List<Device>) result;
                        if (devices.size() > 1) {
                            SPUtils.putBoolean(LoginActivity.this, MyApplication.userId + "more_than_one", true);
                        } else {
                            SPUtils.putBoolean(LoginActivity.this, MyApplication.userId + "more_than_one", false);
                        }
                        SPUtils.putBoolean(LoginActivity.this, "isFirstCheckMoreDevice", false);
                        // The first device becomes the current one in memory and in preferences.
                        // The saved TER_NAME is what later allows auto-login.
                        if (devices.size() != 0) {
                            MyApplication.device = devices.get(0);
                            MyApplication.terId = devices.get(0).getTerId();
                            MyApplication.imeiNumber = devices.get(0).getImeiNo();
                            MyApplication.terName = devices.get(0).getTerName().trim();
                            MyApplication.terTypeName = devices.get(0).getTerTypeName().trim();
                            MyApplication.ownerId = devices.get(0).getOwnerId();
                            MyApplication.classId = devices.get(0).getClassId();
                            MyApplication.isRecording= devices.get(0).getIsRecording();

                            SPUtils.putString(LoginActivity.this, "IMEI_NUMBER", MyApplication.imeiNumber);
                            SPUtils.putString(LoginActivity.this, "TER_ID", MyApplication.terId + "");
                            SPUtils.putString(LoginActivity.this, "TER_NAME", MyApplication.terName);
                            SPUtils.putString(LoginActivity.this, "TER_TYPE_NAME", MyApplication.terTypeName);
                            SPUtils.putString(LoginActivity.this, "TER_owner_Id", MyApplication.ownerId);
                            SPUtils.putString(LoginActivity.this, "TER_class_Id", MyApplication.classId);
                            SPUtils.putString(LoginActivity.this,"TER_IS_RECORDING",MyApplication.isRecording);
                            // Registered labels show the device name; the label with id
                            // tv_device_name gets a "current device" prefix instead.
                            for(int i = 0; i < MyApplication.tvList.size(); i++){
                                TextView tv = MyApplication.tvList.get(i);
                                if(tv != null){
                                    if(tv.getId() != R.id.tv_device_name){
                                        tv.setText(MyApplication.terName);
                                    }else{
                                        String currentDevice = getResources().getString(R.string.current_device_text);
                                        tv.setText(currentDevice + MyApplication.terName);
                                    }
                                }
                            }
                            startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
                            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);

                            setDialogDismiss();
                            btnLogining.setEnabled(true);
                            if (mPopWindow != null) {
                                mPopWindow.dismiss();
                                mPopWindow = null;
                            }
                            // The dialog, button and popup are reset before finish so nothing
                            // stays attached to the closed screen.
                            finish();
                        } else { //没有车辆
                            // 登录成功但没有获取到设备时，最多请求3次
                            mRequestAcount++;
                            if (mRequestAcount <= 3) {
                                MyAsyncTask task = new MyAsyncTask(2);
                                task.execute();
                            } else {
                                MyToast.makeText(getResources().getString(R.string.account_no_device));
                                LogUtil.e("TAG", "device实体类为空");
                                startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
                                overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);

                                btnLogining.setEnabled(true);
                                setDialogDismiss();
                                if (mPopWindow != null) {
                                    mPopWindow.dismiss();
                                    mPopWindow = null;
                                }
                                finish();
                            }
                        }
                    } else {
                        // A null device result only dismisses the dialog and stays on this screen.
                        setDialogDismiss();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed cast of the result, re-enables the button and
                // closes the dialog.
                e.printStackTrace();
                btnLogining.setEnabled(true);
                setDialogDismiss();
            }
        }

		private void loginError(boolean isHttpError) {
			// A rejected first-stage auto-login happens after autoLogin has opened the main
			// screen. So after 1 s a passwordError broadcast is sent and this screen finishes,
			// instead of a toast.
			if (!isHttpError && isAutoLogin && !mWebApiUrlIsLogin) {
				// 自动登录时账号或密码错误，通知重新输入
				new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.evreno.wulian.baidu.view.MyBroadcastReceiver");
                        intent.putExtra("passwordError", true);
                        sendBroadcast(intent);
                        finish();
                    }
                }, 1000);
            } else {
                // A network failure in the first stage shows the address-failure toast, and a
                // rejection shows the credentials toast. Second-stage failures show nothing
                // because the first stage already succeeded.
                if(isHttpError  && !mWebApiUrlIsLogin) {
                    MyToast.makeText(getResources().getString(R.string.api_address_fail));
                }else if(!mWebApiUrlIsLogin){
                    MyToast.makeText(getResources().getString(R.string.zmnotnull));
                }
                setDialogDismiss();
                btnLogining.setEnabled(true);
            }
        }
    }

    /**
     * Normalises an address to end in "api/". Examples: "host/app" becomes "host/app/api/";
     * "host/null" becomes "host/null/", then "host/" after replace removes every "null/", then
     * "host/api/"; "host/api" only gains its "/".
     */
    private String initHttpUtilUrl(String url) {
        //APIurl初始化赋给HttpUtil.baseUrl的值，注意确保结尾是"/api/"才行
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if(url.endsWith("null/")){
            url = url.replace("null/","");
        }
        if (!url.endsWith("api/")) {
           url = url + "api/";
        }
        return url;
    }

    private void showPopwindow() {
        // The isFinishing check keeps the popup from being shown for an activity that is closing.
        if (!isFinishing()) {
            // The popup is built once, as wide as the account field, and reused until a dismiss
            // nulls it.
            if (mPopWindow == null) {
                editLoginAcount.measure(0, 0);
                int popWidth = editLoginAcount.getWidth();
                mPopWindow = new PopupWindow(mLv, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            // 设置PopupWindow外部区域是否可触摸
            mPopWindow.setOutsideTouchable(true);
            // An empty background drawable is set before showing so the outside-touchable setting
            // takes effect.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.showAsDropDown(editLoginAcount);
        }
    }

	/**
	 * 登录成功后的处理：非自动登录时获取设备列表，自动登录时直接进入主界面
	 */
	private void handleLoginSuccess() {
		// Manual logins fetch devices first; auto-login relies on terminal data restored from
		// preferences and returns straight to the main screen.
		if (!isAutoLogin) {
			MyAsyncTask task = new MyAsyncTask(2);
			task.execute();
		} else {
            startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			if (mPopWindow != null) {
				mPopWindow.dismiss();
				mPopWindow = null;
			}
			finish();
		}
	}

    /**
     * 关闭加载对话框
     */
    private void setDialogDismiss() {
        // Nulling the field lets the next task's onPreExecute create a new dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

	// 存入数据库
	private void insertUserIntoDB(String username, String password) {

		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < mDatas.size(); i++) {
			list.add(mDatas.get(i).getAccount());
		}

		// The account is saved with its password under the current language, which is how the
		// popup lists it later.
		mAccountDao.insert(username, password, currentLanguage);
	}
    /**
     * Checks the trimmed inputs; an empty account or password shows the same toast as a rejected
     * login and blocks the request.
     */
    protected boolean judgeInlocal(String username, String password) {

        boolean flag = true;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

            flag = false;
            MyToast.makeText(getResources().getString(R.string.zmnotnull));
        }
        return flag;

    }

    /**
     * Restores session globals from preferences. When account and password are non-null, it starts
     * a background login on the thread pool and opens the main screen at once without waiting for
     * the result.
     */
    private void autoLogin() {
        // 获取登陆信息
        MyApplication.userName = SPUtils.getString(getApplicationContext(), "account", null);
		MyApplication.passWord = SPUtils.getString(getApplicationContext(), "password", null);
		MyApplication.userId = SPUtils.getString(getApplicationContext(), "USER_ID_for_push_thread", null);
		MyApplication.terTypeName = SPUtils.getString(getApplicationContext(), "TER_TYPE_NAME", null);
		MyApplication.ownerId = SPUtils.getString(getApplicationContext(), "TER_owner_Id", null);
		MyApplication.classId = SPUtils.getString(getApplicationContext(), "TER_class_Id", null);
        MyApplication.accountType = SPUtils.getInt(getApplicationContext(), "USER_TYPE", MyApplication.TYPE_STUDENT);
        MyApplication.token = SPUtils.getString(getApplicationContext(), "token", null);
        MyApplication.role = SPUtils.getString(getApplicationContext(), "user_role", null);
        MyApplication.isRecording = SPUtils.getString(getApplicationContext(),"TER_IS_RECORDING","");
        // 将登陆信息传入
        if (MyApplication.userName != null && MyApplication.passWord != null) {
            getPushMsgFromDB();
            MyAsyncTask task = new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1);
            // THREAD_POOL_EXECUTOR lets this login run in parallel rather than queued behind other
            // serial AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
        }
    }

	/**
	 * Rebuilds the shared notice list from scratch with only unread notices (isRead == 0) of
	 * MyApplication.userName, so it must run after userName is set.
	 */
	private void getPushMsgFromDB() {
		PushMsgDao db = new PushMsgDao(this);
		ArrayList<NoticeType> allPushMsgByUserId = db.getAllPushMsgByUserId(MyApplication.userName);
		MyApplication.noticeList.clear();
		for (int i = 0; i < allPushMsgByUserId.size(); i++) {
			NoticeType notice = allPushMsgByUserId.get(i);
			if (notice.getIsRead() == 0) {
				MyApplication.noticeList.add(notice);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Cancels the network request held in http and then the login task kept in mTask, and
        // closes any dialog.
        if (mTask != null) {
            if (http != null)
                http.cancleHttpRequest();
			mTask.cancel(true);
		}
        setDialogDismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result returned with result code 1 becomes the account; the password is cleared
		// and focused so the user types it next.
		if (resultCode == 1 && requestCode == 102) {
			String result = data.getStringExtra("SCAN_CODE_VALUE");
			editLoginAcount.setText(result);
			editLoginPassword.setText("");
			editLoginPassword.setFocusable(true);
			editLoginPassword.setFocusableInTouchMode(true);
			editLoginPassword.requestFocus();
		}
	}
}
