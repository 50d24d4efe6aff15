/*
 * Sends a string body by HTTP POST, labelled as JSON and encoded as UTF-8, and returns the whole
 * response body as bytes. A null or empty URL, a null body, a status other than 200 or any
 * exception gives null. Once the connection is opened, it is disconnected on every path.
 */
package com.welreno.slzb.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付统一下单等接口的 POST
 */
public class Util {

    /**
     * POST 文本请求体，返回响应字节；失败返回 null
     */
    public static byte[] httpPost(String url, String entity) {
        if (url == null || url.length() == 0 || entity == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 5000 ms, so a stalled server ends in the catch
            // and the method returns null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(entity.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
