/*
 * Holds process-wide login, device and home-screen state in static fields, and sets up shared
 * services when the process starts. attachBaseContext sets up the hot-fix layer first. onCreate
 * then queries for a patch, creates the Volley queue and configures the image loader, and in
 * non-release builds it also sets up file logging. Other classes read and write the static fields
 * directly, and BaseActivity saves and restores most login and device fields across activity
 * recreation. addHomeList keeps homeList as a most-recent-first list of at most eight icons and
 * sends a broadcast after each call.
 */
package com.evreno.wulian.baidu.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.biz.HotFixBiz;
import com.evreno.wulian.baidu.dao.LastOperationSql;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.entity.NoticeType;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.util.Tools;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局应用对象，保存登录及设备相关的共享状态
 *
 */
public class MyApplication extends Application {
	public static String classId,terTypeName,ownerId;
	public static Device device;
	public static int terId;
	public static Context context;
	public static int accountType = MyApplication.TYPE_STUDENT;
	public static final int TYPE_STUDENT=1200, TYPE_TEACHER_CHARGE=1201, TYPE_TEACHER=1202, TYPE_PRINCIPAL =1203;
	public static String userName,userId,imeiNumber,passWord,token,isRecording = "",role, industryCode = "";
	public static BaseActivity currentMainActivity; // 当前最后一次进入的MainActivity对象
	public static boolean isFromLoginActivity = false;
	public static boolean isDeviceListClick= false;
	public static boolean isRelease=true;
	public static String shouJiXinHao = null;
	/**
	 * Returns null until onCreate has created the queue; requests share this one queue.
	 */
	public static RequestQueue getHttpQueues(){
		return queues;
	}
	public static RequestQueue queues;
	public MyApplication() {
	}


	/** 用于储存首页图标的list对象 */
	public static ArrayList<HomeIcon> homeList = new ArrayList<HomeIcon>();

	/** 用于储存公告类型的list对象 */
	public static ArrayList<NoticeType> noticeList = new ArrayList<NoticeType>();

	/**
	 * 用于储存TextView对象的list集合
	 */
	public static ArrayList<TextView> tvList = new ArrayList<TextView>();

	public static String terName = "";

	/**
	 * 用于储存每个组说对应的组id和agentid
	 */
	public static ArrayList<HashMap<String, String>> allGroupIdAndAgentId;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			// Runs before onCreate, so the hot-fix layer is ready before the patch query there; a
			// version name such as "V2.3" is passed as "2.3", and the last flag is true only when
			// isRelease is false. If the package info cannot be read, the exception is only
			// printed and start-up continues.
			HotFixBiz.initHotFix(this,Tools.getCurrentVersion(this).replace("V",""),!isRelease);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void onCreate() {
		HotFixBiz.queryAndLoadNewPatch();
		super.onCreate();
		// context must be set first, because both the Volley queue and the image loader
		// configuration are built from it.
		MyApplication.context = getApplicationContext();
		queues = Volley.newRequestQueue(context);
		if (isRelease){
			MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//配置其为普通的app模式
		}
		// Three worker threads at reduced priority, a weak-reference memory cache capped at 2 MB,
		// one cached size per image, and the newest requests served first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY  - 2)
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(configuration);
		//将log重定向到文件
		if (!MyApplication.isRelease){
			String[] tags =new String[]{"url", "jsonRequest", "success"};
			LogUtil.initLogToFile(context,tags);
		}
		//打开数据库
		new LastOperationSql(this.getApplicationContext());
		//初始化语言
		SPUtils.putString(MyApplication.this,"switch_language", "");
		//设备型号
		shouJiXinHao = Build.MODEL;
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
	}

	public void restartApp(){
		 ActivityManager activityManager  = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        activityManager.restartPackage("com.android.nfc");
	}
	/**
	 * 关闭整个应用
	 */
	public void exitApp() {
		// Ends the current process at once, without finishing its activities.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onTerminate() {
		super.onTerminate();
		Log.e("Tag", "onTerminate");
	}

	public static  ArrayList<HomeIcon> getHomeList(){
		return MyApplication.homeList;
	}
	/**
	 * 添加首页icon
	 */
	public static void addHomeList(HomeIcon homeIcon, boolean isInNextPage) {
		// container becomes true when an existing entry is matched, which stops the new icon from
		// being inserted below.
		boolean container = false;
		// An icon equal to one already in the list (by HomeIcon.equals) is removed here; container
		// stays false, so it is re-added at index 0 below.
		if (!MyApplication.homeList.contains(homeIcon)) {
			try {
				// Types 100 to 102 are matched by order code, and the matched entry takes the new
				// order; other types are matched by body text. An exception inside this loop skips
				// only that entry.
				if (homeIcon.getTypeID() == 100 || homeIcon.getTypeID() == 101 ||homeIcon.getTypeID() == 102){
					for (int i = 0; i < MyApplication.homeList.size(); i++){
						try {
							HomeIcon currentHomeIcon = MyApplication.homeList.get(i);
							if (homeIcon.getOrder().OrderCode.equals(currentHomeIcon.getOrder().OrderCode)){
								currentHomeIcon.setOrder(homeIcon.getOrder());
								// A match at index 4 or later moves to the front unless
								// isInNextPage is set; e.g. a match at index 5 goes to index 0 and
								// entries 0 to 4 shift to 1 to 5.
								if (i >= 4&&!isInNextPage) {
									HomeIcon removedHomeIcon = MyApplication.homeList.remove(i);
									MyApplication.homeList.add(0, removedHomeIcon);
								}
								container = true;
								break;
							}
						} catch (Exception e) {
						}
					}
				}else{
					for (int i = 0; i < MyApplication.homeList.size(); i++) {
						if (MyApplication.homeList.get(i).getBodyText().equals(homeIcon.getBodyText())) {
							if (i >= 4&&!isInNextPage) {
								HomeIcon removedHomeIcon = MyApplication.homeList.remove(i);
								MyApplication.homeList.add(0, removedHomeIcon);
							}
							container = true;
							break;
						}
					}
				}

			} catch (Exception e) {
				// Any other failure treats the icon as new, so it is inserted at the front.
				container = false;
			}
		}else{
			MyApplication.homeList.remove(homeIcon);
		}
		if (!container) {
			// With eight icons already present, the one at index 7 is dropped before the new icon
			// goes to index 0, keeping the size at eight.
			if (MyApplication.homeList.size() >= 8) {
				MyApplication.homeList.remove(MyApplication.homeList.size() - 1);
			}
			MyApplication.homeList.add(0, homeIcon);
		}
		// Sent on every call, even when a match left the order unchanged.
		Intent intent = new Intent("wkel_addHomeIcon");
		context.sendBroadcast(intent);
	}
}
