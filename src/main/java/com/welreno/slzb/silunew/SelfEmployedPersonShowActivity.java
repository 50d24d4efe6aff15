/*
 * Shows a registration record made of text fields and document images, and lets the user sign or
 * upload the documents still missing. The record is first read from intent extras in onCreate,
 * then reloaded from the server by refreshData on every onResume and on a "refreshSEP" EventBus
 * event, and getData redraws the screen from the same string fields each time. The refuse flag,
 * tag and status decide which sections and buttons are visible. The photo flow stores the id of
 * the tapped view in currImgId so that take, onActivityResult and startCrop can route the returned
 * image to the right slot. uploadCNS then reads the chosen file paths from the view tags or from
 * the m*Path fields.
 */
package com.welreno.slzb.silunew;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.product.ProductImageGalleryActivity;
import com.welreno.slzb.shopingcart.CameraActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfEmployedPersonShowActivity extends BaseProductShareActivity {
    /**
     * Request code for the CameraActivity launches in take; the reply carries "path" and "type"
     * extras, and onActivityResult uses "type" to pick which upload slot gets the image.
     */
    public static final int TAKE_PHOTO = 1;
    /**
     * Request code whose result is passed back to this activity's caller as "identifyId" and
     * "status" extras, after which the screen closes.
     */
    public static final int UPLOAD_SUCC = 2;
    /**
     * Request code for the gallery picker started by pick; its result is routed by currImgId
     * rather than by an extra.
     */
    private static final int SELECT_PICTURE = 3;
    /**
     * Directory for the full-size capture that take writes only for jyz_mianguan_iv; take creates
     * it on demand before launching the camera.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";

    @ViewInject(id = R.id.show_lay)
    LinearLayout show_lay;

    @ViewInject(id = R.id.tv_yingyezhizhao)  //营业执照
    TextView tv_yingyezhizhao;

    @ViewInject(id = R.id.tv_zihaomingcheng)  //个体户名称
    TextView tv_zihaomingcheng;

    @ViewInject(id = R.id.tv_jingyingfanwei)  //经营范围
    TextView tv_jingyingfanwei;

    @ViewInject(id = R.id.tv_lianxirendianhua)  //联系人电话
    TextView tv_lianxirendianhua;

    @ViewInject(id = R.id.tv_lianxirenxingming)  //联系人姓名
    TextView tv_lianxirenxingming;

    @ViewInject(id = R.id.tv_jingyingchangsuo)  //经营场所
    TextView tv_jingyingchangsuo;

    @ViewInject(id = R.id.tv_jingyingzhexingming)  //经营者姓名
    TextView tv_jingyingzhexingming;

    @ViewInject(id = R.id.tv_suoshuhangye)  //所属行业
    TextView tv_suoshuhangye;

    @ViewInject(id = R.id.tv_renyuanzhusuo)  //人员住所
    TextView tv_renyuanzhusuo;

    @ViewInject(id = R.id.tv_shenqingjindu) //申请进度
    TextView tv_shenqingjindu;
    @ViewInject(id = R.id.chengnuoshu_lay)
    LinearLayout chengnuoshu_lay;
    @ViewInject(id = R.id.qianming_btn)
    Button qianming_btn;
    @ViewInject(id = R.id.qianming_btn_cs)
    Button qianming_btn_cs;
    @ViewInject(id = R.id.qianming_btn_cns)
    Button qianming_btn_cns;
    @ViewInject(id = R.id.qianming_btn_zlht)  //协议合同
    Button qianming_btn_zlht;
    @ViewInject(id = R.id.qianming_btn_ptfwxy)
    Button qianming_btn_ptfwxy;
    @ViewInject(id = R.id.qianming_btn_zxsqs)
    Button qianming_btn_zxsqs;

    @ViewInject(id = R.id.dengdaishenhe_tip_lay)
    LinearLayout dengdaishenhe_tip_lay;

    @ViewInject(id = R.id.zhizhao_lay)
    LinearLayout zhizhao_lay;

    @ViewInject(id = R.id.zhizhao_lay1)
    LinearLayout zhizhao_lay1;

    @ViewInject(id = R.id.zhizhao_img)
    ImageView zhizhao_img;

    @ViewInject(id = R.id.zhizhao_lay2)
    LinearLayout zhizhao_lay2;

    @ViewInject(id = R.id.zhizhao_img_1)
    ImageView zhizhao_img_1;

    @ViewInject(id = R.id.zhizhao_lay3)
    LinearLayout zhizhao_lay3;

    @ViewInject(id = R.id.zhizhao_img_2)
    ImageView zhizhao_img_2;

    @ViewInject(id = R.id.refues_tv)
    TextView refues_tv;

    @ViewInject(id = R.id.re_apply_btn)
    Button re_apply_btn;

    @ViewInject(id = R.id.upload_btn)
    Button upload_btn;

    /**
     * When true, getData shows only the refusal reason and the re-apply button and skips every
     * other section; refreshData sets it true only for status "refuse".
     */
    private boolean refuse;
    /**
     * Record fields, taken from intent extras in onCreate and mostly overwritten by refreshData;
     * refreshData does not set refusalreason. tag selects the button set in getData: "other" hides
     * all actions, "upload" shows the sign buttons for missing documents, and any other value
     * shows the upload and signature buttons.
     */
    private String refusalreason,businesscode,businessname,linkman,linkphone,zhizhao,realcard,phone,status,hangye,bussinessadress,
    name,zhusuo,pkid,enddate,chengnuoshu,identno,businesssealimg,invoiceseal,businesssealimgcopy,statusvalue,taxnumber,
    tag,zulingImg,yifajyingImg,cancellApplication,serviceAgreement;

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    PhotoMenuDialog photoDialog;
    /**
     * File name inside PHOTO_DIR; every capture for jyz_mianguan_iv reuses it, so a new photo
     * replaces the last one.
     */
    private String curPhotoName = "photo_mianguan.jpg";
    private JSONObject data;
    @ViewInject(id = R.id.down_img)
    Button down_img;
    @ViewInject(id = R.id.down_img_yfjy)
    Button down_img_yfjy;
    @ViewInject(id = R.id.down_img_zl)
    Button down_img_zl;


    /**
     * Id of the view that last opened the photo menu. The camera or picker result arrives later in
     * onActivityResult, which relies on this value still naming the slot that asked for the image.
     */
    private int currImgId;

    /**
     * Loads the extras, draws once with them, then wires the buttons. getData and initView use the
     * injected views, so they run after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person_show);
        // Registration is matched by the unregister in onDestroy; until then onEventMainThread
        // receives SiLuEvent posts.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        refuse=intent.getBooleanExtra("refuse",false);
        // A missing extra becomes an empty string rather than null, so getData's tag.equals and
        // status.equals calls see "" instead of throwing. An intent without "tag" therefore falls
        // into getData's last branch, which shows upload_btn and qianming_btn.
        refusalreason= intent.hasExtra("refusalreason") ? intent.getStringExtra("refusalreason") : "";
        businesscode=intent.hasExtra("businesscode") ? intent.getStringExtra("businesscode") : "";
        businessname=intent.hasExtra("businessname") ? intent.getStringExtra("businessname") : "";
        linkman=intent.hasExtra("linkman") ? intent.getStringExtra("linkman") : "";
        linkphone=intent.hasExtra("linkphone") ? intent.getStringExtra("linkphone") : "";
        zhizhao=intent.hasExtra("zhizhao") ? intent.getStringExtra("zhizhao") : "";
        taxnumber=intent.hasExtra("taxnumber") ? intent.getStringExtra("taxnumber") : "";
        statusvalue=intent.hasExtra("statusvalue") ? intent.getStringExtra("statusvalue") : "";
        realcard=intent.hasExtra("realcard") ? intent.getStringExtra("realcard") : "";
        phone=intent.hasExtra("phone") ? intent.getStringExtra("phone") : "";
        status=intent.hasExtra("status") ? intent.getStringExtra("status") : "";
        hangye=intent.hasExtra("hangye") ? intent.getStringExtra("hangye") : "";
        bussinessadress=intent.hasExtra("bussinessadress") ? intent.getStringExtra("bussinessadress") : "";
        name=intent.hasExtra("name") ? intent.getStringExtra("name") : "";
        zhusuo=intent.hasExtra("zhusuo") ? intent.getStringExtra("zhusuo") : "";
        pkid=intent.hasExtra("pkid") ? intent.getStringExtra("pkid") : "";
        enddate=intent.hasExtra("enddate") ? intent.getStringExtra("enddate") : "";
        chengnuoshu=intent.hasExtra("chengnuoshu") ? intent.getStringExtra("chengnuoshu") : "";
        identno=intent.hasExtra("identno") ? intent.getStringExtra("identno") : "";
        businesssealimg=intent.hasExtra("businesssealimg") ? intent.getStringExtra("businesssealimg") : "";
        invoiceseal=intent.hasExtra("invoiceseal") ? intent.getStringExtra("invoiceseal") : "";
        businesssealimgcopy=intent.hasExtra("businesssealimgcopy") ? intent.getStringExtra("businesssealimgcopy") : "";
        tag=intent.hasExtra("tag") ? intent.getStringExtra("tag") : "";
        zulingImg=intent.hasExtra("zulingImg") ? intent.getStringExtra("zulingImg") : "";
        yifajyingImg=intent.hasExtra("yifajyingImg") ? intent.getStringExtra("yifajyingImg") : "";
        cancellApplication=intent.hasExtra("cancellApplication") ? intent.getStringExtra("cancellApplication") : "";
        serviceAgreement=intent.hasExtra("serviceAgreement") ? intent.getStringExtra("serviceAgreement") : "";

        // This first draw uses only the extras; onResume runs refreshData right after, and the
        // screen is redrawn again once the server replies.
        getData();
        initView();
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the UI thread, so
     * refreshData and the later view updates can run here directly; any other tag is ignored.
     */
    public void onEventMainThread(Event.SiLuEvent event) {
        if ("refreshSEP".equals(event.getTag())) {
            refreshData();
        }
    }

    /**
     * Fetches the current record and rewrites the fields, then redraws. The session id travels
     * both in the URL path as ";jsessionid=" and as a form parameter, alongside the profile id and
     * access token.
     */
    private void refreshData(){
        String url=myapp.getIpaddress()+"/customize/control/getPersonBindbssiness2"+";jsessionid="+myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId",myapp.getSessionId());
        params.put("pfid",myapp.getPfprofileId());
        params.put("accesstoken",myapp.getAccesstoken());

        WxhAsyncHttpClient.post(url,params,new TextHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a failed request only a toast is shown; the fields and the screen keep their
                // previous values.
                Toast.makeText(context,"请求失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject result = new JSONObject(responseString);
                    String retCode = result.optString("retCode");
                    // Any retCode other than "0" is silently ignored and nothing on screen
                    // changes.
                    if("0".equals(retCode)){
                        JSONArray data = result.getJSONArray("data");
                        // Only the first element of "data" is used. An empty array makes get(0)
                        // throw JSONException, which the catch below swallows.
                        JSONObject person = (JSONObject) data.get(0);

                        if(person!=null){
                            // Each getString throws JSONException if its key is missing. The catch
                            // then ends the update part way through: fields assigned before the
                            // missing key keep their new values, and getData is not called. A JSON
                            // null arrives here as the text "null".
                            businesscode=person.getString("businesscode");
                            businessname=person.getString("businessname");
                            linkman=person.getString("linkman");
                            linkphone=person.getString("linkphone");
                            taxnumber=person.getString("zhizhao");
                            taxnumber=person.getString("taxnumber");
                            statusvalue=person.getString("statusvalue");
                            realcard=person.getString("realcard");
                            phone=person.getString("phone");
                            status=person.getString("status");
                            hangye=person.getString("hangye");
                            bussinessadress=person.getString("bussinessadress");
                            name=person.getString("name");
                            zhusuo=person.getString("zhusuo");
                            pkid=person.getString("pkid");
                            enddate=person.getString("enddate");
                            chengnuoshu=person.getString("chengnuoshu");
                            identno=person.getString("identno");
                            businesssealimg=person.getString("businesssealimg");
                            invoiceseal=person.getString("invoiceseal");
                            businesssealimgcopy=person.getString("businesssealimgcopy");
                            zulingImg=person.getString("zulingImg");
                            yifajyingImg=person.getString("yifajyingImg");
                            cancellApplication=person.getString("cancellApplication");
                            serviceAgreement=person.getString("serviceAgreement");

                            // Maps server status to display mode. "pass" gives tag "upload" (sign
                            // buttons), "refuse" gives refuse=true, and every other status,
                            // "upload" included, gives tag "other" with no action buttons. For
                            // example, status "wait" ends as tag "other", and getData's wait tip
                            // is then shown.
                            if(status.equals("pass")){
                                tag = "upload";
                                refuse=false;
                            }else if(status.equals("refuse")){
                                tag = "";
                                refuse=true;
                            }else if(status.equals("upload")){
                                tag = "other";
                                refuse=false;
                            }else{
                                tag = "other";
                                refuse=false;
                            }
                            // Redraws from the fields just assigned, on the UI thread, where the
                            // response handler runs.
                            getData();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs again each time the screen comes back to the front, for example after the sign page
     * opened by signContractUrl or SignNameActivity is closed, so the visible state follows the
     * server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Draws the screen from the fields only, with no network call. The refused mode hides show_lay
     * and shows the refusal text and re-apply button; otherwise the tag decides the buttons and
     * status decides the tip and image sections.
     */
    private void getData(){
        if(refuse==true){
            show_lay.setVisibility(View.GONE);
            refues_tv.setVisibility(View.VISIBLE);
            refues_tv.setText(refusalreason);
            re_apply_btn.setVisibility(View.VISIBLE);
            upload_btn.setVisibility(View.GONE);
            qianming_btn_cs.setVisibility(View.GONE);
            qianming_btn_cns.setVisibility(View.GONE);
            qianming_btn_zlht.setVisibility(View.GONE);
            qianming_btn_ptfwxy.setVisibility(View.GONE);
            qianming_btn_zxsqs.setVisibility(View.GONE);
        }else{
            show_lay.setVisibility(View.VISIBLE);
            refues_tv.setVisibility(View.GONE);
            re_apply_btn.setVisibility(View.GONE);
            // tag "other" hides every upload and sign button.
            if(tag.equals("other")){
                upload_btn.setVisibility(View.GONE);
                qianming_btn.setVisibility(View.GONE);
                qianming_btn_cs.setVisibility(View.GONE);
                qianming_btn_cns.setVisibility(View.GONE);
                qianming_btn_zlht.setVisibility(View.GONE);
                qianming_btn_ptfwxy.setVisibility(View.GONE);
                qianming_btn_zxsqs.setVisibility(View.GONE);
            }else if(tag.equals("upload")){
                upload_btn.setVisibility(View.GONE);
                qianming_btn.setVisibility(View.GONE);

                if(chengnuoshu==null||chengnuoshu.equals("")||chengnuoshu.equals("null")){
                    qianming_btn_cs.setVisibility(View.VISIBLE);
                }else{
                    qianming_btn_cs.setVisibility(View.GONE);
                }
                if(yifajyingImg==null||yifajyingImg.equals("")||yifajyingImg.equals("null")){
                    qianming_btn_cns.setVisibility(View.VISIBLE);
                }else{
                    qianming_btn_cns.setVisibility(View.GONE);
                }
                if(zulingImg==null||zulingImg.equals("")||zulingImg.equals("null")){
                    qianming_btn_zlht.setVisibility(View.VISIBLE);
                }else{
                    qianming_btn_zlht.setVisibility(View.GONE);
                }
                if(cancellApplication==null||cancellApplication.equals("")||cancellApplication.equals("null")){
                    qianming_btn_zxsqs.setVisibility(View.VISIBLE);
                }else{
                    qianming_btn_zxsqs.setVisibility(View.GONE);
                }
                if(serviceAgreement==null||serviceAgreement.equals("")||serviceAgreement.equals("null")){
                    qianming_btn_ptfwxy.setVisibility(View.VISIBLE);
                }else{
                    qianming_btn_ptfwxy.setVisibility(View.GONE);
                }

                // These listeners are set again on every redraw; setOnClickListener replaces the
                // old listener, so they do not pile up. Each one sends its short code as the "tag"
                // parameter of signContractUrl.
                qianming_btn_cs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signContractUrl("cs");
                    }
                });
                qianming_btn_cns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signContractUrl("cns");
                    }
                });
                qianming_btn_zlht.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signContractUrl("zlht");
                    }
                });

                qianming_btn_ptfwxy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signContractUrl("ptfwxy");
                    }
                });

                qianming_btn_zxsqs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signContractUrl("zxsqs");
                    }
                });

            }else{
                // Reached for any tag other than "other" and "upload", including "". It shows the
                // upload and signature buttons and hides three sign buttons; the ptfwxy and zxsqs
                // buttons keep whatever visibility they had before.
                upload_btn.setVisibility(View.VISIBLE);
                qianming_btn.setVisibility(View.VISIBLE);
                qianming_btn_cs.setVisibility(View.GONE);
                qianming_btn_cns.setVisibility(View.GONE);
                qianming_btn_zlht.setVisibility(View.GONE);
            }
            // The text fields are filled in every mode except refused; tv_yingyezhizhao shows
            // taxnumber.
            tv_yingyezhizhao.setText(taxnumber);
            tv_zihaomingcheng.setText(businessname);
            tv_jingyingfanwei.setText(businesscode);
            tv_lianxirendianhua.setText(linkphone);
            tv_lianxirenxingming.setText(linkman);
            tv_jingyingchangsuo.setText(bussinessadress);
            tv_suoshuhangye.setText(hangye);
            tv_renyuanzhusuo.setText(zhusuo);
            tv_shenqingjindu.setText(statusvalue);
            tv_jingyingzhexingming.setText(name);

            // The waiting tip depends on status alone, whatever the tag is.
            if(status.equals("wait")) {
                dengdaishenhe_tip_lay.setVisibility(View.VISIBLE);
            }else{
                dengdaishenhe_tip_lay.setVisibility(View.GONE);
            }
            // The image section appears only for status "pass", "upload" or "regsucc". Inside it,
            // each of the three images is shown only when its URL is non-null and non-empty.
            if(status.equals("pass")||status.equals("upload")||status.equals("regsucc")){
                zhizhao_lay.setVisibility(View.VISIBLE);

                if(businesssealimg!=null&&!businesssealimg.equals("")){
                    zhizhao_lay1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(businesssealimg,zhizhao_img);
                    // Tapping opens the gallery screen with a one-item list at index 0. The
                    // listener reads businesssealimg when tapped, so it uses the value from the
                    // latest refresh.
                    zhizhao_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<GalleryImage> imgs = new ArrayList<GalleryImage>();
                            GalleryImage gi = new GalleryImage();
                            gi.setUrl(businesssealimg);
                            imgs.add(gi);
                            Intent intent = new Intent(SelfEmployedPersonShowActivity.this, ProductImageGalleryActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("index", 0);
                            intent.putExtra("imglist", (Serializable) imgs);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }else{
                    zhizhao_lay1.setVisibility(View.GONE);
                }


                if(businesssealimgcopy!=null&&!businesssealimgcopy.equals("")){
                    zhizhao_lay2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(businesssealimgcopy,zhizhao_img_1);
                    // Works like the first image, for businesssealimgcopy.
                    zhizhao_img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<GalleryImage> imgs = new ArrayList<GalleryImage>();
                            GalleryImage gi = new GalleryImage();
                            gi.setUrl(businesssealimgcopy);
                            imgs.add(gi);
                            Intent intent = new Intent(SelfEmployedPersonShowActivity.this, ProductImageGalleryActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("index", 0);
                            intent.putExtra("imglist", (Serializable) imgs);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }else{
                    zhizhao_lay2.setVisibility(View.GONE);
                }

                if(invoiceseal!=null&&!invoiceseal.equals("")){
                    zhizhao_lay3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(invoiceseal,zhizhao_img_2);
                    // Works like the first image, for invoiceseal.
                    zhizhao_img_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<GalleryImage> imgs = new ArrayList<GalleryImage>();
                            GalleryImage gi = new GalleryImage();
                            gi.setUrl(invoiceseal);
                            imgs.add(gi);
                            Intent intent = new Intent(SelfEmployedPersonShowActivity.this, ProductImageGalleryActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("index", 0);
                            intent.putExtra("imglist", (Serializable) imgs);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }else{
                    zhizhao_lay3.setVisibility(View.GONE);
                }
            }else{
                zhizhao_lay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The click listeners below read the fields when clicked, not when they are set, so they
        // pass on values from the latest refresh.
        mTitleTv.setText("个体户信息");
        // Opens the document screen with the business name and address as extras.
        down_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelfEmployedPersonShowActivity.this, SiLuWordActivity.class);
                intent.putExtra("name",businessname);
                intent.putExtra("address",bussinessadress);
                startActivity(intent);
            }
        });

        // Passes the business name, the operator name as "fdname" and phone as "fdtel".
        down_img_yfjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelfEmployedPersonShowActivity.this, SiLuWordYFJYActivity.class);
                intent.putExtra("name",businessname);
                intent.putExtra("fdname",name);
                intent.putExtra("fdtel",phone);
                startActivity(intent);
            }
        });

        // Passes the business name, address, zhusuo and the operator name as "fdname".
        down_img_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelfEmployedPersonShowActivity.this, SiLuWordZLActivity.class);
                intent.putExtra("name",businessname);
                intent.putExtra("address",bussinessadress);
                intent.putExtra("zhusuo",zhusuo);
                intent.putExtra("fdname",name);
                startActivity(intent);
            }
        });

        // All three upload slots open the menu with gallery picking allowed. The view passed in
        // becomes currImgId, which later routes the returned image back to this slot.
        up_img_zhusuochengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog(v, true);
            }
        });
        up_img_yifajingyingchengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog(v, true);
            }
        });
        up_img_fangwuzulin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog(v, true);
            }
        });
        // pkid is the only record key the signature screen receives.
        qianming_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelfEmployedPersonShowActivity.this, SignNameActivity.class);
                intent.putExtra("pkid",pkid);
                startActivity(intent);
            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler. It starts a new application and finishes
     * this screen, so Back does not return to the old record.
     */
    public void apply(View view){
        Intent intent = new Intent(context, SelfEmployedPersonNew1Activity.class);
        context.startActivity(intent);
        finish();
    }

    /**
     * Upload slot images. Each view's tag holds the local file path chosen for it, and uploadCNS
     * reads that tag first.
     */
    @ViewInject(id = R.id.up_img_zhusuochengnuoshu)
    ImageView up_img_zhusuochengnuoshu;

    /**
     * Hidden until a file is chosen for the matching slot; onActivityResult makes it visible.
     */
    @ViewInject(id = R.id.up_img_zhusuochengnuoshu_tv)
    TextView up_img_zhusuochengnuoshu_tv;

    @ViewInject(id = R.id.up_img_yifajingyingchengnuoshu)
    ImageView up_img_yifajingyingchengnuoshu;

    @ViewInject(id = R.id.up_img_yifajingyingchengnuoshu_tv)
    TextView up_img_yifajingyingchengnuoshu_tv;

    @ViewInject(id = R.id.up_img_fangwuzulin)
    ImageView up_img_fangwuzulin;

    @ViewInject(id = R.id.up_img_fangwuzulin_tv)
    TextView up_img_fangwuzulin_tv;

    /**
     * Only added to the upload log line in uploadCNS.
     */
    private String mTag;


    /**
     * Copies of the paths stored in the view tags; uploadCNS uses them when a tag is empty.
     */
    private String mChengNuoShuPath;
    private String mYiFaJingYingPath;
    private String mZuLinPath;

    /**
     * Uploads the three chosen document files with the session and record ids. The slots are
     * checked in order and the first one with no path or no file on disk stops the upload with its
     * own toast, so no request is sent. For example, if the first file exists but the second path
     * points to a deleted file, only the second slot's message appears.
     */
    public void uploadCNS(View v) {
        String url = myapp.getIpaddress() + "/customize/control/uploadensureImg" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        try {
            File chengnuoshu = null;
            File yifajingying = null;
            File zulinhetong = null;
            // A tag that is not a String would throw ClassCastException here, which the catch
            // below handles by skipping the rest of the checks while the request is still sent.
            String ensureImg = (String) up_img_zhusuochengnuoshu.getTag();
            if (TextUtils.isEmpty(ensureImg)) {
                ensureImg = mChengNuoShuPath;
            }
            if (ensureImg != null) {
                if (new File(ensureImg).exists()) {
                    chengnuoshu = new File(ensureImg);
                } else {
                    makeText("请添加市场主体住所(经营场所)使用承诺书签名");
                    return;
                }
            } else {
                makeText("请添加市场主体住所(经营场所)使用承诺书签名");
                return;
            }

            String yiFaJingYingImg = (String) up_img_yifajingyingchengnuoshu.getTag();
            if (TextUtils.isEmpty(yiFaJingYingImg)) {
                yiFaJingYingImg = mYiFaJingYingPath;
            }
            if (yiFaJingYingImg != null) {
                if (new File(yiFaJingYingImg).exists()) {
                    yifajingying = new File(yiFaJingYingImg);
                } else {
                    makeText("请添加市场主体依法经营信用承诺书签名");
                    return;
                }
            } else {
                makeText("请添加市场主体依法经营信用承诺书签名");
                return;
            }

            String zuLinImg = (String) up_img_fangwuzulin.getTag();
            if (TextUtils.isEmpty(zuLinImg)) {
                zuLinImg = mZuLinPath;
            }
            if (zuLinImg != null) {
                if (new File(zuLinImg).exists()) {
                    zulinhetong = new File(zuLinImg);
                } else {
                    makeText("请添加房屋租赁合同签名");
                    return;
                }
            } else {
                makeText("请添加房屋租赁合同签名");
                return;
            }

            // RequestParams.put with a File can throw FileNotFoundException; the catch logs it and
            // the request goes ahead with whatever was added.
            params.put("ensureImg", chengnuoshu);
            params.put("yifajyingImg", yifajingying);
            params.put("zulingImg", zulinhetong);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These ids are sent even when the file block failed, so the server always gets the
        // session, profile and record keys.
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);

        LogUtils.e("result", params.toString() + "&mTag" + mTag);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject result = new JSONObject(responseString);
                    String retCode = result.optString("retCode");
                    String msg = result.optString("msg");
                    // On success the screen is redrawn from the current fields only; fresh server
                    // data comes with the next refreshData. Code "1066" shows msg in a dialog, and
                    // any other code shows msg as a toast when it is not empty.
                    if ("0".equals(retCode)) {
                        getData();
                    } else {
                        if ("1066".equals(retCode)) {
                            showErrorDialog(msg);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                makeText(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the tapped view's id first, since every later step routes by currImgId.
     * jyz_mianguan_iv needs the camera permission and asks for it with request code 100, which
     * onRequestPermissionsResult handles; every other view gets the take/pick menu directly.
     */
    public void showPhotoMenuDialog(View v, boolean allowPick) {
        currImgId = v.getId();
        if (currImgId == R.id.jyz_mianguan_iv) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            photoDialog = new PhotoMenuDialog(this, allowPick);
            photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
                @Override
                public void doTake() {
                    take();
                }

                @Override
                public void doPick() {
                    pick();
                }
            });
            photoDialog.show();
        }
    }

    /**
     * Shows the menu with gallery picking turned off; it is used for jyz_mianguan_iv once camera
     * permission is held.
     */
    private void startCamera(){
        photoDialog = new PhotoMenuDialog(this, false);
        photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
            @Override
            public void doTake() {
                take();
            }

            @Override
            public void doPick() {
                pick();
            }
        });
        photoDialog.show();
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown for a screen that is
     * going away. Both button callbacks are empty, so the dialog only reports msg.
     */
    public void showErrorDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        WxhTwoButonDialog.WxhButtonCallBack callBack = new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void leftOnClick() {

            }

            @Override
            public void rightOnClick() {

            }
        };
        WxhTwoButonDialog wxhTwoButonDialog = new WxhTwoButonDialog(this, "wrongIdentify", msg);
        wxhTwoButonDialog.setCallBack(callBack);
        wxhTwoButonDialog.show();
    }

    /**
     * 拍照RequestCode
     */
    private static final int TAKE_MIANGUAN_PHOTO = 4;

    /**
     * Starts a capture that matches currImgId. The ID card views use IDCardCamera with side 1 or
     * 2. jyz_mianguan_iv uses the system camera writing to a FileProvider URI under the authority
     * package name + ".fileprovider". The three upload slots use CameraActivity with a "type" code
     * that comes back in the result. Any other id starts nothing.
     */
    public void take() {
        if (currImgId == R.id.card_front_iv) {
            IDCardCamera.create(this).openCamera(1);
        } else if (currImgId == R.id.card_reverse_iv) {
            IDCardCamera.create(this).openCamera(2);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            // 拍照
            File dirFile = new File(PHOTO_DIR);
            // The camera writes to this path, so the directory must exist first.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile, curPhotoName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKE_MIANGUAN_PHOTO);
        }else if(currImgId==R.id.up_img_zhusuochengnuoshu){
            Intent intent=new Intent(SelfEmployedPersonShowActivity.this,CameraActivity.class);
            intent.putExtra("type","upimg_zhusuo");
            startActivityForResult(intent,TAKE_PHOTO);
        }else if(currImgId==R.id.up_img_yifajingyingchengnuoshu){
            Intent intent=new Intent(SelfEmployedPersonShowActivity.this,CameraActivity.class);
            intent.putExtra("type","upimg_yfjy");
            startActivityForResult(intent,TAKE_PHOTO);

        }else if(currImgId==R.id.up_img_fangwuzulin){
            Intent intent=new Intent(SelfEmployedPersonShowActivity.this,CameraActivity.class);
            intent.putExtra("type","upimg_fwzl");
            startActivityForResult(intent,TAKE_PHOTO);

        }
    }

    /**
     * The picked item comes back as a content URI under request code SELECT_PICTURE; currImgId
     * tells onActivityResult which slot it belongs to.
     */
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Routes each finished request by its code. Only RESULT_OK replies are handled in the first
     * block; crop failures come back with UCrop.RESULT_ERROR and are checked separately after it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                String key = data.getStringExtra("path");
                String type = data.getStringExtra("type");
                if ("upimg_zhusuo".equals(type) && !TextUtils.isEmpty(key)) {
                    up_img_zhusuochengnuoshu.setTag(key);
                    up_img_zhusuochengnuoshu_tv.setVisibility(View.VISIBLE);
                    mChengNuoShuPath = key;
                    ImageLoader.getInstance().displayImage("file://" + key, up_img_zhusuochengnuoshu);
                } else if ("upimg_yfjy".equals(type) && !TextUtils.isEmpty(key)) {
                    up_img_yifajingyingchengnuoshu.setTag(key);
                    up_img_yifajingyingchengnuoshu_tv.setVisibility(View.VISIBLE);
                    mYiFaJingYingPath = key;
                    ImageLoader.getInstance().displayImage("file://" + key, up_img_yifajingyingchengnuoshu);
                } else if ("upimg_fwzl".equals(type) && !TextUtils.isEmpty(key)) {
                    up_img_fangwuzulin.setTag(key);
                    up_img_fangwuzulin_tv.setVisibility(View.VISIBLE);
                    mZuLinPath = key;
                    ImageLoader.getInstance().displayImage("file://" + key, up_img_fangwuzulin);
                }
            } else if (requestCode == UPLOAD_SUCC) {
                // Passes the identifyId and status extras back to this activity's caller with
                // RESULT_OK.
                Intent intent = new Intent();
                String identifyId = data.getStringExtra("identifyId");
                String status = data.getStringExtra("status");
                intent.putExtra("identifyId", identifyId);
                intent.putExtra("status", status);
                setResult(RESULT_OK, intent);
                // 关闭当前页面
                finish();
            } else if (requestCode == SELECT_PICTURE) {
                // For the three upload slots the content URI is turned into a file path through
                // MediaStore, and the slot is filled as in the camera case. Any other currImgId
                // sends the image to cropping instead.
                Uri fullPhotoUri = data.getData();
                if (fullPhotoUri != null) {
                    if (currImgId == R.id.up_img_zhusuochengnuoshu) {
                        String key = getRealPathFromUri(this, fullPhotoUri);
                        up_img_zhusuochengnuoshu.setTag(key);
                        up_img_zhusuochengnuoshu_tv.setVisibility(View.VISIBLE);
                        mChengNuoShuPath = key;
                        ImageLoader.getInstance().displayImage("file://" + key, up_img_zhusuochengnuoshu);
                    } else if (currImgId == R.id.up_img_yifajingyingchengnuoshu) {
                        String key = getRealPathFromUri(this, fullPhotoUri);
                        up_img_yifajingyingchengnuoshu.setTag(key);
                        up_img_yifajingyingchengnuoshu_tv.setVisibility(View.VISIBLE);
                        mYiFaJingYingPath = key;
                        ImageLoader.getInstance().displayImage("file://" + key, up_img_yifajingyingchengnuoshu);
                    } else if (currImgId == R.id.up_img_fangwuzulin) {
                        String key = getRealPathFromUri(this, fullPhotoUri);
                        up_img_fangwuzulin.setTag(key);
                        up_img_fangwuzulin_tv.setVisibility(View.VISIBLE);
                        mZuLinPath = key;
                        ImageLoader.getInstance().displayImage("file://" + key, up_img_fangwuzulin);
                    } else {
                        startCrop(data.getData());
                    }
                } else {
                    makeText("图片路径不存在");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == 10) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "非常感谢您的同意", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row the resolver returns for the URI and gives
     * back that file path. The cursor is closed in finally even when reading throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Crops the image to a fixed aspect ratio as JPEG at quality 90, with a background type 0, 1
     * or 2 chosen by currImgId. The output is "<side>_photo.jpg" under FileUtils.getImagePath. For
     * example, card_front_iv gives "front_photo.jpg" at 4:3, at most 800x600, and jyz_mianguan_iv
     * gives "mianguan_photo.jpg" at 3:4, at most 600x800. Any other id gives "_photo.jpg" at 4:3.
     */
    private void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setCropGridColumnCount(0);
        options.setCropGridRowCount(0);
        options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
        FileUtils fileUtils = new FileUtils();
        String side = "";
        if (currImgId == R.id.card_front_iv) {
            side = "front";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
        } else if (currImgId == R.id.card_reverse_iv) {
            side = "reverse";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            side = "mianguan";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 2);
        }
        File dest = new File(fileUtils.getImagePath(), side + "_photo.jpg");
        // An old file with the same name is deleted before the crop starts, so the new output does
        // not mix with it.
        if (dest.exists()) {
            dest.delete();
        }

        if (currImgId == R.id.jyz_mianguan_iv) {
            UCrop.of(uri, Uri.fromFile(dest))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .withOptions(options)
                    .start(this);
        } else {
            UCrop.of(uri, Uri.fromFile(dest))
                    .withAspectRatio(4, 3)
                    .withMaxResultSize(800, 600)
                    .withOptions(options)
                    .start(this);
        }
    }

    private void closeInputMethod() {
    }

    /**
     * Turns the crop output URI into a file path and shows a toast when either step fails; a path
     * that resolves causes no further action here.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            String photopath = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
            if (TextUtils.isEmpty(photopath)) {
                makeText("图片路径获取失败");
            }
        } else {
            makeText("裁剪图片获取失败");
        }
    }

    /**
     * Shows UCrop's error message when one is present, otherwise a generic failure text.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            makeText(cropError.getMessage());
        } else {
            makeText("裁剪失败");
        }
    }

    /**
     * Handles only request 100, and only when its first entry is the camera permission. A grant
     * opens the capture menu at once; a denial shows the dialog that leads to the settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "非常感谢您的同意,再会", Toast.LENGTH_SHORT).show();
                    startCamera();
                } else {
                    startAlertDiaLog();
                }
            }
        }
    }


    //如果选择禁止，则提示弹窗，点击取消后下次进入还会再次询问
    public void startAlertDiaLog() {
        // The dialog's positive button opens the settings page through startSetting; the negative
        // button only shows a toast, so the next capture attempt asks for the permission again.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("说明");
        dialog.setMessage("需要相机权限 去拍照");
        dialog.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startSetting();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SelfEmployedPersonShowActivity.this, "当您点击我们会再次询问", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.create();
        dialog.show();
    }

    //提示弹窗 点击确定后进入App对应的设置页面
    public void startSetting() {
        // Opens this app's details page in system settings. Request code 10 ties the return to the
        // permission check in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 10);
    }

    /**
     * Asks the server for a signing page for the document named by ttag, for example "zlht" from
     * qianming_btn_zlht, and opens the returned "data" string as a URL in HtmlWebViewActivity.
     * When the user comes back, onResume refreshes the record, so a finished signature can hide
     * its button.
     */
    public void signContractUrl(String ttag) {
        String url = myapp.getIpaddress() + "/customize/control/signContractUrl" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);
        params.put("tag", ttag);

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject result = new JSONObject(responseString);
                    String retCode = result.optString("retCode");
                    String msg = result.optString("msg");
                    // On success "data" must exist: getString throws otherwise, and the catch then
                    // drops the response with no message. A failure code shows msg only when it is
                    // not empty.
                    if ("0".equals(retCode)) {
                        String data = result.getString("data");
                        Intent intent = new Intent(SelfEmployedPersonShowActivity.this, HtmlWebViewActivity.class);
                        intent.putExtra("url", data);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes without setting a result, so the caller gets the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Dismisses a menu that is still open before the window goes away, and unregisters from
     * EventBus to match the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Returns a fixed name that does not change if the class is renamed.
     */
    @Override
    public String getActivityName() {
        return "SelfEmployedPersonShowActivity";
    }

}
