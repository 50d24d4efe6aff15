/*
 * Runs an electronic signing step that shows the signer's name, ID number, system name, business
 * name, content and handwritten signature image from the Intent, then drives a certificate service
 * through loadPage and a BridgeWebView built in code. After all permissions are granted, beginCert
 * sets the service address and calls init. Each reply reaches ListenCallImp.received and is routed
 * by businessID: init (105) leads to isExit (106), which either unlocks the buttons or calls
 * downLoad (101). Confirm calls sign (103), and a reply with signValue and cert is posted as a
 * SiLuEvent before the screen finishes.
 */
package com.welreno.slzb.silunew;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.a.loadPage;
import ph.b.SafeCoreListen;

public class SiluSignMyThirdActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.silu_sign_third_yhxm)
    TextView silu_sign_third_yhxm;//用户姓名
    @ViewInject(id = R.id.silu_sign_third_sfzh)
    TextView silu_sign_third_sfzh;//身份证号
    @ViewInject(id = R.id.silu_sign_third_xtmc)
    TextView silu_sign_third_xtmc;//系统名称
    @ViewInject(id = R.id.silu_sign_third_ywmc)
    TextView silu_sign_third_ywmc;//业务名称
    @ViewInject(id = R.id.silu_sign_third_qrqm_btn)
    Button silu_sign_third_qrqm_btn;//确认签名


    @ViewInject(id = R.id.silu_sign_third_qmnr)
    TextView silu_sign_third_qmnr;//签名内容
    @ViewInject(id = R.id.silu_sign_third_qxqm_btn)
    Button silu_sign_third_qxqm_btn;//取消签名
    @ViewInject(id = R.id.silu_sign_third_qmimg)
    ImageView silu_sign_third_qmimg;//签名手写图片
    @ViewInject(id = R.id.silu_sign_third_tip)
    RelativeLayout silu_sign_third_tip;
    @ViewInject(id = R.id.tip_content_txt)
    TextView tip_content_txt;
    /**
     * Signing parameters are copied from the Intent in onCreate and reused by every request
     * builder; an absent extra stays null, and enc turns null into the text null.
     */
    private String strCN,strOU,phoneNum,businessType,pin,content,appName,appAuth,hashtex,pfid,docids,signtype;
    BridgeWebView webView;
    JSONObject jsonObject = new JSONObject();
    private final int REQUEST_CODE_CONTACT = 101;
    /**
     * Counts granted permissions out of three. requestPermission resets it and adds the ones
     * already held, onRequestPermissionsResult adds the newly granted ones, and three are needed
     * before beginCert runs.
     */
    private int permissionNum=0;
    loadPage loadPages = new loadPage();
    /**
     * Base address of the certificate service. It stays empty until beginCert sets it, so init and
     * the other request builders must only run after beginCert.
     */
    String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent_sign = getIntent();
        //签名参数
        strCN = intent_sign.getStringExtra("strCN");
        strOU = intent_sign.getStringExtra("strOU");
        phoneNum = intent_sign.getStringExtra("phoneNum");
        businessType = intent_sign.getStringExtra("businessType");
        pin = intent_sign.getStringExtra("pin");
        content = intent_sign.getStringExtra("content");
        appName = intent_sign.getStringExtra("appName");
        appAuth = intent_sign.getStringExtra("appAuth");
        hashtex = intent_sign.getStringExtra("hashtex");
        pfid = intent_sign.getStringExtra("pfid");
        docids = intent_sign.getStringExtra("docids");
        if(intent_sign.hasExtra("signtype")){
            signtype = intent_sign.getStringExtra("signtype");
        }
        setContentView(R.layout.activity_silu_signmythird);
        mTitleTv.setText("电子签名");

        // The tip overlay stays visible and both buttons stay grey and disabled until a reply
        // confirms a certificate, so neither signing nor cancelling is possible during setup.
        silu_sign_third_tip.setVisibility(View.VISIBLE);
        tip_content_txt.setText("正在初始化签名环境，请稍等...");

        silu_sign_third_qrqm_btn.setBackgroundColor(getResources().getColor(R.color.gray_pressed));
        silu_sign_third_qxqm_btn.setBackgroundColor(getResources().getColor(R.color.gray_pressed));
        silu_sign_third_qrqm_btn.setEnabled(false);
        silu_sign_third_qxqm_btn.setEnabled(false);
        silu_sign_third_sfzh.setText(strOU);
        silu_sign_third_yhxm.setText(strCN);
        silu_sign_third_xtmc.setText(appName);
        silu_sign_third_ywmc.setText(businessType);
        silu_sign_third_qmnr.setText(content);

        // hashtex is decoded from Base64 into the handwritten signature image; decodeByteArray
        // returns null for bytes that are not an image, which leaves the ImageView empty.
        byte[] bitmapArray;
        bitmapArray= Base64.decode(hashtex, Base64.DEFAULT);
        final Bitmap bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        silu_sign_third_qmimg.setImageBitmap(bitmap);

        // Both buttons are disabled before sign, so another tap cannot send a second request while
        // the first is pending; the 103 reply re-enables them on failure or finishes the screen on
        // success.
        silu_sign_third_qrqm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                silu_sign_third_tip.setVisibility(View.VISIBLE);
                tip_content_txt.setText("正在签名，请稍等...");
                silu_sign_third_qrqm_btn.setEnabled(false);
                silu_sign_third_qxqm_btn.setEnabled(false);

                sign();
            }
        });

        silu_sign_third_qxqm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }
    /**
     * Starts the permission check once the window has focus; the webView null check stops new
     * rounds after beginCert has built the WebView, and below API 23 nothing here starts the flow.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasFocus && webView == null){
                requestPermission();
            }
        }
    }
    /**
     * First step of the certificate flow, which sends the signer data as URL-encoded JSON in a
     * data= field to /Lis/init through loadUrlOfCert; its businessID 105 is the value the reply
     * carries back to ListenCallImp.
     */
    public void init(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCard", strOU);//身份证ou号
            jsonObject.put("localBackUrl", "ph://bumu");//本地协议
            jsonObject.put("businessID", "105");//业务id
            jsonObject.put("appAuth", appAuth);//系统授权码
            jsonObject.put("secret", "YOUR_APP_SECRET");//密钥
            jsonObject.put("personalName", strCN);//姓名
            jsonObject.put("personalPhone", phoneNum);//手机号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = "data="+enc(jsonObject.toString());
        loadPages.loadUrlOfCert(url + "/Lis/init", params);
    }

    /**
     * URL-encodes a form value as UTF-8, so enc("a b&c") gives a+b%26c, and a null becomes the
     * four letters null; UTF-8 is always supported in Java, so the fallback that returns the raw
     * text does not run in practice.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }
    //下载证书
    public void downLoad(){
        // Runs from the reply callback when the 106 check finds no certificate, so the status text
        // is posted to the UI thread; the download reply returns as businessID 101.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip_content_txt.setText("正在下载证书...");
            }
        });
        String paramsCert = "strCN="+enc(strCN)+"&strOU="+enc(strOU)+"&phoneNum="+enc(phoneNum)+"&appAuth="+enc(appAuth)+"&pin="+enc(pin);
        loadPages.loadUrlOfCert(url+"/Lis/cert/downCert",paramsCert);
    }
    //判断此用户证书是否存在
    public void isExit(){
        // Asks whether a certificate exists for this ID number and business type, with backUrl
        // sent unencoded; the reply returns as 106, where errorCode 0 means the certificate
        // exists.
        String paramsCert = "idCard="+enc(strOU)+"&type="+enc(businessType)+"&backUrl="+"ph://bumu"+"&appAuth="+enc(appAuth)+"&pin="+enc(pin);
        loadPages.loadUrlOfCert(url+"/Lis/cert/SelectCert",paramsCert);
    }
    //开始签名
    public void sign(){
        // The hashtex field of this request carries docids, while the hashtex extra is only
        // decoded for display and returned in the event; the reply returns as 103.
        String paramsSign = "strCN="+enc(strCN)+"&strOU="+enc(strOU)+"&phoneNum="+enc(phoneNum)+"&appAuth="+enc(appAuth)+"&hashtex="+enc(docids)+"&businessType="+enc(businessType)+"&pin="+enc(pin)+"&content="+enc(content)+"&appName="+enc(appName);
        loadPages.loadUrlOfCert(url + "/Lis/cert/certSign", paramsSign);
    }

    @Override
    public String getActivityName() {
        return "SiluSignMyThirdActivity";
    }

    /**
     * Destroys the WebView built in beginCert and clears the field before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 请求相机、存储和电话状态权限，全部授予后开始证书流程
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) { // 6.0才用动态权限
            // 每次重新统计已授予的权限
            permissionNum = 0;
            String[] permissions = {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
            };

            // Removes each granted permission from a copy so only the missing ones are requested;
            // with only the camera granted, storage and phone state are asked for and
            // permissionNum is 1.
            List<String> tmpList = new ArrayList<String>(Arrays.asList(permissions));
            for (String permission : permissions) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                    tmpList.remove(permission);
                    permissionNum++;
                }

            }
            String[] un_permissions = tmpList.toArray(new String[tmpList.size()]);
            // More than two granted means all three are held, so the flow starts without a dialog.
            if (permissionNum > 2){
                beginCert();
            }else {
                requestPermissions(un_permissions, REQUEST_CODE_CONTACT);
            }

        }

    }

    /**
     * Adds each newly granted permission to the count kept from requestPermission. With 1 already
     * held and 2 granted here the count is 3 and beginCert runs, while any denial leaves it below
     * 3 and shows a toast with the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            for (int i = 0; i <permissions.length; i++) {
                if (grantResults.length >0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("进入权限选择"+ permissions[i]);
                    permissionNum++;
                } else {
                    System.out.println("拒绝权限选择"+ permissions[i] );
                }
            }
            if (permissionNum < 3){
                Toast.makeText(this, "请打开相关权限"+requestCode, Toast.LENGTH_SHORT).show();
            }else{
                beginCert();
            }

        }
    }
    /**
     * Builds the WebView and passes it, a title-reading chrome client and ListenCallImp as reply
     * listener to loadPage.init, and starts init only when that returns true; url is assigned
     * between the two steps and must stay before init.
     */
    private void beginCert(){
        webView = new BridgeWebView(this);
        webView.getSettings().setTextZoom(100);
        //判断页面是否加载成功
        boolean isSuccess = loadPages.init(this, new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.toLowerCase().contains("error")) {
                    }else if (s.toLowerCase().contains("无法打开")) {
                    }
                }
            }
        }, "0", new ListenCallImp(),webView);
        url = "http://www.jsgsj.gov.cn:8998";
        //开始加载页面并初始化  主流程第一步
        if(isSuccess){
            System.out.println("开始加载页面成功");
            init();
        }else{
            System.out.println("开始加载页面失败");
            Toast.makeText(this, "初始化失败Main", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Receives each service reply as a JSON string with businessID, errorCode and errorInfo; a
     * missing key throws JSONException and lands in the parse-failure branch, which re-enables
     * only the cancel button.
     */
    class ListenCallImp extends SafeCoreListen {
        @Override
        public void received(String imeMessage) {
            System.out.println("在这里接收接口返回的结果"+imeMessage);
            JSONTokener jsonParser = new JSONTokener(imeMessage);
            try {
                JSONObject jsonReceive = (JSONObject) jsonParser.nextValue();
                String businessID;
                businessID = jsonReceive.getString("businessID");
                String errorCode = jsonReceive.getString("errorCode");
                String errorInfo = jsonReceive.getString("errorInfo");
                // Each case is one step (105 init, 106 certificate check, 101 download, 103 sign),
                // and errorCode 0 means success for the first three.
                switch (businessID){
                    //业务初始化
                    case "105":
                        // On success it moves straight to isExit, whose reply arrives here again
                        // as 106.
                        if(errorCode.equals("0")){
                            //判断证书是否存在
                            isExit();
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tip_content_txt.setText("初始化失败："+errorInfo);

                                }
                            });
                        }
                        break;
                    //判断证书是否存在
                    case "106":
                        // errorCode 0 means a certificate exists, so signing is unlocked at once;
                        // any other code calls downLoad, whose reply comes back as 101.
                        if(errorCode.equals("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tip_content_txt.setText("证书已存在，请签名...");
                                    silu_sign_third_tip.setVisibility(View.GONE);

                                    silu_sign_third_qrqm_btn.setBackgroundColor(getResources().getColor(R.color.golden));
                                    silu_sign_third_qxqm_btn.setBackgroundColor(getResources().getColor(R.color.golden));
                                    silu_sign_third_qrqm_btn.setEnabled(true);
                                    silu_sign_third_qxqm_btn.setEnabled(true);
                                }
                            });

                        }else{
                            //证书不存在，下载证书
                            downLoad();
                        }
                        break;
                    //下载证书
                    case "101":
                        // After a successful download the screen unlocks the same way as the 106
                        // success case.
                        if(errorCode.equals("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tip_content_txt.setText("证书下载完成，请签名...");
                                    silu_sign_third_tip.setVisibility(View.GONE);

                                    silu_sign_third_qrqm_btn.setBackgroundColor(getResources().getColor(R.color.golden));
                                    silu_sign_third_qxqm_btn.setBackgroundColor(getResources().getColor(R.color.golden));
                                    silu_sign_third_qrqm_btn.setEnabled(true);
                                    silu_sign_third_qxqm_btn.setEnabled(true);
                                }
                            });


                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tip_content_txt.setText("证书下载失败："+errorInfo);
                                }
                            });

                        }
                        break;
                    //开始签名
                    case "103":
                        System.out.println("签名结束返回数据:"+imeMessage);
                        // 返回数据
                        if (jsonReceive.has("signValue") && jsonReceive.has("cert")) {
                            // The sign step counts as successful when signValue and cert are
                            // present, whatever errorCode says; both are posted with the
                            // handwritten image under tag toSignNameHttp to EventBus subscribers,
                            // and then this screen closes.
                            String signValue = jsonReceive.getString("signValue");//签名值
                            String cert = jsonReceive.getString("cert");//证书
                            Event.SiLuEvent siLuSign = new Event.SiLuEvent();
                            siLuSign.setTag("toSignNameHttp");
                            siLuSign.signValue = signValue;
                            siLuSign.cert = cert;
                            siLuSign.shouxieimg=hashtex;
                            EventBus.getDefault().post(siLuSign);
                            finish();
                        } else {
                            // Shows the tip again with the error and re-enables both buttons so
                            // the user can retry the signature or cancel.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    silu_sign_third_tip.setVisibility(View.VISIBLE);
                                    silu_sign_third_qrqm_btn.setEnabled(true);
                                    silu_sign_third_qxqm_btn.setEnabled(true);
                                    tip_content_txt.setText("签名失败："+errorInfo);
                                }
                            });

                            return;
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tip_content_txt.setText("返回数据解析失败");
                        silu_sign_third_qxqm_btn.setBackgroundColor(getResources().getColor(R.color.golden));
                        silu_sign_third_qxqm_btn.setEnabled(true);
                    }
                });
            }

            JSONObject retData = new JSONObject();
        }

        /**
         * Keeps the base class behaviour, since all reply handling happens in received.
         */
        @Override
        public void callSafe(String imeMessage) {
            super.callSafe(imeMessage);
        }
    }
}
