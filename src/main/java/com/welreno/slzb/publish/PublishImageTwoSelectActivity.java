/*
 * Shows the photos of one chosen folder in a grid and turns the user's choice into input for a
 * chat message, a crop screen or the publish editors. onCreate reads the intent extras (publish
 * type, calling screen, edit flags, maximum count, target editor), and these decide whether the
 * header button and camera button show and what a tap on a photo does. On confirm, a copy of the
 * selection is processed on a background thread: each photo is downsampled, compressed twice and
 * appended to the app-wide item list, and then, back on the main thread, an event is posted and
 * this screen closes together with PublishImageSelectActivity. The camera button saves a capture
 * under PHOTO_DIR and opens ImageCropActivity. The screen is registered on EventBus from onCreate
 * to onDestroy, so a "close" event can finish it.
 */
package com.welreno.slzb.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ImageFolderTwoAdapter;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.LocalImageTwoObject;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.product.ProductImageGalleryActivity;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.tag.TagInfo;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class PublishImageTwoSelectActivity extends SurveyFinalActivity {


    /**
     * These fields are filled from the layout by their view ids and are used only after
     * setContentView in onCreate.
     */
    @ViewInject(id = R.id.hread_layout)
    LinearLayout hread_layout;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;
    @ViewInject(id = R.id.imageFolder_gridView)
    GridView gridView;
    @ViewInject(id = R.id.poto_img)
    ImageView poto_img;

    /**
     * The value "msgimg" makes a tap send that photo as a chat message, and it also hides the
     * camera button.
     */
    private String publishType;
    /**
     * When this is "GuestManagerIDEAddActivity", taps on the grid do nothing.
     */
    private String startAct;
    /**
     * This list backs the adapter, and onItemClick looks up the tapped photo in it by its grid
     * position.
     */
    private List<LocalImageTwoObject> folderList;
    private ImageFolderTwoAdapter adapter;

    private boolean isChannelEdit = false;

    /**
     * This stays 0 unless the extra is present. The value 1 means single-pick mode: a tap goes
     * straight to cropping, the header button is hidden, and the adapter shows no selection marks.
     */
    private int imgMaxNum;
    /**
     * This names the editor that receives the confirmed selection ("HTMLEditorActivity" or
     * "PublishViewActivity"), and it is forwarded to the crop screen in single-pick mode.
     */
    private String act;

    private static final int CAMERA_UPLOAD_WITH_DATA = 5023;
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * This is replaced with a timestamp name on each capture, and onActivityResult rebuilds the
     * file path from it, so it must not change between launching the camera and getting the
     * result.
     */
    private String curPhotoName = "curphoto.jpg";
    /**
     * Captured photos are written to this folder, which openUploadImageCamera creates when needed.
     */
    private static final String PHOTO_DIR = Environment
            .getExternalStorageDirectory() + "/DCIM/metashpere/";
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1001;
    private static final String IMAGE_FILE_LOCATION = Environment
            .getExternalStorageDirectory() + "/themeimg.jpg";
    private boolean isCardDetailEdit = false;
    private String cardDetailPkid;// 如果是编辑名片详细细节，必须传递
    private int imgIndex;// 需要编辑的图片位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_select_two_image_view);
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        publishType = intent.getStringExtra("publishType");
        startAct = intent.getStringExtra("startAct");
        String folderName = intent.getStringExtra("folderName");
        // The extra must hold a serializable List of LocalImageTwoObject, or this cast fails.
        folderList = (List<LocalImageTwoObject>) intent
                .getSerializableExtra("folderList");

        // 频道编辑发奖进入，获取图片传递一个参数
        if (intent.hasExtra("isChannelEdit")) {
            // The flag is passed as the string "true", not as a boolean extra, so any other value
            // leaves it false.
            if (intent.getStringExtra("isChannelEdit").equals("true")) {
                isChannelEdit = true;
            }
        }
        // 名片详细信息编辑
        if (intent.hasExtra("isCardDetailEdit")) {
            if (intent.getStringExtra("isCardDetailEdit").equals("true")) {
                isCardDetailEdit = true;
                cardDetailPkid = intent.getStringExtra("cardDetailPkid");
                imgIndex = intent.getIntExtra("imgIndex", 0);
            }
        }
        if (intent.hasExtra("imgMaxNum")) {
            // The default of 9 is never used, because the extra is read only when it exists;
            // without it imgMaxNum stays 0, which is not 1, so multi-select mode applies.
            imgMaxNum = intent.getIntExtra("imgMaxNum", 9);
        }

        if (intent.hasExtra("act")) {
            act = intent.getStringExtra("act");
        }

        hread_layout.setBackgroundColor(Color.parseColor("#000000"));

        cart_btn.setVisibility(View.GONE);

        // 编辑频道封面图片, 编辑品牌信息, 不显示edit选择按钮
        if (isChannelEdit || isCardDetailEdit || imgMaxNum == 1) {
            // INVISIBLE rather than GONE keeps the header layout's spacing.
            head_string_txt.setVisibility(View.INVISIBLE);
        } else {
            head_string_txt.setVisibility(View.VISIBLE);
            head_string_txt.setText(R.string.myinfo_autograph_save);
            head_string_txt.setTextColor(getResources().getColor(R.color.white));

        }


        head_title_txt.setText(folderName);
        head_title_txt.setTextColor(Color.parseColor("#ffffff"));
        break_img.setImageResource(R.mipmap.icon_guide_cancel);
        // publishType and startAct are required extras, because equals is called on them directly.
        if (publishType.equals("msgimg")) {
            poto_img.setVisibility(View.GONE);
        }

        initView();
    }

    @Override
    public String getActivityName() {
        return "PublishImageTwoSelectActivity";
    }

    @Override
    public void openbreak(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
        try {


            // The transparent selector removes the grid's default highlight on touch.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // 没有 设置封面或者颜色选择， 显示编辑选择，否则不显示编辑选择
            adapter = new ImageFolderTwoAdapter(folderList, this, myapp,
                    !isChannelEdit && !isCardDetailEdit && imgMaxNum != 1,
                    imgMaxNum);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position_, long id) {
                    // 如果是打开游客管理 直接跳转编辑页面 点击照片不会过去
                    if (startAct.equals("GuestManagerIDEAddActivity")) {
                        return;
                    }

                    // The position indexes folderList directly, because the adapter was built on
                    // this same list.
                    String rs = folderList.get(position_).getPath();

                    // The path goes to the chat sender through EventBus, and both this screen and
                    // the folder list screen are closed.
                    if (publishType.equals("msgimg")) {
                        Event.NettyMessageEvent event = new Event.NettyMessageEvent();
                        event.setFilePath(rs);
                        event.setTag("sendImage");
                        EventBus.getDefault().post(event);
                        finish();
                        AppManager
                                .getAppManager()
                                .finishActivity(
                                        PublishImageSelectActivity.class);
                    } else {
                        // 单张图片选择， 无法编辑
                        if (imgMaxNum == 1) {
                            Intent intent = new Intent(
                                    PublishImageTwoSelectActivity.this,
                                    ImageCropActivity.class);
                            intent.putExtra("imgpath", rs);
                            // "onepic" and act tell the crop screen that it handles a single
                            // picture and which caller it serves.
                            intent.putExtra("onepic", true);
                            intent.putExtra("act", act);
                            startActivity(intent);
                            finish();
                        } else {

                            // The tapped photo opens alone in the gallery viewer at index 0. The
                            // bundle is empty, so putExtras adds nothing.
                            List<GalleryImage> imglist = new ArrayList<GalleryImage>();
                            GalleryImage image = new GalleryImage();
                            image.setUrl(rs);
                            imglist.add(image);
                            Intent intent = new Intent(
                                    PublishImageTwoSelectActivity.this,
                                    ProductImageGalleryActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("index", 0);
                            intent.putExtra("imglist",
                                    (Serializable) imglist);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                }
            });

            poto_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUploadImageCamera();

                }
            });

            head_string_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        // Disabling the button keeps a second tap from starting another run while
                        // this one is working.
                        showProgressDialog();
                        head_string_txt.setEnabled(false);

                        // A copy, as the photos are decoded and compressed off the main thread
                        // while the grid may still change the adapter's list.
                        List<LocalImageTwoObject> selList = new ArrayList<LocalImageTwoObject>(adapter.selList);
                        int selSize = selList.size();

                    // Decoding and compressing each photo is slow, so the loop runs off the main
                    // thread.
                    new Thread() { public void run() { try {
                        // This one empty list is given to every item created in this run.
                        ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();

                        for (int i = 0; i < selSize; i++) {

                            LocalImageTwoObject lot = selList.get(i);

                            // 当前时间戳
                            long tt = System.currentTimeMillis();
                            String imgPath = lot.getPath();

                            /**
                             * 上传文件存储压缩文件路径
                             */
                            String cropPath = fileUtil.getImageCropPath() + "/croptemp_" + tt + ".png";

                            // First pass: downsample the image to at most 1000 px per side, then
                            // compress it at quality 60 into the crop file.
                            Bitmap bitmap = revitionImageSize(imgPath);
                            int imgSize = 60;
                            BitmapUtils.compressBitmap(bitmap, imgSize, cropPath, true);

                            String path = cropPath.replaceAll("file://", "");

                            File f = new File(path);
                            // available() on a fresh file stream is used here as the file size in
                            // bytes.
                            FileInputStream fis = new FileInputStream(f);
                            int size = fis.available();
                            fis.close();
                            // 单位为KB
                            double newSize = (double) size / 1024;

                            // The first-pass file is loaded again as the input for the second
                            // compression.
                            bitmap = WxhStorage.getLoacalBitmap2(path);

                            // 文件越小压缩质量越高，超过1100KB保持初次压缩质量
                            int imgSize_2 = imgSize;

                            // The second pass uses a quality chosen by the first-pass size. For
                            // example, a 300000-byte file is 292.97 KB, so it falls under 500 and
                            // gets quality 90; a file of 1100 KB or more keeps quality 60.
                            if (newSize < 100) {
                                imgSize_2 = 100;
                            } else if (newSize < 500) {
                                imgSize_2 = 90;
                            } else if (newSize < 800) {
                                imgSize_2 = 80;
                            } else if (newSize < 1100) {
                                imgSize_2 = 70;
                            }

                            // 发送图片存储路径
                            String sendImagePath = fileUtil.getImagePublishPath();
                            File filePath = new File(sendImagePath);
                            File f2 = new File(filePath, "publishImagetemp_" + tt
                                    + ".jpg");

                            // Second pass: write a JPEG named with the same timestamp into the
                            // publish folder.
                            BitmapUtils.compressBitmapSize2(bitmap, imgSize_2,
                                    f2.getAbsolutePath());
                            path = f2.getAbsolutePath();

                            PublishProductItem pi = new PublishProductItem();
                            pi.setImg("file://" + cropPath);
                            pi.setTag("0");
                            pi.setFilterType(null);
                            pi.setOldimg("file://" + imgPath);
                            pi.setSelectindex(0);
                            pi.setTagInfos(tagInfos);

                            // Each item is appended to the app-wide item list, and existing
                            // entries stay, so items from earlier picks remain.
                            myapp.getItemlist().add(pi);

                        }

                        // Back on the main thread for the event and the closing.
                        runOnUiThread(new Runnable() { public void run() {
                        // 编辑页面非发布页面
                        if (act.equals("HTMLEditorActivity")) {
                            // The tag "selimglist_forhtml" marks the result for the HTML editor,
                            // while "selimglist" (below) marks it for the publish view.
                            Event.PublishViewEvent event = new Event.PublishViewEvent();
                            event.setTag("selimglist_forhtml");
                            EventBus.getDefault().post(event);
                            AppManager
                                    .getAppManager()
                                    .finishActivity(
                                            PublishImageSelectActivity.class);
                            finish();
                        } else if (act.equals("PublishViewActivity")) { // 编辑页面发布控件

                            // 加载编辑层

                            Event.PublishViewEvent event = new Event.PublishViewEvent();
                            event.setTag("selimglist");
                            EventBus.getDefault().post(event);
                            AppManager
                                    .getAppManager()
                                    .finishActivity(
                                            PublishImageSelectActivity.class);
                            finish();

                        }
                        } });

                    } catch (IOException e) {
                        // An IOException from any photo ends the run there: items added before it
                        // stay in the list, and no event is posted.
                        e.printStackTrace();
                    } } }.start();

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 压缩图片大小，宽高均不超过1000
     *
     * @param path 图片路径
     * @return 按2的幂缩小采样后的图片
     */
    public static Bitmap revitionImageSize(String path) throws IOException {

        BufferedInputStream in;

        in = new BufferedInputStream(new FileInputStream(new File(
                path)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        // The bounds pass consumed the stream, so the full decode below opens the file again.
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // The loop looks for the smallest i at which both sides shifted right by i are at most
            // 1000. For example, a 4000x3000 photo fails at i=0 and i=1 (2000x1500) and passes at
            // i=2 (1000x750), which gives inSampleSize 4.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;

    }

    /**
     * EventBus calls this on the main thread for each PublishViewColseAddClickEvent, and only the
     * tag "close" finishes the screen.
     */
    public void onEventMainThread(Event.PublishViewColseAddClickEvent event) {
        try {
            String tag = event.getTag();
            if (tag.equals("close")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照传图片
     */
    public void openUploadImageCamera() {
        // A fresh timestamp name for each capture keeps earlier shots from being overwritten.
        curPhotoName = System.currentTimeMillis() + ".jpg";
        new File(PHOTO_DIR).mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(PHOTO_DIR, curPhotoName)));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A cancelled capture returns without opening the editor.
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // With no result intent, the camera is taken to have written to the EXTRA_OUTPUT path.
            if (intent != null) {
                // 判断获取缩略图，还是未压缩图片，if为缩略图，else 未压缩图片
                if (intent.getData() == null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        Toast.makeText(getApplicationContext(), "err****",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The "data" extra is the thumbnail bitmap, which is saved over the expected
                    // path before editing.
                    Bitmap bm = (Bitmap) bundle.get("data");
                    saveImage(bm, PHOTO_DIR + curPhotoName); // 把拍摄到的图片保存成文件
                } else {
                    openImageEditView(PHOTO_DIR + curPhotoName);
                }
            } else {
                openImageEditView(PHOTO_DIR + curPhotoName);
            }
        }
    }

    @SuppressWarnings("resource")
    public void saveImage(Bitmap bmp, String path) {
        try {
            File f = new File(path);
            // The false flag overwrites any existing file, and the JPEG is written at quality 100.
            BufferedOutputStream bfos = new BufferedOutputStream(
                    new FileOutputStream(f, false));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bfos);
            bfos.flush();
            bfos.close();
            // The editor opens only after the write succeeds, and any failure is just printed.
            openImageEditView(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the crop screen with only the image path, without the "onepic" and act extras that the
     * single-pick path sends.
     */
    public void openImageEditView(String path) {
        try {
            Intent intent = new Intent(PublishImageTwoSelectActivity.this,
                    ImageCropActivity.class);
            intent.putExtra("imgpath", path);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
