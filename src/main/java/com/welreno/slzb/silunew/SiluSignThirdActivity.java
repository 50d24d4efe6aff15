/*
 * Runs a certificate signing sequence for a signer whose name, ID and phone arrive as Intent
 * extras. onCreate stores the extras, then requestPermission checks camera, storage and
 * phone-state access; once all three are granted, beginCert binds the BridgeWebView through
 * loadPage, sets url and calls init. Each request is a parameter string passed to loadUrlOfCert,
 * and each reply reaches ListenCallImp.received, which picks the next request by businessID: 105
 * leads to isExit, 106 to sign or downLoad, 101 to sign, and 103 ends the flow by posting the
 * signature on EventBus and closing the activity. The request methods read url, so they only work
 * after beginCert has set it.
 */
package com.welreno.slzb.silunew;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.event.Event;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.a.loadPage;
import ph.b.SafeCoreListen;

public class SiluSignThirdActivity extends BaseProductShareActivity {
    /**
     * Filled from the Intent extras in onCreate; a missing extra stays null, and enc then sends it
     * as the text "null".
     */
    private String strCN, strOU, phoneNum, businessType, pin, content, appName, appAuth, hashtex, pfid,signtype;
    JSONObject jsonObject = new JSONObject();
    BridgeWebView webView;
    private final int REQUEST_CODE_CONTACT = 101;
    /**
     * Counts granted permissions across the initial check and the request callback; three means
     * CAMERA, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are all held.
     */
    private int permissionNum = 0;
    loadPage loadPages = new loadPage();


    /**
     * First request of the sequence; all parameters go as one JSON object, URL-encoded into a
     * single data field, and the reply handled as businessID 105 moves on to isExit.
     */
    public void init() {
        JSONObject data = new JSONObject();
        try {
            data.put("idCard", strOU);
            data.put("localBackUrl", "ph://bumu");
            data.put("businessID", "105");
            data.put("appAuth", appAuth);
            data.put("secret", "YOUR_SECRET_HERE");//密钥定死
            data.put("personalName", strCN);
            data.put("personalPhone", phoneNum);
        } catch (JSONException e) {
            // The exception is only printed, and the request still goes out with whatever keys
            // were put before it.
            e.printStackTrace();
        }
        String par = "data=" + enc(data.toString());
        loadPages.loadUrlOfCert(url + "/Lis/init", par);
    }

    /**
     * Form-encodes a value as UTF-8, e.g. "a b&c" becomes "a+b%26c"; String.valueOf turns null
     * into the text "null" before encoding, and the raw fallback is only used if the charset name
     * is rejected.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * Reached when the certificate check (106) returns a non-zero errorCode.
     */
    public void downLoad() {
        String par = "strCN=" + enc(strCN) + "&strOU=" + enc(strOU) + "&phoneNum=" + enc(phoneNum) + "&appAuth=" + enc(appAuth) + "&pin=" + enc(pin);
        loadPages.loadUrlOfCert(url + "/Lis/cert/downCert", par);
    }

    /**
     * Its reply (106) decides between sign and downLoad.
     */
    public void isExit() {
        String par = "idCard=" + enc(strOU) + "&type=" + enc(businessType) + "&backUrl=ph://bumu&appAuth=" + enc(appAuth) + "&pin=" + enc(pin);
        loadPages.loadUrlOfCert(url + "/Lis/cert/SelectCert", par);
    }

    /**
     * Sends the hash text, content and app name with the signer details; the reply handled as 103
     * carries signValue and cert.
     */
    public void sign() {
        String par = "strCN=" + enc(strCN) + "&strOU=" + enc(strOU) + "&phoneNum=" + enc(phoneNum) + "&appAuth=" + enc(appAuth)
                + "&hashtex=" + enc(hashtex) + "&businessType=" + enc(businessType) + "&pin=" + enc(pin) + "&content=" + enc(content) + "&appName=" + enc(appName);
        loadPages.loadUrlOfCert(url + "/Lis/cert/certSign", par);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is read before the permission step, because beginCert and the request
        // methods build their parameters from these fields.
        Intent intent = getIntent();
        strCN = intent.getStringExtra("strCN");
        strOU = intent.getStringExtra("strOU");
        phoneNum = intent.getStringExtra("phoneNum");
        businessType = intent.getStringExtra("businessType");
        pin = intent.getStringExtra("pin");
        content = intent.getStringExtra("content");
        appName = intent.getStringExtra("appName");
        appAuth = intent.getStringExtra("appAuth");
        hashtex = intent.getStringExtra("hashtex");
        pfid = intent.getStringExtra("pfid");
        // signtype stays null when the extra is absent.
        if (intent.hasExtra("signtype")){
            signtype = intent.getStringExtra("signtype");
        }
        setContentView(R.layout.activity_silu_signthird);
        requestPermission();
    }

