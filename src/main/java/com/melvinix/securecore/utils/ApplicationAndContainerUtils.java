package com.melvinix.securecore.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.google.gson.Gson;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 应用与容器的公共操作：名称与 PIN 格式检查、PIN 杂凑、与安全服务端通信，
 * 以及应用目录下的 PIN 文件（PIN_ID、本地一半的 PIN 杂凑、错误次数与剩余次数）
 */
public class ApplicationAndContainerUtils {

    private static final String TAG = "ApplicationAndContainerUtils";
    private static final String PIN_ID_FILE = "PIN_ID";
    private static final String LOCAL_PIN_FILE = "LocalPIN";
    private static final String RETRY_COUNT_FILE = "RetryCount";

    /**
     * 应用名：1 到 48 个字符，不含路径分隔符，不以 "." 开头
     */
    public Boolean parseApplicationName(String applicationName) {
        return parseName(applicationName, 48);
    }

    /**
     * 容器名：1 到 64 个字符，不含路径分隔符，不以 "." 开头
     */
    public boolean parseContainerName(String containerName) {
        return parseName(containerName, 64);
    }

    private boolean parseName(String name, int maxLength) {
        return name != null && name.length() > 0 && name.length() <= maxLength
                && !name.startsWith(".") && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * PIN：6 到 16 个字符
     */
    public boolean parsePINFarmat(String pin) {
        return pin != null && pin.length() >= 6 && pin.length() <= 16;
    }

    /**
     * @return SM3(data) 的十六进制串（不带 Z 值）
     */
    public String HashDataWithnotPubKey(String data) {
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);
        return HextoString.bytes2string(hash);
    }

    /**
     * @return PIN 杂凑中存在服务端的后一半
     */
    public String getServerPIN(String pin) {
        String hash = HashDataWithnotPubKey(pin);
        return hash.substring(hash.length() / 2);
    }

    /**
     * @return 设备标识（ANDROID_ID），取不到时为 null
     */
    public String getImie(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 以 JSON POST 到 https://IP:端口/（TLS，按平台默认校验证书与主机名）并返回应答正文
     *
     * @return 应答正文，通信失败时为 null
     */
    public String sendMessageToServerInfo(ServerInfo serverInfo, Message message) {
        if (serverInfo == null || message == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://" + serverInfo.getIP() + ":" + serverInfo.getPort() + "/");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = new Gson().toJson(message).getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "sendMessageToServerInfo: HTTP " + connection.getResponseCode());
                return null;
            }
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "sendMessageToServerInfo: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 保存新建应用的 PIN_ID、本地一半的用户 PIN 杂凑和重试次数
     *
     * @return "0" 成功，"-1" 失败
     */
    public String storePIN_ID(String PIN_ID, String applicationPath, String localPIN, int errorCount, int retryCount) {
        if (PIN_ID == null || !writeFile(applicationPath, PIN_ID_FILE, PIN_ID)) {
            return "-1";
        }
        if (!writeFile(applicationPath, LOCAL_PIN_FILE, localPIN)
                || !writeFile(applicationPath, RETRY_COUNT_FILE, errorCount + "," + retryCount)) {
            return "-1";
        }
        return "0";
    }

    /**
     * @return PIN_ID，应用下没有时为 null
     */
    public String getPIN_ID(String applicationPath) {
        return readFile(applicationPath, PIN_ID_FILE);
    }

    /**
     * @return 本地保存的一半用户 PIN 杂凑
     */
    public String getLocalPIN(String applicationPath) {
        return readFile(applicationPath, LOCAL_PIN_FILE);
    }

    /**
     * 保存新的本地一半用户 PIN 杂凑及错误次数、剩余次数
     */
    public void storePIN(String applicationPath, String localPIN, int errorCount, int retryCount) {
        writeFile(applicationPath, LOCAL_PIN_FILE, localPIN);
        storeretryCount(applicationPath, errorCount, retryCount);
    }

    /**
     * @return {错误次数, 剩余重试次数}；读不到时剩余次数为 0（视为锁死）
     */
    public int[] RetryCount(String applicationPath) {
        String value = readFile(applicationPath, RETRY_COUNT_FILE);
        int[] count = new int[2];
        if (value != null) {
            String[] parts = value.split(",");
            try {
                count[0] = Integer.parseInt(parts[0].trim());
                count[1] = Integer.parseInt(parts[1].trim());
            } catch (RuntimeException e) {
                count[1] = 0;
            }
        }
        return count;
    }

    public void storeretryCount(String applicationPath, int errorCount, int retryCount) {
        writeFile(applicationPath, RETRY_COUNT_FILE, errorCount + "," + Math.max(retryCount, 0));
    }

    /**
     * 校验用户 PIN：先比本地一半，再由服务端比另一半（buss_id 11）；本地或服务端不符时错误次数加一
     *
     * @return 通过为 true
     */
    public boolean AuthPIN(ServerInfo serverInfo, String PIN_ID, String pin, String applicationPath) {
        int[] count = RetryCount(applicationPath);
        if (count[1] == 0 || pin == null) {
            return false;
        }
        String hash = HashDataWithnotPubKey(pin);
        if (!hash.substring(0, hash.length() / 2).equals(getLocalPIN(applicationPath))) {
            storeretryCount(applicationPath, count[0] + 1, count[1] - 1);
            return false;
        }
        Message message = new Message();
        message.getHeader().setBuss_id("11");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getContent().setPIN(hash.substring(hash.length() / 2));
        message.getContent().setPIN_ID(PIN_ID);
        String result = sendMessageToServerInfo(serverInfo, message);
        try {
            returnData data = new Gson().fromJson(result, returnData.class);
            if (HttpInfo.parseHttpErrorCode(data).value() != 0) {
                return false;
            }
            if (!"0".equals(data.getMessage_header().getErrorCode())) {
                storeretryCount(applicationPath, count[0] + 1, count[1] - 1);
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean writeFile(String directory, String name, String value) {
        try {
            FileOutputStream out = new FileOutputStream(new File(directory, name));
            try {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + name + " " + e);
            return false;
        }
    }

    private String readFile(String directory, String name) {
        File file = new File(directory, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + name + " " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
