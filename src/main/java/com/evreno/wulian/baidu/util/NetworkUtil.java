package com.evreno.wulian.baidu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.custom.MyToast;

/**
 * 网络检查：没有网络时提示（界面上弹框，可去设置；否则toast）
 */
public class NetworkUtil {

	/** 当前显示的断网提示框 */
	private static AlertDialog sDialog;

	/**
	 * @return 是否有可用网络
	 */
	public boolean checkNetworkState(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		showDisconnected(context);
		return false;
	}

	private static void showDisconnected(final Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			MyToast.makeText(context.getResources().getString(R.string.disconnectnet));
			return;
		}
		if (sDialog != null && sDialog.isShowing()) {
			return;
		}
		sDialog = new AlertDialog.Builder(context)
				.setMessage(R.string.disconnectnet)
				.setPositiveButton(R.string.text_open_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		sDialog.show();
	}

	/** 关闭断网提示框（界面销毁时） */
	public static void dismiss() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