    /**
     * 动态权限申请
     */
    private void requestPermission() {
        // On API levels below 23 this block is skipped and beginCert is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strings = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // Mutable copy so granted entries can be removed, leaving only those still to request;
            // e.g. if only CAMERA is granted, permissionNum becomes 1 and the other two are
            // requested.
            List<String> permissionList = new ArrayList<>(Arrays.asList(strings));
            for (String permission : strings) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    permissionList.remove(permission);
                    permissionNum++;
                }
            }
            strings = permissionList.toArray(new String[permissionList.size()]);
            // More than two granted means all three are held, so the flow starts without a prompt.
            if (permissionNum > 2) {
                beginCert();
            } else {
                requestPermissions(strings, REQUEST_CODE_CONTACT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 这里的requestCode就是申请时设置的requestCode。
// 和onActivityResult()一样，这个地方如果调用多次，需要对传下来的requestCode做一个分类。
        if (requestCode == REQUEST_CODE_CONTACT) {
            // Each newly granted permission adds to the count from requestPermission, so earlier
            // grants plus these must reach three.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("进入权限选择" + permissions[i]);
                    permissionNum++;
                } else {
                    System.out.println("拒绝权限选择" + permissions[i]);
                }
            }
            // Any refusal keeps the count below three; the toast shows and the flow does not
            // start, and no new request is made here.
            if (permissionNum < 3) {
                Toast.makeText(SiluSignThirdActivity.this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
                return;
            }
            beginCert();
        }
    }

    private String url = "";

    private void beginCert() {
        // The view lookup depends on setContentView having run in onCreate.
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setTextZoom(100);
        // loadPage.init receives the chrome client, the listener that gets replies, and the
        // WebView; its boolean result decides whether init is called.
        boolean x = loadPages.init(SiluSignThirdActivity.this, new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            //获取title，通过判断title获得加载的情况
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Titles containing "error" in any case, or 无法打开, are shown lower-cased in a
                    // long toast.
                    if (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开")) {
                        Toast.makeText(SiluSignThirdActivity.this, title.toLowerCase(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, "0", new ListenCallImp(), webView);
        // Must be set before init, since every request method prefixes its path with url.
        url = "https://cert-test.example:8343";
        if (x) {
            System.out.println("开始加载页面成功");
            init();
        } else {
            System.out.println("开始加载页面失败");
            Toast.makeText(this, "初始化失败Main", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getActivityName() {
        return "SiluSignThirdActivity";
    }

    /**
     * Receives each reply string from loadPage and drives the next step of the sequence.
     */
    class ListenCallImp extends SafeCoreListen {

        @Override
        public void callSafe(String data) {
            super.callSafe(data);

        }

        @Override
        public void received(String data) {
            System.out.println("在这里接收接口返回的结果" + data);
            // The reply must be a JSON object with businessID and errorCode; a missing key throws
            // JSONException, caught below, which ends handling of that reply.
            JSONTokener jsonTokener = new JSONTokener(data);
            try {
                JSONObject dataJson = (JSONObject) jsonTokener.nextValue();
                String businessId = dataJson.getString("businessID");
                String errorCode = dataJson.getString("errorCode");
                // businessID values without a case here are ignored.
                switch (businessId) {
                    case "101":
                        // A 101 reply with errorCode 0 goes to sign; any other code stops the
                        // sequence.
                        if (errorCode.equals("0")) {
                            sign();
                        }
                        break;
                    case "103"://签名结束返回数据
                        System.out.println("签名结束返回数据:" + data);
                        // Both values go out in one SiLuEvent tagged toSignNameHttp, with hashtex
                        // in shouxieimg, and the activity closes only after posting; without both
                        // keys a failure message shows and the activity stays open.
                        if (dataJson.has("signValue") && dataJson.has("cert")) {
                            String signValue = dataJson.getString("signValue");
                            String cert = dataJson.getString("cert");
                            Event.SiLuEvent bean = new Event.SiLuEvent();
                            bean.setTag("toSignNameHttp");
                            bean.signValue = signValue;
                            bean.cert = cert;
                            bean.shouxieimg = hashtex;
                            EventBus.getDefault().post(bean);
                            SiluSignThirdActivity.this.finish();
                        } else {
                            makeText("签名失败");
                        }
                        break;
                    case "105"://初始化返回数据
                        // A non-zero code after init stops the sequence here.
                        if (errorCode.equals("0")) {
                            //初始化成功
                            //开始查询证书是否存在
                            isExit();

                        }
                        break;
                    case "106"://查询证书返回数据
                        if (errorCode.equals("0")) {
                            //证书存在
                            sign();
                        } else {
                            //証書不存在
                            downLoad();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject data1 = new JSONObject();
        }


    }
}
