/*
 * Checks and requests Android runtime permissions. requestPermissions tests a whole group through
 * checkPermissionsGroup, which asks checkPersmission about each entry and stops at the first
 * missing one; in that case the full list is requested again. checkPermissions builds a readable
 * report in a shared buffer, and easyCheckPermissions does the all-granted test through
 * EasyPermissions and keeps the answer in a public static field.
 */
package com.welreno.slzb.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    /**
     * Cleared at the start of each checkPermissions call, so the text of the previous report is
     * lost.
     */
    private static StringBuffer logStringBuffer = new StringBuffer();

    public static String[] liveBroadcastPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean requestPermissions(Activity mActivity, String[] mPermissionList, int requestCode) {
        // When any permission is missing, the whole list is requested again. A false result means
        // the answer arrives later through the activity's permission callback with requestCode.
        boolean checkPermission = checkPermissionsGroup(mActivity, mPermissionList);
        if (!checkPermission) {
            ActivityCompat.requestPermissions(mActivity, mPermissionList, requestCode);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // An empty array returns false, because result starts false and the loop never runs.
        boolean result = false;
        for (String permission : permissions) {
            result = checkPersmission(context, permission);
            Log.e("PermissionUtils", "result" + result);
            if (!result) {
                return false;
            }
        }
        return result;
    }

    /**
     * 版本判断。当系统版本大于等于6.0时才去动态申请权限
     *
     * @param context
     * @param permission 一个权限，如Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public static boolean checkPersmission(Context context, String permission) {
        // Below Android 6.0, permissions are granted at install time, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * 检查权限，哪些权限已经申请
     */
    public static String checkPermissions(Context context, String... permission) {
        // Each permission adds a block such as "CAMERA is applied? \n     true" followed by a
        // blank line.
        logStringBuffer.delete(0, logStringBuffer.length());

        for (String per : permission) {
            logStringBuffer.append(per);
            logStringBuffer.append(" is applied? \n     ");
            logStringBuffer.append(isAppliedPermission(context, per));
            logStringBuffer.append("\n\n");
        }
        return logStringBuffer.toString();
    }

    //静态的内部全局变量，判断是否所有申请的权限都赋予了
    public static boolean allHasPermissions = true;

    /**
     * Stops at the first missing permission. With no arguments the loop never runs and the field's
     * previous value is returned.
     */
    public static boolean easyCheckPermissions(Context context, String... perms) {
        for (String s : perms) {
            allHasPermissions = EasyPermissions.hasPermissions(context, s);
            if (!allHasPermissions) {
                break;
            }
        }
        return allHasPermissions;//返回是否都打开了权限
    }


    /**
     * 判断是否申请过某权限
     */
    private static boolean isAppliedPermission(Context context, String permission) {
        // ContextCompat.checkSelfPermission works on every API level the class supports.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


}
