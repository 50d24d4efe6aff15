/*
 * Records API-call statistics in a local FinalDb database and sends them to the server in batches.
 * onSave stores one row per call and then counts the rows; above 50 it calls upload. upload posts
 * all stored rows as one JSON array and deletes them only after the server answers with success.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.text.TextUtils;

import com.welreno.slzb.dataobject.StatisticObj;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;

/**
 * 统计本地上传工具类
 */
public class StatisticUtils {

    /**
     * 保存接口数据到本地，当保存数达到一定数量时，上传所有保存的数据
     * @param context
     * @param apitag
     * @param params
     */
    public static void onSave(Context context, String apitag, HashMap<String, String> params) {
        if (context == null) {
            return;
        }
        final FinalDb finalDb = FinalDb.create(context, "menineapp.db");
        // The three keys are written into the caller's map itself and replace any entries with the
        // same names.
        params.put("apitag", apitag);
        params.put("pfid", WxhStorage.getInstance().getPfprofileId());
        params.put("channel", "android");
        String jsonStr = GsonUtils.mapToJson(params);
        // The map goes to JSON and then to StatisticObj through Gson, so only keys that match the
        // object's fields are kept.
        StatisticObj statisticObj = GsonUtils.fromJson(jsonStr, StatisticObj.class);
        finalDb.save(statisticObj);
        checkNeedUpload(context, finalDb);
    }

    /**
     * 上传本地保存的所有接口记录
     * @param context
     */
    public static void upload(Context context) {
        String jsonArrayString = "";
        final FinalDb finalDb = FinalDb.create(context, "menineapp.db");
        final List<StatisticObj> list = finalDb.findAll(StatisticObj.class);
        if (list != null && list.size() > 0) {
            jsonArrayString = GsonUtils.toJson(list);
        }
        // Returns without a request when the table holds no rows.
        if (TextUtils.isEmpty(jsonArrayString)) {
            return;
        }
        String url = WxhStorage.getInstance().getIpaddress() + "/customize/control/collectionApiRecord";
        RequestParams params = new RequestParams();
        params.put("jsonrecord", jsonArrayString);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Deletes exactly the rows read before the request, so rows saved while it was in
                // flight remain for the next upload.
                for (StatisticObj sentObj : list) {
                    finalDb.delete(sentObj);
                }
            }

            // On failure the rows stay stored and are sent again with the next upload.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });

    }

    /**
     * 检查本地保存的数据数，大于设定值则即时上传
     * @param context
     * @param finalDb
     */
    private static void checkNeedUpload(Context context, final FinalDb finalDb) {
        List<StatisticObj> list = finalDb.findAll(StatisticObj.class);
        // For example, the 51st stored row triggers an upload.
        if (list != null && list.size() > 50) {
            upload(context);
        }
    }

}
