/*
 * Reads one meta-data entry from the application block of the manifest through the package manager
 * and returns it as text, or an empty string when the entry is absent or the package lookup fails.
 */
package com.welreno.slzb.util.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息
 */
public class AppUtils {

    /** AndroidManifest 中 application 的 meta-data 值（如渠道号 UMENG_CHANNEL），没有则返回 "" */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The value is checked for null first, so an absent key yields "" and not the text
            // "null" that String.valueOf would give; non-string values such as integers are turned
            // into text.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
