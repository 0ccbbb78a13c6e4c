/*
 * Static checks of the OS version and the device maker, plus a helper that opens this app's system
 * settings page.
 */
package com.fenvatia.permission.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统版本、手机厂商的判断，以及打开本应用的设置页面。
 */
public class PermissionsPageManager {

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static boolean isManufacturer(String name) {
        // Lower-cases the maker string and matches by substring, so any maker name that contains
        // the word counts; a null maker gives false.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    /** 一加 */
    public static boolean isYijia() {
        return isManufacturer("oneplus");
    }

    /**
     * 打开本应用的详情设置页（权限在这里开启）
     */
    public static void startPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity has no task to start into, so NEW_TASK is added; an
        // Activity opens the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
