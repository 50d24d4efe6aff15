/*
 * Lets a user file an after-sale request for one order. The tag extra sets the wording. A reason
 * comes back from CustomerServiceCause, up to three photos are taken or picked, and the request is
 * posted with the photos as form fields. Photo selection is a chain: openImageCamera records the
 * tapped slot, a menu screen starts, the chosen source arrives as a CustomerServiceEvent over
 * EventBus, and the camera or gallery result reaches onActivityResult, which halves the image and
 * hands it to getSmallBitmap. The files map, keyed 1 to 3 by slot, is the state shared by upload,
 * display and saved instance state.
 */
package com.welreno.slzb.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退换货、
 */
public class CustomerServiceDetailActivity extends SurveyFinalActivity {

    /**
     * Request codes for startActivityForResult; CHOSE_TYPE has no case in onActivityResult,
     * because the menu's choice is delivered through onEventMainThread instead.
     */
    private static final int CHOSE_CAUSE = 0;
    private static final int TAKE_PHONE = 1;
    private static final int IMAGE_CAPTURE = 2;
    private static final int CHOSE_TYPE = 3;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.back_title)
    TextView back_title;
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.back_cause)
    TextView back_cause;
    @ViewInject(id = R.id.back_explains)
    EditText back_explains;
    @ViewInject(id = R.id.pic_one)
    ImageView pic_one;
    @ViewInject(id = R.id.pic_two)
    ImageView pic_two;
    @ViewInject(id = R.id.pic_three)
    ImageView pic_three;
    @ViewInject(id = R.id.tv_two)
    TextView tv_two;
    @ViewInject(id = R.id.tv_four)
    TextView tv_four;
    @ViewInject(id = R.id.back_way)
    TextView back_way;
    @ViewInject(id = R.id.back_way_view)
    View back_way_view;
    @ViewInject(id = R.id.back_way_ll)
    RelativeLayout back_way_ll;
    /**
     * tag, orderno, pay_id and type are read from intent extras in onCreate and are null when the
     * caller leaves them out.
     */
    private String tag;
    private String orderno;
    private String type;

    /**
     * The empty default is replaced in onCreate by getStringExtra, which returns null for a
     * missing extra, so initView checks for null before comparing.
     */
    private String pay_id = "";

    /**
     * Maps slot number (1, 2, 3 for pic_one, pic_two, pic_three) to the absolute path of the saved
     * JPEG; a new photo for a slot replaces the old path, and the same numbers form the "picN"
     * keys in saved state and in the upload.
     */
    private Map<Integer, String> files = new HashMap<>();

    //用户操作的图片
    private int curImageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_item_view);

        // Must be registered before the photo menu's choice can reach onEventMainThread; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        orderno = intent.getStringExtra("orderno");
        pay_id = intent.getStringExtra("pay_id");
        type = intent.getStringExtra("type");

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves each slot path as "pic1" to "pic3" and the tapped view id, so a recreated activity
        // can show the photos again and still know which slot a pending camera or gallery result
        // should fill.
        if (files.size() > 0) {
            for (Map.Entry<Integer, String> entry : files.entrySet()) {
                outState.putString("pic" + entry.getKey(), entry.getValue());
            }
        }
        if (curImageId > 0) {
            outState.putInt("curImageId", curImageId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores from the bundle only when no photo was picked yet in this instance, so newer
        // choices are not overwritten; each present key fills both the map entry and its
        // ImageView.
        if (files.size() == 0) {
            String iamgeUrl1 = savedInstanceState.getString("pic1");
            if (!TextUtils.isEmpty(iamgeUrl1)) {
                files.put(1, iamgeUrl1);
                pic_one.setImageBitmap(BitmapUtils.getLoacalBitmap2(iamgeUrl1));
            }
            String iamgeUrl2 = savedInstanceState.getString("pic2");
            if (!TextUtils.isEmpty(iamgeUrl2)) {
                files.put(2, iamgeUrl2);
                pic_two.setImageBitmap(BitmapUtils.getLoacalBitmap2(iamgeUrl2));
            }
            String iamgeUrl3 = savedInstanceState.getString("pic3");
            if (!TextUtils.isEmpty(iamgeUrl3)) {
                files.put(3, iamgeUrl3);
                pic_three.setImageBitmap(BitmapUtils.getLoacalBitmap2(iamgeUrl3));
            }
        }
        if (curImageId == 0) {
            int id = savedInstanceState.getInt("curImageId");
            if (id > 0) {
                curImageId = id;
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        head_title_txt.setText("申请"+tag);
        back_title.setText(""+tag );
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("提交");
        // Tags other than these three keep the layout's labels; only "换货" hides the refund way row
        // and its divider.
        if("退货退款".equals(tag)){
            tv_two.setText("退还原因");
            tv_four.setText("退还说明");
        }else if("换货".equals(tag)){
            tv_four.setText("换货说明");
            tv_two.setText("换货原因");
            back_way_view.setVisibility(View.GONE);
            back_way_ll.setVisibility(View.GONE);
        }else if("退款".equals(tag)){
            tv_two.setText("退款原因");
            tv_four.setText("退款说明");
        }

        // Maps the order's payment id to a fixed refund channel label; any other value leaves
        // back_way as the layout set it.
        if(null!=pay_id){
            if(pay_id.equals("wxpayjsapi") || pay_id.equals("wxpay")){
                back_way.setText("微信(不可修改)");
            }else if(pay_id.equals("wapalipayin") || pay_id.equals("malipay")){
                back_way.setText("支付宝(不可修改)");
            }
        }

        back_cause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerServiceDetailActivity.this,
                                CustomerServiceCause.class);
                i.putExtra("tag", tag);
                // The chosen reason returns under the "cause" extra and is written into back_cause
                // by onActivityResult.
                startActivityForResult(i, CHOSE_CAUSE);
            }
        });

        head_string_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitCustomerService();
            }
        });
    }

    /**
     * 提交申请
     */
    private void commitCustomerService() {
        String cause = back_cause.getText().toString(); //退货原因
        // Checks run in order: a reason must be present, then at least one photo in files; only
        // after both pass is the progress dialog shown and the request sent.
        if (null != cause && !"".equals(cause)) {
            if(files.size()==0){
                makeText("请上传图片");
                return;
            }
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/applyCustomerservice";
            RequestParams params = new RequestParams();
            params.put("pfid", myapp.getPfprofileId());
            params.put("orderno", orderno);
            params.put("reason", cause);
            params.put("phone", "");
            params.put("name", myapp.getUserName());
            params.put("remark", back_explains.getText().toString());
            params.put("type", type);
            // A path whose file no longer exists is skipped without notice, so the request can
            // carry fewer pictures than filled slots.
            if (files.size() > 0) {
                for (Map.Entry<Integer, String> entry : files.entrySet()) {
                    String imageUrl = entry.getValue();
                    File file = new File(imageUrl);
                    if (file.exists()) {
                        try {
                            params.put("pic" + entry.getKey(), file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    CustomerServiceDetailActivity.this.hideProgressDialog();
                    try {
                        JSONObject res = new JSONObject(responseString);
                        String msg = res.optString("msg");
                        // Only a "msg" of "succ" counts as success; any other value shows a
                        // failure toast and keeps the screen open for another try.
                        if ("succ".equals(msg)) {
                            makeText("提交成功");
                            // All four events are posted before finish(), so their subscribers can
                            // update while this screen closes.
                            Event.OrderListEvent event = new Event.OrderListEvent(); // 发布事件，刷新订单列表
                            event.setTag("refreshData");
                            event.setPage(4);
                            EventBus.getDefault().post(event);

                            Event.MyCloseClickEvent closeEvent = new Event.MyCloseClickEvent(); // 发布事件，关闭订单详情界面
                            closeEvent.setTag("close");
                            EventBus.getDefault().post(closeEvent);

                            Event.OrderListEvent refreshView = new Event.OrderListEvent(); // 发布事件，刷新订单详情界面
                            refreshView.setTag("refreshDetailData");
                            EventBus.getDefault().post(refreshView);

                            Event.OrderListEvent refreshNum = new Event.OrderListEvent(); // 发布事件，刷新所有的订单界面数量
                            refreshNum.setTag("refreshTabNum");
                            EventBus.getDefault().post(refreshNum);
                            finish();
                        } else {
                            makeText("提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                    // A network failure only dismisses the dialog; no toast is shown and the
                    // entered data stays for resubmission.
                    CustomerServiceDetailActivity.this.hideProgressDialog();
                }
            });
        } else {
            makeText("请选择退还原因");
        }
    }

    public void openImageCamera(View pic) {
        // Stores the tapped view's id; getSmallBitmap later compares it with pic_two and pic_three
        // to pick the slot the image fills.
        curImageId = pic.getId();
        Intent intent = new Intent(this, PhotoSelectionMenuDialog.class);
        intent.putExtra("fromType", "CustomerService");
        startActivityForResult(intent, CHOSE_TYPE); // 选择照片的dialog界面
    }
    /**
     * The event tag chooses camera or gallery; any other tag is ignored.
     */
    public void onEventMainThread(Event.CustomerServiceEvent evnet){
        if("CustomerServiceTakePhoto".equals(evnet.getTag())){
            openImageCame();
        }else if("CustomerServiceTakePic".equals(evnet.getTag())){
            openPhoto();
        }
    }


    /**
     * 打开图库
     */
    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);// 调用android的图库
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, TAKE_PHONE);
    }

    /**
     * 打开相机
     */
    private void openImageCame() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the fixed file service.jpg under getTakePhotoPath, exposed through
        // a FileProvider whose authority is the package name plus ".fileprovider"; the write flag
        // lets the camera app write to that content URI, and IMAGE_CAPTURE reads the same path
        // back.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileUtil.getTakePhotoPath(), "service.jpg")));
        cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(cameraintent, IMAGE_CAPTURE);
    }

    /**
     * 重写onActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, so the slot keeps its previous
        // image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOSE_CAUSE:
                    if (null != data) {
                        String cause = data.getExtras().getString("cause");
                        back_cause.setText(cause);
                    }
                    break;
                case TAKE_PHONE:
                    if (null == data) {
                        return;
                    }
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData(); // 获得图片的uri
                    if (originalUri != null) {
                        try {
                            // Bitmaps are halved in each dimension before saving, e.g. 4000x3000
                            // becomes 2000x1500, and the full-size bitmap is recycled right after
                            // scaling.
                            Bitmap bit = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            if (bit != null) {
                                Bitmap zoombitmap = BitmapUtils.zoomImage(bit, bit.getWidth() / 2, bit.getHeight() / 2);
                                bit.recycle();
                                getSmallBitmap(zoombitmap);
                            } else if ("file".equals(originalUri.getScheme())) {
                                String scheme = originalUri.toString();
                                URI imageUri = new URI(scheme);

                                File imageFile = new File(imageUri);
                                String imagePath = imageFile.getAbsolutePath();
                                Bitmap paintBit = BitmapFactory.decodeFile(imagePath);
                                if (paintBit != null) {
                                    Bitmap zoomBit = BitmapUtils.zoomImage(paintBit, paintBit.getWidth() / 2, paintBit.getHeight() / 2);
                                    paintBit.recycle();
                                    getSmallBitmap(zoomBit);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case IMAGE_CAPTURE:
                    // Reads the photo the camera wrote to the path given in openImageCame, then
                    // deletes it so the next capture starts fresh; the copy kept is the one
                    // getSmallBitmap writes.
                    String imagePath = fileUtil.getTakePhotoPath()+ "/service.jpg";
                    Bitmap cameraBitmap = BitmapFactory.decodeFile(imagePath);
                    Bitmap zoomBitmap = BitmapUtils.zoomImage(cameraBitmap, cameraBitmap.getWidth() / 2, cameraBitmap.getHeight() / 2);
                    cameraBitmap.recycle();
                    fileUtil.deleteFile(imagePath);
                    getSmallBitmap(zoomBitmap);
                    break;
            }
        }
    }

    /***
     * 压缩图片并保存，显示到当前操作的图片位置
     *
     * @param bit
     */
    private void getSmallBitmap(Bitmap bit) {
        // A millisecond timestamp name gives each photo its own file, so replacing a slot leaves
        // the earlier file on disk but drops it from files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(fileUtil.getTakePhotoPath(), fileName); // 图片存储地址
        BitmapUtils.compressBitmap(bit, 100, file.getAbsolutePath(), true);
        // Recycling waits until compressBitmap has used the bitmap, and is skipped if it is
        // already recycled.
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
        }
        // Any id other than pic_two or pic_three, including 0 when none was restored, fills slot
        // 1.
        if (curImageId == R.id.pic_two) {
            pic_two.setImageBitmap(BitmapUtils.getLoacalBitmap2(file.getAbsolutePath()));
            files.put(2, file.getAbsolutePath());
        } else if (curImageId == R.id.pic_three) {
            pic_three.setImageBitmap(BitmapUtils.getLoacalBitmap2(file.getAbsolutePath()));
            files.put(3, file.getAbsolutePath());
        } else {
            pic_one.setImageBitmap(BitmapUtils.getLoacalBitmap2(file.getAbsolutePath()));
            files.put(1, file.getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getActivityName() {
        return "CustomerServiceDetailActivity";
    }
}
