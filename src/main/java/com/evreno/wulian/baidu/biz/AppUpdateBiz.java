/*
 * Checks a remote service for a newer app release and offers it. getLastAppVersion turns the
 * server's version list into an AppUpdateEntity or null. handleResult compares that entity with
 * the installed versionName, and when the remote version is newer it shows a dialog whose confirm
 * button opens the download URL. A forced update makes both buttons end in exitApp.
 */
package com.evreno.wulian.baidu.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.entity.AppUpdateEntity;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.LogUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.evreno.wulian.baidu.view.mainytmb.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateBiz {

	/**
	 * Takes the first "Vers" entry whose IsLink is false or missing. Returns null for an empty
	 * list, for a list where every entry is a link, or for any exception from the request or JSON
	 * parsing, which is caught and printed.
	 */
	public static AppUpdateEntity getLastAppVersion(final Context context, HttpUtil httpUtil) {
		String url = "http://api.example:81/api/app/getlist?code=" + context.getPackageName() + "&key=YOUR_API_KEY";

		String httpResult;
		try {
			httpResult = httpUtil.executeVolley("get", url, null);

			JSONObject jresult = new JSONObject(httpResult);
			JSONArray versArray = jresult.getJSONArray("Vers");
			if (versArray.length() == 0) {
				return null;
			}
			AppUpdateEntity appUpdateEntity = new AppUpdateEntity();
			for (int i = 0; i < versArray.length(); i++) {
				JSONObject versionObj = versArray.getJSONObject(i);
				boolean isLink = versionObj.optBoolean("IsLink");
				if (!isLink) {
					appUpdateEntity.setVersion(versionObj.getString("VerNo"));
					appUpdateEntity.setDownloadUrl(versionObj.getString("LinkAddr"));
					appUpdateEntity.setUpdateDesc(versionObj.optString("UpdateDesc"));
					// Kept as text; handleResult treats only the exact string "true" as forced.
					appUpdateEntity.setIsMustUpdate(versionObj.optString("ForceUpdate"));
					return appUpdateEntity;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Compares two versions such as "V2.3" and "2.10" part by part, each part as a number. */
	private static int compareVersion(String a, String b) {
		// Stripping everything but digits and dots turns "V2.3" into parts 2 and 3; against "2.10"
		// the second parts give 3 < 10, so the result is -1.
		String[] as = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] bs = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A missing or empty part counts as 0, so "2.0" equals "2".
			int x = i < as.length && !as[i].isEmpty() ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length && !bs[i].isEmpty() ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	public static boolean handleResult(final Context context, final AppUpdateEntity appUpdateEntity) throws PackageManager.NameNotFoundException {
		if (appUpdateEntity == null) {
			return false;
		}

		String versionStr = appUpdateEntity.getVersion();
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(versionStr);
		// Keeps digits only, so "V2.3.1" gives 231; a version with no digits, or with too many for
		// an int, makes Integer.valueOf throw NumberFormatException.
		String last = m.replaceAll("");
		final int version = Integer.valueOf(last);
		final String mUpdateUrl = appUpdateEntity.getDownloadUrl();
		// A version whose digits are all zero skips the comparison and the dialog, yet the method
		// still returns true.
		if (version != 0) {
			SPUtils.putInt(context, "web_update_version", version);
			String currentVersionName = null;
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
			currentVersionName = packInfo.versionName;
			int versionCode = 0;
			Pattern p1 = Pattern.compile("[^0-9]");
			Matcher m1 = p1.matcher(currentVersionName);
			String last1 = m1.replaceAll("");
			// This digits-only number only feeds the log. The ordering uses compareVersion, so
			// "1.10" against "2.1" is decided by 1 < 2, not by 110 against 21.
			versionCode = Integer.valueOf(last1);
			LogUtil.e("版本检测", "当前版本:" + versionCode + ",最新版本:" + version);
			// checkUpdateTime is stamped only when no update is needed.
			if (compareVersion(currentVersionName, versionStr) >= 0) {
				SPUtils.putLong(context, "checkUpdateTime", System.currentTimeMillis());
				return false;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(context.getResources().getString(R.string.has_update));
			if (appUpdateEntity.getUpdateDesc() != null
					&& !appUpdateEntity.getUpdateDesc().equals("null")
					&& !appUpdateEntity.getUpdateDesc().equals("")) {
				String descAll = appUpdateEntity.getUpdateDesc();
				dialog.setMessage(descAll);
			}
			// Left null for optional updates, so cancel just dismisses the dialog.
			DialogInterface.OnClickListener cancelListener = null;
			if (appUpdateEntity.getIsMustUpdate() != null
					&& appUpdateEntity.getIsMustUpdate().equals("true")) {// 强制更新
				dialog.setCancelable(false);
				cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出App
						exitApp(context);
					}
				};
			}
			dialog.setNegativeButton(context.getResources().getString(R.string.cancel), cancelListener)
					.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri content_url = Uri.parse(mUpdateUrl);
							intent.setData(content_url);
							context.startActivity(intent);

							if (appUpdateEntity.getIsMustUpdate() != null
									&& appUpdateEntity.getIsMustUpdate().equals("true")) {// 强制更新
								exitApp(context);
							}
						}
					})
					.show();
		}

		return true;
	}

	/**
	 * Signals the exit by starting MainActivity with the boolean extra exitApp; acting on that
	 * flag is up to MainActivity.
	 */
	private static void exitApp(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("exitApp", true);
		context.startActivity(intent);
	}

}
