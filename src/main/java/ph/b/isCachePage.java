/*
 * Decides whether a cached page may be reused by comparing the version stored in licenceVer.txt
 * with one returned by a server. isCache stores the activity and callback. For type "0" it answers
 * "0" at once; for type "1", begin reads the stored version and httpPost sends a JSON request on a
 * new thread. judgVersion parses the reply and calls back on that thread with "0" when the page
 * must refresh and "1" when the cache may be reused. Any other type never calls back.
 */
package ph.b;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.c.BasePath;

public class isCachePage {
    public interface CallHandle {
        void callBack(String msg);
    }

    private Activity activity;
    private CallHandle callHandle;
    /**
     * Once set true it stays true for this instance; loadPage creates a new instance for each
     * load.
     */
    private boolean isChange = false;
    private String content;
    private static FileAction fileAction = new FileAction();

    public void httpPost(final String path, final String param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                OutputStream os = null;
                OutputStreamWriter writer = null;
                PrintWriter printWriter = null;
                InputStream is = null;
                InputStreamReader reader = null;
                BufferedReader bReader = null;
                StringBuffer res = new StringBuffer();
                try {
                    //创建URL对象
                    URL url = new URL(path);
                    //通过URL获取Connection对象
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    connection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Connect and read each give up after 3 seconds. A timeout lands in the catch
                    // and leaves res empty, so the parse in judgVersion fails and reports "0".
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    os = connection.getOutputStream();
                    writer = new OutputStreamWriter(os, "utf-8");
                    printWriter = new PrintWriter(writer);
                    printWriter.print(param);
                    printWriter.flush();
                    //response
                    is = connection.getInputStream();
                    reader = new InputStreamReader(is, "utf-8");
                    bReader = new BufferedReader(reader);
                    res.setLength(0);
                    String line;
                    // readLine drops line breaks, so a multi-line JSON body is joined into one
                    // line, which the parser still accepts.
                    while ((line = bReader.readLine()) != null) {
                        res.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("-------------------------------------------------访问版本异常----------------------------");
                } finally {
                    //执行关闭流操作
                    try {
                        if (printWriter != null) {
                            printWriter.close();
                        }
                        if (writer != null) {
                            writer.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                        if (bReader != null) {
                            bReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Called from finally so the callback fires after a success and after any
                    // network error alike.
                    judgVersion(res.toString());

                }
            }
        }).start();
    }

    public void judgVersion(String data) {
        try {
            String httpVer = null;
            System.out.println("获取版本号返回数据：" + data);
            // A body whose top-level value is not an object throws ClassCastException, which the
            // catch below also turns into "0".
            JSONObject jsonObject = (JSONObject) new JSONTokener(data).nextValue();
            String respCode = jsonObject.getJSONObject("message_hearder").getString("errorCode");
            //1. 读取本地版本号
            System.out.println("读取到文件的信息为：" + content);
            //2. 如果不空，对比版本号
            if (respCode.equals("0")) {
                // httpVer stays null whenever errorCode is not "0".
                httpVer = jsonObject.getJSONObject("message_content").getString("version");
            }
            // With no stored version, the page is refreshed regardless of the server's answer.
            if (content == null || content.equals("")) {
                isChange = true;
            }else{
                //判断在线版本
                //TODO:日志信息需要判断数字是否合法？
                if(respCode.equals("0")){
                    //先判断请求接口是否成功，失败直接加载正常的就行，文件不会修改，下次还会继续判断。
                    if(Integer.parseInt(httpVer)>Integer.parseInt(content)){
                        // Example: stored "3" and server "5" gives 5 > 3, so a refresh. Server "3"
                        // leaves isChange false and "1" is returned. A non-numeric value throws
                        // NumberFormatException and ends in "0".
                        isChange = true;
                    }
                }
            }
            if (isChange) {
                System.out.println("------版本需要更新-------新版本：" + httpVer);
                //写入新版本号
                fileAction.writer(activity, "licenceVer.txt", httpVer);
                callHandle.callBack("0");
            } else {
                callHandle.callBack("1");

            }
        } catch (Exception e) {
            //直接更新
            callHandle.callBack("0");
        }
    }

    /**
     * 开始
     */
    public void begin(String license) {
        //2. open file
        try {
            // A missing file yields "" and a read error leaves content null; judgVersion treats
            // both as no stored version.
            content = fileAction.reader(activity, license);
        } catch (Exception e) {
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buss_id", "1001");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs asynchronously, so begin returns before any callback.
        httpPost(BasePath.H5IP, jsonObject.toString());
    }

    public void isCache(final Activity activity, final String type, final CallHandle callHandle) {
        this.callHandle = callHandle;
        this.activity = activity;
        System.out.println("type:" + type);
        // type must not be null here, since equals is called on it.
        if (type.equals("0")) {
            callHandle.callBack("0");
        } else if (type.equals("1")) {
            //检查版本号
            begin("licenceVer.txt");
        }
    }
}
