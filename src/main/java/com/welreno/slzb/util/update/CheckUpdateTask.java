/*
 * Parses a version-info JSON string off the main thread, then compares its "code" with the
 * installed versionCode back on the main thread. A higher server code opens the download dialog
 * activity with the description and package URL from the JSON. Otherwise a toast may say the app
 * is already current. Parsing happens in doInBackground and all UI work happens in onPostExecute,
 * so the JSON text is passed as the first argument to execute.
 */
package com.welreno.slzb.util.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.welreno.slzb.util.dialog.DowloadVersionDialog;

import org.json.JSONObject;

/**
 * 版本检查：versionupdate 是首页配置接口返回的 JSON，{"code": 最新版本号, "des": 更新说明, "url": 安装包地址}。
 * 服务端版本号大于本机 versionCode 时打开下载对话框。
 */
public class CheckUpdateTask extends AsyncTask<String, Void, JSONObject> {

    private final Context mContext;
    /** 检查方式，目前只有 1：versionupdate 直接给出版本信息 */
    private final int mType;
    /** 已是最新版本时是否提示 */
    private final boolean mShowToast;

    public CheckUpdateTask(Context context, int type, boolean showToast) {
        this.mContext = context;
        this.mType = type;
        this.mShowToast = showToast;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Any type other than 1, or a missing string, returns null, and onPostExecute treats null
        // as nothing to do. Malformed JSON also ends as null.
        if (mType != 1 || params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        try {
            return new JSONObject(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            return;
        }
        // A missing code becomes 0. For example, server 12 against local 11 opens the dialog, and
        // 11 against 11 does not. If the local lookup fails, localCode stays 0, so any positive
        // server code opens the dialog.
        int serverCode = result.optInt("code", 0);
        int localCode = 0;
        try {
            localCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (serverCode > localCode) {
            Intent intent = new Intent(mContext, DowloadVersionDialog.class);
            Bundle bundle = new Bundle();
            bundle.putString("updataMsg", result.optString("des"));
            bundle.putString("apkUrl", result.optString("url"));
            intent.putExtras(bundle);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else if (mShowToast) {
            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
