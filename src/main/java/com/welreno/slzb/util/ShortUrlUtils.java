/*
 * Shortens a long URL through the Weibo short_url API, calling it synchronously with the app key,
 * and returns the short form. On any failure the input URL is returned unchanged.
 */
package com.welreno.slzb.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShortUrlUtils {
    public static String getShortUrl(String strLong){
        //返回的是长url或短url
        String str = strLong;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("url_long", strLong));
        params.add(new BasicNameValuePair("source", Constants.getWeiBoAppKey()));
        // The parameters are form-encoded as UTF-8 and appended after "?"; the full URL is passed
        // through WxhAsyncHttpClient.replace before the request is made.
        String param = URLEncodedUtils.format(params, HTTP.UTF_8);
        //sinaurl固定不变
        HttpGet get = new HttpGet(WxhAsyncHttpClient.replace("http://api.weibo.com/2/short_url/shorten.json?"+param));
        org.apache.http.client.HttpClient client = new DefaultHttpClient();
        try {
            // execute blocks the calling thread until the response arrives.
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // 获取响应内容
            String content = EntityUtils.toString(entity, HTTP.UTF_8);
            //Json解析
            JSONObject json= new JSONObject(content);
            // Only the first entry is used; a missing or empty urls array throws, and the catch
            // keeps the input URL. An empty url_short falls back to the url_long from the
            // response.
            JSONArray urls = json.getJSONArray("urls");
            JSONObject firstEntry = urls.getJSONObject(0);
            if (!TextUtils.isEmpty(firstEntry.getString("url_short"))) {
                str = firstEntry.getString("url_short");
            }else {
                str = firstEntry.getString("url_long");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing the connections of this one-off client.
            client.getConnectionManager().shutdown();
        }
        //转换完成后所得字符串
        return str;
    }
}
