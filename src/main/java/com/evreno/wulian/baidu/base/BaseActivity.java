/*
 * Base activity for the app's screens. It tracks the latest LoginActivity and MainActivity
 * instances, applies a translucent status bar and forces a simplified Chinese locale on resources.
 * Login and device fields in MyApplication go into the saved state and are read back in onCreate
 * when userName is null; screens that need a login then restart through StartPageActivity or
 * simply finish. Lifecycle hooks report pages to Umeng, query for hot-fix patches and clear the
 * keyboard and shared dialog. showUpdateDialogExitApp uses the tracked instances to ask the user
 * to relaunch.
 */
package com.evreno.wulian.baidu.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.biz.HotFixBiz;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.NetworkUtil;
import com.evreno.wulian.baidu.view.head.HeadRelativeLayout;
import com.evreno.wulian.baidu.view.login.LoginActivity;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;
import com.evreno.wulian.baidu.view.web.ContentActivity;
import com.evreno.wulian.baidu.view.web.TrafficCardActivity;
import com.evreno.wulian.baidu.view.welcome.GuideActivity;
import com.evreno.wulian.baidu.view.welcome.StartPageActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 作为整个APP调用各个方法的自己的BasesActivity父类使用
 *
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Maps each class in mActivityList to its latest instance. onDestroy of that instance sets the
	 * entry to null instead of removing it.
	 */
	private static HashMap<String,Context> mContextList = new HashMap<String, Context>();
	/**
	 * Classes whose live instances are tracked in mContextList; an instance is registered under
	 * each listed class it is assignable to.
	 */
	private static Class[] mActivityList = new Class[]{
			LoginActivity.class,
			MainActivity.class,
	};


    protected void onCreate(Bundle savedInstanceState) {
		//循环遍历这个对象的所有的class是否是这个父类的子类
		for (int i = 0; i < mActivityList.length; i++) {
			Class clazz = mActivityList[i];
			// Registration happens before the finish checks below, so an instance that finishes at
			// once stays registered until its onDestroy clears it.
			if (clazz.isAssignableFrom(this.getClass())){
				mContextList.put(clazz.getName(),this);
			}
		}
        // Must come before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			// 获取window
			Window window = getWindow();
			// 透明状态栏
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // A null userName means the static login state is empty, for example after the process was
        // recreated; the start, guide, login and web screens may run without it.
        if ( !(this instanceof StartPageActivity) && !(this instanceof GuideActivity) && !(this instanceof LoginActivity) &&!(this instanceof ContentActivity)
				&&!(this instanceof TrafficCardActivity) && MyApplication.userName == null) {
            // Reads back the same thirteen keys onSaveInstanceState writes, so key names on both
            // sides must match.
            if (null != savedInstanceState) {
            	MyApplication.userName = savedInstanceState.getString("userName");
            	MyApplication.passWord = savedInstanceState.getString("passWord");
            	MyApplication.userId = savedInstanceState.getString("userId");
            	MyApplication.accountType = savedInstanceState.getInt("accountType");
            	MyApplication.token = savedInstanceState.getString("token");
				MyApplication.device= (Device) savedInstanceState.getSerializable("device");
            	MyApplication.terId = savedInstanceState.getInt("terId");
            	MyApplication.imeiNumber = savedInstanceState.getString("imeiNumber");
            	MyApplication.terName = savedInstanceState.getString("terName");
            	MyApplication.terTypeName = savedInstanceState.getString("terTypeName");
            	MyApplication.ownerId = savedInstanceState.getString("ownerId");
            	MyApplication.classId = savedInstanceState.getString("classId");
            	MyApplication.isRecording = savedInstanceState.getString("isRecording");
            }
            LogUtil.e("GetuiSdkDemo","baseActivity符合条件重启");

            // Even after a restore the screen does not go on: MainActivity hands over to
            // StartPageActivity with set_Time 2000 and finishes 300 ms later, and other screens
            // finish at once.
            if (this instanceof MainActivity){
            	//跳到欢迎界面重新加载完重启
            	Intent intent = new Intent(this,StartPageActivity.class);
            	intent.putExtra("set_Time", 2000);
            	startActivity(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseActivity.this.finish();
					}
				}, 300);
			}else{
            	finish();
            }
        }
        super.onCreate(savedInstanceState);

    }
    
	public String getResString(int id) {
		return getResources().getString(id);
	}
	// 友盟页面统计，在activity的生命周期中调用onResume方法。调用后自动统计页面，无需手动写代码
	@Override
	protected void onResume() {
		super.onResume();
        // Pairs with MobclickAgent.onPause in onPause; patches are queried again on every resume.
        MobclickAgent.onResume(this);
		HotFixBiz.queryAndLoadNewPatch();
		try {
			// Below KitKat, if the content root's first child is a RelativeLayout, its height is
			// set to 48 dp as converted by DensityUtil.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// 获取根部布局
				View rootView = getWindow().getDecorView();
				if (rootView instanceof ViewGroup) {
					// {根部帧布局}
					ViewGroup rootParent = (ViewGroup) rootView;
					// 内容页面的根布局
					ViewGroup childAt = (ViewGroup) ((ViewGroup) rootParent.findViewById(android.R.id.content)).getChildAt(0);

					// 设置标题栏高度
					if (childAt.getChildAt(0) instanceof RelativeLayout) {
						ViewGroup.LayoutParams layoutParams = childAt
								.getChildAt(0).getLayoutParams();

						layoutParams.height = DensityUtil.dip2px(this, 48);

						childAt.getChildAt(0).setLayoutParams(layoutParams);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 友盟页面统计，在activity的生命周期中调用onPause方法。调用后自动统计页面，无需手动写代码
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any key added here must also be read in onCreate, or that field stays empty after a
		// restore.
		outState.putString("userName", MyApplication.userName);
		outState.putString("passWord", MyApplication.passWord);
		outState.putInt("accountType", MyApplication.accountType);
		outState.putString("imeiNumber", MyApplication.imeiNumber);
		outState.putString("userId", MyApplication.userId);
		outState.putInt("terId", MyApplication.terId);
		outState.putString("terName", MyApplication.terName);
		outState.putString("terTypeName", MyApplication.terTypeName);
		outState.putString("ownerId", MyApplication.ownerId);
		outState.putString("classId", MyApplication.classId);
		outState.putString("token", MyApplication.token);
		outState.putSerializable("device", MyApplication.device);
		outState.putString("isRecording", MyApplication.isRecording);
		super.onSaveInstanceState(outState);
	}

	// 获取所有子view
	public List<View> getAllChildViews(View view) {
		// Depth-first: each child is followed by all of its descendants before its next sibling.
		List<View> allchildren = new ArrayList<View>();
		allchildren.add(new GridView(BaseActivity.this));
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));// 再次调用本身（递归）
			}
		}
		return allchildren;
	}

    public static void showUpdateDialogExitApp() {
		// Static and posted with runOnUiThread, so it can be called from any thread. Each tracked
		// class with a live instance gets its own non-cancelable dialog, whose confirm button
		// calls HotFixBiz.exitAppSafely.
		for (int i = 0; i < mActivityList.length; i++) {
			Class clazz = mActivityList[i];
			final Context context = mContextList.get(clazz.getName());
			if (context != null){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(context.getResources().getString(R.string.app_need_relanuch))
									.setCancelable(false)
									.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											HotFixBiz.exitAppSafely();
										}
									});

							AlertDialog alert = builder.create();
							alert.setCancelable(false);
							alert.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}
    }
	/**
	 * 修复输入法键盘带来的 Leak
	 */

	public void fixInputMethodManagerLeak(Context context) {
		if (context == null) {
			return;
		}

		try {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}

			// All three fields are looked up before any is cleared, so if one is missing on this
			// platform version the Throwable is caught and none is cleared.
			Field mCurRootView  = imm.getClass().getDeclaredField("mCurRootView");
			Field mServedView  = imm.getClass().getDeclaredField("mServedView");
			Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView");

			if (!mCurRootView.isAccessible()) {
				mCurRootView.setAccessible(true);
			}

			Object obj_get = mCurRootView.get(imm);
			if (obj_get != null) {
				mCurRootView.set(imm, null);
			}

			if (!mServedView.isAccessible()) {
				mServedView .setAccessible(true);
			}

			obj_get = mServedView .get(imm);
			if (obj_get != null) {
				mServedView .set(imm, null);
			}

			if (!mNextServedView.isAccessible()) {
				mNextServedView.setAccessible(true);
			}

			obj_get = mNextServedView.get(imm);
			if (obj_get != null) {
				mNextServedView.set(imm, null);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 隐藏键盘
	 */

	public void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 解决软键盘遮盖输入框的问题方法
	 */

	public void setupInputLayout() {

		// Call after setContentView; the content root's layout params are cast to
		// FrameLayout.LayoutParams.
		final View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		final View decorView = getWindow().getDecorView();

		ViewTreeObserver treeObserver = decorView.getViewTreeObserver();
		treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);

				// The bottom margin equals the window height hidden below the visible frame. For
				// example, a 1920 px root with visible bottom 1200 gets a 720 px margin, and 0
				// once the keyboard closes and bottom returns to 1920.
				int heightDiff = decorView.getRootView().getHeight() - r.bottom;
				FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)rootView.getLayoutParams();
				p.setMargins(0, 0, 0, heightDiff);

				rootView.requestLayout();
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkUtil.dismiss();
		//避免静态对象持有了旧activity的引用
		HeadRelativeLayout.dialog=null;
		//从集合中删除自己
		for (int i = 0; i < mActivityList.length; i++) {
			Class clazz = mActivityList[i];
			// The entry is cleared only if it still points to this instance, so a newer instance
			// that registered in its own onCreate keeps its entry.
			if (clazz.isAssignableFrom(this.getClass()) && mContextList.get(clazz.getName()) == this){
				mContextList.put(clazz.getName(),null);
			}
		}
		closeKeyboard();
	}
    
    @Override
	public Resources getResources() {
    	// Every call resets the configuration to defaults with the locale set to simplified
    	// Chinese, so other settings such as font scale are also reset on these Resources.
    	Resources res = super.getResources();
    	Configuration config=new Configuration();
    	config.setToDefaults();
		config.locale = Locale.SIMPLIFIED_CHINESE;
    	res.updateConfiguration(config,res.getDisplayMetrics() );
    	return res;
    }

	@Override
	public void onBackPressed() {
		// Back presses are ignored once the activity is finishing.
		if (!isFinishing())
		super.onBackPressed();
	}

}
