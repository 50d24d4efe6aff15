// Stand-in for the Easemob chat SDK's HttpFileManager (com.easemob.cloud), as
// ShowNormalFileActivity calls it: downloads a file over HTTP (GET, with the given headers) to a
// local path, on the calling thread. The remote path is a full URL or a path under the storage
// URL. Progress is told in percent; the callback gets onSuccess(localPath) or onError(reason).
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Progress is reported only when the server sends a positive Content-Length, and only when the
 * whole percent changes, so a response of unknown length goes straight to onSuccess; the Context
 * argument is ignored.
 */
public class HttpFileManager {

    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl == null ? "" : storageUrl;
    }

    public void downloadFile(String remoteFilePath, String localFilePath, Map<String, String> headers, CloudOperationCallback callback) {
        HttpURLConnection connection = null;
        try {
            String url = remoteFilePath.startsWith("http://") || remoteFilePath.startsWith("https://")
                    ? remoteFilePath : storageUrl + remoteFilePath;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + code);
                return;
            }
            File file = new File(localFilePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onSuccess(localFilePath);
        } catch (IOException e) {
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
