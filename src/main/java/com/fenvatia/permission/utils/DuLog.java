/*
 * Logging helper. e() writes to Logcat under a tag built from the calling frame's file, line and
 * method, splitting long messages into 3072-character pieces. writeToFile appends timestamped
 * lines to a per-day text file under external storage, starts each new file with a device and app
 * header, and deletes the file from 31 days earlier. setContext must run before writeToFile, which
 * reads package data from that Context.
 */
package com.fenvatia.permission.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DuLog {
    /**
     * Tags seen so far; an unseen tag is added and writeToFile calls itself once, so the first
     * message for a tag is still written. Entries are never removed.
     */
    private static List<String> mTagList = new ArrayList<>();
    private static Context sApplicationContext;
    public static void setContext(Context applicationContext){
        sApplicationContext = applicationContext;
    }
    public static void e(String msg){
        e(msg, 2);
    }
    /**
     * fIndex picks a frame from the new Exception's stack trace: 0 is this method, 1 its caller,
     * and so on. e(msg) passes 2 so the tag names the code that called e(msg). An empty or null
     * message logs nothing.
     */
    public static void e(String msg, int fIndex) {
        if (TextUtils.isEmpty(msg)) return;
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[fIndex];
        String fileName = traceElement.getFileName();
        String methodName = traceElement.getMethodName();
        int lineNumber = traceElement.getLineNumber();
        StringBuffer sb = new StringBuffer();
        sb.append("(").append(fileName).append(":").append(lineNumber).append(")")
                .append("-->").append(methodName+"()");
        // Long messages go out in pieces under one tag; a 7000-character message yields two
        // 3072-character entries from the loop and a final 856-character entry.
        long longLength = 3*1024;
        if(msg.length() > longLength){
            while (msg.length() > longLength) {
                String logContent = msg.substring(0, (int) longLength);
                msg = msg.substring((int) longLength);
                Log.e(sb.toString(), logContent);
            }
            Log.e(sb.toString(), msg);
        }else{
            Log.e(sb.toString(), msg);
        }

    }
    private static void writeToFile( String tag, String msg) {
        if(mTagList.contains(tag)){
            Date mDate = new Date();// 当前系统时间
            SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String currentTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.ENGLISH).format(mDate);
            String mFileName = mformat.format(mDate);
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(rootDir+"/魔环/");
            if(!file.exists()){
                file.mkdirs();
            }
            String tag_str = tag.toString();
            String text;
            // Tags longer than 12 characters get one tab before the message and shorter ones two,
            // keeping the message column roughly aligned.
            if(tag_str.length()>12){
                text =currentTime +"\t" + "tag："+tag_str + "\t" + msg.toString() + "\r\n";
            }else {
                text = currentTime +"\t" + "tag："+tag.toString() + "\t\t" + msg.toString() + "\r\n";
            }

            String deviceModel = "手机型号: " + Build.MODEL;
            String android_version = "系统版本: " + Build.VERSION.RELEASE;

            String applicationName = "";
            String packageName = "";
            int versionCode = 0;
            String versionName = "";
            TimeZone tz = null;
            try {
                packageName = sApplicationContext.getPackageName();
                versionName = sApplicationContext.getPackageManager().getPackageInfo(sApplicationContext.getPackageName(), 0).versionName;
                versionCode = sApplicationContext.getPackageManager().getPackageInfo(sApplicationContext.getPackageName(), 0).versionCode;
                ApplicationInfo applicationInfo = sApplicationContext.getPackageManager().getApplicationInfo(sApplicationContext.getPackageName(), 0);
                applicationName = (String) sApplicationContext.getPackageManager().getApplicationLabel(applicationInfo);
                tz = TimeZone.getDefault();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String mPackage = "应用名称："+applicationName+"包名："+packageName + ",版本号：" + versionCode + ",版本名：" + versionName;
            String message = deviceModel+","+android_version+"\r\n" + mPackage+"\r\n"+"时间标准："+tz.getDisplayName()+",时区ID："+tz.getID()+"\r\n";
            try {
                File logFile = new File(file + "/mohuanlog" + mFileName + ".txt");
                // The device and app header is written only into a newly created file, so each
                // day's file starts with it once.
                if(!logFile.exists()){
                    logFile.createNewFile();
                    FileOutputStream mFos = new FileOutputStream(logFile, true);
                    mFos.write(message.getBytes());
                    mFos.close();
                }
                FileInputStream fis = new FileInputStream(logFile);
                int length = fis.available();
                fis.close();
                if(length >= 1024*1024*20){
                    logFile = new File(file + "/mohuanlog" + mFileName + ".txt");
                    if(!logFile.exists()){
                        logFile.createNewFile();
                        FileOutputStream mFos = new FileOutputStream(logFile, true);
                        mFos.write(message.getBytes());
                    }
                }
                FileOutputStream mFos = new FileOutputStream(logFile, true);
                mFos.write(text.getBytes());
                mFos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Midnight of today's date minus 30 days, minus one more millisecond, lands in the
                // last millisecond of the day 31 days back. Only that single day's file is
                // deleted; older files are left alone.
                long delFileTime = mformat.parse(mFileName).getTime() - (1000L * 60 * 60 * 24 * 30) - 1;
                String fileName = mformat.format(new Date(delFileTime));
                File expiredFile = new File(file + "/mohuanlog" + fileName + ".txt");
                if (expiredFile.exists()) {
                    expiredFile.delete();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            mTagList.add(tag);
            writeToFile(tag, msg);
        }
        
    }
}
