/*
 * Works out, for a list of PermissionBean entries, whether each permission is held and whether it
 * should be asked for again, and offers helpers that filter or summarise those results.
 * filterPermissions stores the context in sContext, which every private check reads, so it must
 * run before any of them. Entries not requested in the app manifest, and some entries depending on
 * PermissionsPageManager's device checks, are skipped untouched. On isAndroidM() the platform's
 * checkSelfPermission answers directly; otherwise each permission name is mapped to a code and
 * probed by really using the guarded resource, such as opening the camera or querying a content
 * provider. The other public methods then read hasPermission and needRequest from the updated
 * beans.
 */
package com.fenvatia.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvatia.permission.bean.PermissionBean;
import com.fenvatia.permission.support.PermissionsPageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionCheckUtil {

    /**
     * Context captured by filterPermissions and used by all private checks and
     * getManifestPermissions; it stays set after the call returns, so the most recent caller's
     * context is the one in use.
     */
    public static Context sContext;
    /**
     * Guards the single repeat in checkAudioPermission: it is cleared before the nested retry so
     * that retry does not recurse again, and set back to true at the end of each call.
     */
    private static boolean isFirstAttempt = true;

    /**
     * Updates each bean in place rather than returning a list; skipped beans keep their previous
     * hasPermission and needRequest values. Example: with isAndroidM() true and CAMERA granted,
     * the bean gets hasPermission true and its needRequest is left as it was.
     */
    public static void filterPermissions(Context context, List<PermissionBean> noGrantedPermissions) {
        sContext = context;
        // Permissions the package declares; a bean whose permission is not among them is ignored
        // below.
        List<String> manifestPermissionsList = getManifestPermissions();
        for (final PermissionBean bean : noGrantedPermissions) {
            if (!manifestPermissionsList.contains(bean.permission)) {
                continue;
            }
            // When isOppo() is true, both location permissions, and WRITE_EXTERNAL_STORAGE from
            // API 28 (P) upward, are left unchecked.
            if (PermissionsPageManager.isOppo() && (
                    bean.permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                            || bean.permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && bean.permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
            ) {
                continue;
            }
            // When isYijia() is true, only CALL_PHONE, READ_CALL_LOG, SEND_SMS, READ_SMS and
            // RECEIVE_MMS go on to be checked; every other permission is skipped.
            if (PermissionsPageManager.isYijia() && (
                            !bean.permission.equals(Manifest.permission.CALL_PHONE)
                            && !bean.permission.equals(Manifest.permission.READ_CALL_LOG)
                            && !bean.permission.equals(Manifest.permission.SEND_SMS)
                            && !bean.permission.equals(Manifest.permission.READ_SMS)
                            && !bean.permission.equals(Manifest.permission.RECEIVE_MMS))
                    ) {
                continue;
            }
            // From M on the runtime grant state answers directly, so no probe runs and needRequest
            // is not touched.
            if (PermissionsPageManager.isAndroidM()) {
                int check = sContext.checkSelfPermission(bean.permission);
                bean.hasPermission = (check == PackageManager.PERMISSION_GRANTED);
            } else {
                // Before M, needRequest starts false and only the branches below that set it mark
                // a bean for a later request; for example WRITE_CALENDAR sets needRequest true and
                // leaves hasPermission unchanged.
                bean.needRequest = false;
                // Stays -1 for any name not listed below, which matches no case in the second
                // switch, so such a bean only ends up with needRequest false.
                int permission = -1;
                switch (bean.permission) {
                    case Manifest.permission.CAMERA:
                        permission = 0;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        permission = 1;
                        break;
                    case Manifest.permission.BODY_SENSORS:
                        permission = 2;
                        break;
                    case Manifest.permission.READ_CALENDAR:
                        permission = 3;
                        break;
                    case Manifest.permission.WRITE_CALENDAR:
                        permission = 4;
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        permission = 5;
                        break;
                    case Manifest.permission.GET_ACCOUNTS:
                        permission = 6;
                        break;
                    case Manifest.permission.WRITE_CONTACTS:
                        permission = 7;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        permission = 8;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        permission = 9;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        permission = 10;
                        break;
                    case Manifest.permission.CALL_PHONE:
                        permission = 11;
                        break;
                    case Manifest.permission.READ_CALL_LOG:
                        permission = 12;
                        break;
                    case Manifest.permission.WRITE_CALL_LOG:
                        permission = 13;
                        break;
                    // Written as a literal string; it maps to code 14, which only marks the bean
                    // for a request.
                    case "com.android.voicemail.permission.ADD_VOICEMAIL":
                        permission = 14;
                        break;
                    case Manifest.permission.USE_SIP:
                        permission = 15;
                        break;
                    case Manifest.permission.PROCESS_OUTGOING_CALLS:
                        permission = 16;
                        break;
                    case Manifest.permission.SEND_SMS:
                        permission = 17;
                        break;
                    case Manifest.permission.RECEIVE_SMS:
                        permission = 18;
                        break;
                    case Manifest.permission.READ_SMS:
                        permission = 19;
                        break;
                    case Manifest.permission.RECEIVE_WAP_PUSH:
                        permission = 20;
                        break;
                    case Manifest.permission.RECEIVE_MMS:
                        permission = 21;
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        permission = 22;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permission = 23;
                        break;
                    case Manifest.permission.SYSTEM_ALERT_WINDOW:
                        permission = 24;
                        break;
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        permission = 25;
                        break;
                    case Manifest.permission.ANSWER_PHONE_CALLS:
                        permission = 26;
                        break;
                    case Manifest.permission.READ_PHONE_NUMBERS:
                        permission = 27;
                        break;
                }
                // Each code picked above selects either a probe that writes hasPermission, or just
                // needRequest = true where no probe exists. Location codes 8 and 9 share one
                // probe, as do 26 and 27.
                switch (permission) {
                    case 0:
                        checkCameraPermissions(bean);
                        break;
                    case 1:
                        checkAudioPermission(bean);
                        break;
                    case 2:
                        checkSensorsPermission(bean);
                        break;
                    case 3:
                        checkCalanderPermission(bean);
                        break;
                    case 4:
                        bean.needRequest = true;
                        break;
                    case 5:
                        checkReadContactsPermission(bean);
                        break;
                    case 6:
                        bean.needRequest = true;
                        break;
                    case 7:
                        checkWriteContactsPermission(bean);
                        break;
                    case 8:
                    case 9:
                        checkLocationsPermission(bean);
                        break;
                    case 10:
                        checkReadPhoneStatePermission(bean);
                        break;
                    case 11:
                        bean.needRequest = true;
                        break;
                    case 12:
                        checkReadCallLog(bean);
                        break;
                    case 13:
                        checkWriteCallLog(bean);
                        break;
                    case 14:
                        bean.needRequest = true;
                        break;
                    case 15:
                        bean.needRequest = true;
                        break;
                    case 16:
                        bean.needRequest = true;
                        break;
                    case 17:
                        checkSMSPermission(bean);
                        break;
                    case 18:
                        bean.needRequest = true;
                        break;
                    case 19:
                        checkReadSms(bean);
                        break;
                    case 20:
                        bean.needRequest = true;
                        break;
                    case 21:
                        bean.needRequest = true;
                        break;
                    case 22:
                        checkReadPermission(bean);
                        break;
                    case 23:
                        checkWritePermission(bean);
                        break;
                    case 24:
                        // Delegates to the same check the public overlay helper exposes, using the
                        // stored context.
                        bean.hasPermission = isHasOverlaysPermission(sContext);
                        break;
                    case 25:
                        bean.hasPermission = isHasInstallPermission(sContext);
                        break;
                    case 26:
                    case 27:
                        // ANSWER_PHONE_CALLS and READ_PHONE_NUMBERS count as held exactly when
                        // isAndroidO() is false.
                        bean.hasPermission = !PermissionsPageManager.isAndroidO();
                        break;
                }
            }
        }
    }

    /**
     * 检测相机权限
     *
     * @param bean
     */
    private static void checkCameraPermissions(PermissionBean bean) {
        // Under isOppo() or isHuawei(), a successful open plus a parameter read and write-back
        // counts as granted; any exception leaves hasPermission unchanged.
        if (PermissionsPageManager.isOppo() || PermissionsPageManager.isHuawei()) {
            try {
                Camera mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
                bean.hasPermission = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PermissionsPageManager.isVivo()) {
            // Under isVivo() on M or later, the answer comes from the private field mHasPermission
            // read by reflection from the opened Camera; the camera is released on both the
            // success and the exception path. Below M on this branch nothing is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Camera mCamera = null;
                try {
                    mCamera = Camera.open();
                    Field field = mCamera.getClass().getDeclaredField("mHasPermission");
                    field.setAccessible(true);
                    bean.hasPermission = (Boolean) field.get(mCamera);
                    if (mCamera != null) {
                        mCamera.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCamera != null) {
                        mCamera.release();
                    }
                }
            }
        } else {
            // Other devices get no probe and are only marked for a request.
            bean.needRequest = true;
        }
    }

    /**
     * 检测麦克风权限
     * oppo 设备(非vivo)会再录音检测一次
     */
    private static void checkAudioPermission(PermissionBean bean) {
        // Records briefly to a .3gp file in the app's external ringtones folder; the result comes
        // from the recorder's getSuccess() after recording stops.
        AudioRecordManager mRecorder = new AudioRecordManager();
        try {
            String mAudioPath = sContext.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) + "/PermissionCheckUtil" + ".3gp";
            mRecorder.startRecord(mAudioPath);
            mRecorder.stopRecord();
            // When isVivo() is false and isOppo() is true, the probe repeats once: isFirstAttempt
            // is cleared so the nested call records but does not recurse. The nested call sets
            // hasPermission, then the outer call overwrites it from its own recorder.
            if (!PermissionsPageManager.isVivo() && isFirstAttempt) {
                if (PermissionsPageManager.isOppo()) {
                    isFirstAttempt = false;
                    checkAudioPermission(bean);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reset so the next bean, or the next filterPermissions run, gets its one repeat again.
        isFirstAttempt = true;
        bean.hasPermission = mRecorder.getSuccess();
    }

    /**
     * 检测感应器权限
     *
     * @param bean
     */
    private static void checkSensorsPermission(PermissionBean bean) {
        // Registers and at once unregisters a do-nothing accelerometer listener; the grant is
        // recorded as soon as both calls return, without waiting for any sensor event.
        SensorManager mSensorManager = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        mSensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.unregisterListener(listener, sensor);
        bean.hasPermission = true;
    }

    /**
     * 检测日历权限
     *
     * @param bean
     */
    private static void checkCalanderPermission(PermissionBean bean) {
        try {
            Cursor cursor = null;
            // A non-null cursor from the calendars provider counts as granted; a null cursor or an
            // exception leaves hasPermission unchanged.
            Uri uri = Uri.parse("content://com.android.calendar/calendars");
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                cursor.close();
                bean.hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测读取联系人权限
     *
     * @param bean
     */
    private static void checkReadContactsPermission(PermissionBean bean) {
        try {
            // Queries every phone data row; a non-null cursor counts as granted unless isVivo() is
            // true and there are no rows or the first row's number is empty, in which case it
            // counts as denied.
            Cursor cursor = sContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (null != cursor) {
                int colnum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (isNumberIndexInfoIsNull(cursor, colnum) && PermissionsPageManager.isVivo()) {
                    bean.hasPermission = false;
                } else {
                    bean.hasPermission = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at the first row: true when the cursor has no rows or that row's value in colnum
     * is null or empty, false when it is non-empty. Example: 3 rows whose first NUMBER is "555"
     * gives false. It advances the cursor, so callers read nothing else from it afterward.
     */
    private static boolean isNumberIndexInfoIsNull(Cursor cursor, int colnum) {
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                String number = cursor.getString(colnum);
                return TextUtils.isEmpty(number);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 检测写入联系人权限
     *
     * @param bean
     */
    private static void checkWriteContactsPermission(PermissionBean bean) {
        // Probes by inserting a raw contact plus a name row, then deleting them; finishing the
        // whole sequence without an exception is taken as the grant.
        ContentValues values = new ContentValues();
        long rawContactId = 0;
        Uri contentUri = null;
        ContentResolver resolver = sContext.getContentResolver();
        try {
            // An empty ContentValues is enough to create the raw contact; its id links the name
            // row inserted next.
            contentUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            rawContactId = ContentUris.parseId(contentUri);
            // The same values object is reused, now holding the name row columns, with the phone
            // number column added as well.
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "PermissionD");
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "1");
            contentUri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            // Cleanup finds raw contacts by the display name the name row produces, deletes them,
            // then deletes data rows tied to the first matching id.
            String insertPeopleName = "PermissionD";
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver mContentResolver = sContext.getContentResolver();
            Cursor cursor = mContentResolver.query(uri, new String[]{"_id"}, "display_name=?", new String[]{insertPeopleName}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    mContentResolver.delete(uri, "display_name=?", new String[]{insertPeopleName});
                    uri = Uri.parse("content://com.android.contacts/data");
                    mContentResolver.delete(uri, "raw_contact_id=?", new String[]{id + ""});
                }
                cursor.close();
            }
            // Reached only if the inserts and cleanup threw nothing; any exception leaves
            // hasPermission as it was.
            bean.hasPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测定位权限
     *
     * @param bean
     */
    private static void checkLocationsPermission(PermissionBean bean) {
        // requestLocationUpdates only registers a callback, and this method returns before any
        // callback runs; the callbacks later change hasPermission on the same bean when delivered
        // through the calling thread's Looper, and each one removes the listener.
        try {
            final LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                    0, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            lm.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status,
                                                    Bundle extras) {
                            lm.removeUpdates(this);
                            // Only a status change counts as granted; a disabled provider counts
                            // as denied, and a location fix or an enabled provider just removes
                            // the listener.
                            bean.hasPermission = true;
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            lm.removeUpdates(this);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            bean.hasPermission = false;
                            lm.removeUpdates(this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try/catch on every path, since the probe result is not known when this
        // method returns.
        bean.needRequest = true;
    }

    /**
     * 检测读取手机状态权限
     *
     * @param bean
     */
    private static void checkReadPhoneStatePermission(PermissionBean bean) {
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            bean.hasPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测读取通话记录权限
     */
    private static void checkReadCallLog(final PermissionBean bean) {
        int columnNumberIndex = 0;
        try {
            // Granted only when the call log has at least one row and its first row has a
            // non-empty number; an empty log therefore reads as denied.
            Cursor callLogCursor = sContext.getContentResolver().query(Uri.parse("content://call_log/calls"), null, null, null, null);
            if (null != callLogCursor) {
                columnNumberIndex = callLogCursor.getColumnIndex(CallLog.Calls.NUMBER);
                bean.hasPermission = !isNumberIndexInfoIsNull(callLogCursor, columnNumberIndex);
                callLogCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测写入通话记录权限
     *
     * @param bean
     */
    private static void checkWriteCallLog(PermissionBean bean) {
        // Inserts a sample incoming call with number "1" and then deletes every call log row with
        // that number; completing both without an exception counts as granted.
        ContentResolver resolver = sContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        values.put(CallLog.Calls.NUMBER, "1");
        values.put(CallLog.Calls.DATE, 20140808);
        values.put(CallLog.Calls.NEW, "0");
        try {
            Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
            Uri delUri = Uri.parse("content://call_log/calls");
            resolver.delete(delUri, CallLog.Calls.NUMBER + " = ?", new String[]{"1"});
            bean.hasPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测发送短信权限
     *
     * @param bean
     */
    private static void checkSMSPermission(PermissionBean bean) {
        // Queries the failed-messages SMS provider newest first; finally closes the cursor on
        // every path, including the early return for a null cursor.
        Cursor fail_sms = null;
        try {
            Uri mSmsuri = Uri.parse("content://sms/failed");
            String[] projection = {"_id", "address", "person", "body", "date", "type"};
            fail_sms = sContext.getContentResolver().query(mSmsuri, projection, null, null, "date desc");
            if (null == fail_sms) return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fail_sms != null) {
                fail_sms.close();
            }
        }
    }


    /**
     * 检测读取短信权限
     */
    private static void checkReadSms(PermissionBean bean) {
        int columnDateIndex = 0;
        try {
            // Uses the first row's date column as the sign: no rows, or an empty first date,
            // counts as denied; otherwise granted.
            Cursor smsCursor = sContext.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
            if (null != smsCursor) {
                columnDateIndex = smsCursor.getColumnIndex("date");
                if (isNumberIndexInfoIsNull(smsCursor, columnDateIndex)) {
                    bean.hasPermission = false;
                } else {
                    bean.hasPermission = true;
                }
                smsCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测读公共储存权限
     */
    private static void checkReadPermission(PermissionBean bean) {
        // listFiles returns null when the directory cannot be listed, which is taken as denied; an
        // existing but empty Pictures folder gives an empty array and so counts as granted.
        File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(filesDir.getPath());
        File[] files = file.listFiles();
        bean.hasPermission = (null != files);
    }

    /**
     * 检测写公共储存权限
     */
    private static void checkWritePermission(PermissionBean bean) {
        // Probes with a file named permission.apk in the public Pictures folder. If it does not
        // exist, creating and then deleting it decides; if it already exists, the result of
        // deleting it decides, so an existing file of that name is removed.
        File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String testPath = filesDir.getPath();
        File file = new File(testPath, "permission.apk");
        if (!file.exists()) {
            boolean success = false;
            try {
                success = file.createNewFile();
                if (success) file.delete();
                bean.hasPermission = success;
            } catch (IOException e) {
                e.printStackTrace();
                bean.hasPermission = false;
            }
        } else {
            bean.hasPermission = file.delete();
        }
    }

    /**
     * Before M overlays need no grant, so the result is true; from M on Settings.canDrawOverlays
     * decides.
     */
    public static boolean isHasOverlaysPermission(Context context) {
        return !PermissionsPageManager.isAndroidM() || Settings.canDrawOverlays(context);
    }

    /**
     * Before O installs need no per-app grant, so the result is true; from O on
     * canRequestPackageInstalls decides.
     */
    public static boolean isHasInstallPermission(Context context) {
        return !PermissionsPageManager.isAndroidO() || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 获取永久拒绝状态
     * 当checkSelfPermission权限=拒绝,且shouldShowRequestPermissionRationale为false时,定为永久拒绝
     *
     * @param activity
     * @param bean
     * @return true-永久拒绝 false-非永久拒绝
     */

    public static boolean checkPermissionPermanentDenied(Activity activity, PermissionBean bean) {
        // Install-packages and overlay permissions are never reported as permanently denied.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(bean.permission) ||
                Manifest.permission.SYSTEM_ALERT_WINDOW.equals(bean.permission)) {
            return false;
        } else if ((Manifest.permission.ANSWER_PHONE_CALLS.equals(bean.permission) ||
                        Manifest.permission.READ_PHONE_NUMBERS.equals(bean.permission)) &&
                !PermissionsPageManager.isAndroidO()) {
            // Below O the two phone permissions ANSWER_PHONE_CALLS and READ_PHONE_NUMBERS are not
            // reported as permanently denied.
            return false;
        } else if (PermissionsPageManager.isAndroidM()) {
            // Example: denied with rationale false gives true; denied with rationale true gives
            // false; granted gives false whatever the rationale.
            boolean rationale = activity.shouldShowRequestPermissionRationale(bean.permission);
            boolean denied = activity.checkSelfPermission(bean.permission) == PackageManager.PERMISSION_DENIED;
            return !rationale && denied;
        } else {
            return false;
        }
    }

    /**
     * Returns the requested permissions as a fixed-size list view over the package's array, or
     * null when the package lookup fails.
     */
    private static List<String> getManifestPermissions() {
        PackageInfo packageInfo = null;
        try {
            // PackageManager.GET_PERMISSIONS fills requestedPermissions.
            packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return Arrays.asList(packageInfo.requestedPermissions);
    }

    /**
     * True for an empty list; false at the first bean without hasPermission. needRequest is not
     * consulted.
     */
    public static boolean allPermissionGranted(List<PermissionBean> permissions) {
        for (PermissionBean each : permissions) {
            if (!each.hasPermission) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取已授予的权限
     *
     * @param permissionBeanList
     * @return
     */
    public static List<PermissionBean> getGrantedPermissions(List<PermissionBean> permissionBeanList) {
        // Builds a new list holding the same bean objects; the input list is not modified.
        List<PermissionBean> grantedPermissions = new ArrayList<>();
        for (PermissionBean bean : permissionBeanList) {
            if (bean.hasPermission) {
                grantedPermissions.add(bean);
            }
        }
        return grantedPermissions;
    }

    /**
     * 获取未授予的权限
     *
     * @param permissionBeanList
     * @param needRepeatRequest
     * @return
     */
    public static List<PermissionBean> getDeniedPermissions(List<PermissionBean> permissionBeanList, boolean needRepeatRequest) {
        // With needRepeatRequest true, only beans flagged needRequest are considered; with false,
        // every bean lacking hasPermission is returned. Example: a bean with hasPermission false
        // and needRequest false is returned only when needRepeatRequest is false.
        List<PermissionBean> deniedPermissions = new ArrayList<>();
        for (PermissionBean bean : permissionBeanList) {
            if (needRepeatRequest && !bean.needRequest) {
                continue;
            }
            if (!bean.hasPermission) {
                deniedPermissions.add(bean);
            }
        }
        return deniedPermissions;
    }

    /**
     * 传入的权限在不在这个数组中,在的话返回true,不在返回false
     *
     * @param permissionBeanList
     * @param permission
     * @return
     */
    public static boolean containsPermission(ArrayList<PermissionBean> permissionBeanList, String permission) {
        // Calls equals on each bean's permission string, so every element needs a non-null
        // permission; the first exact match ends the scan.
        for (PermissionBean each : permissionBeanList) {
            if (each.permission.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
