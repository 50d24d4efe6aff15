/*
 * Lets the user pick a photo album or take a new picture for publishing. On creation it reads the
 * publish-mode extras, shows a progress dialog and starts a background thread. That thread queries
 * MediaStore for images newest first and groups them by parent directory into picFolder_map. When
 * it finishes it posts to getImagesFolderHandler on the main thread, which turns each group into a
 * LocalImageObject and fills the grid. Choosing a folder forwards the extras to
 * PublishImageTwoSelectActivity, and a successful result there closes this screen too; the camera
 * button saves a capture under PHOTO_DIR and can open ImageCropActivity.
 */
package com.welreno.slzb.publish;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ImageFolderAdapter;
import com.welreno.slzb.dataobject.LocalImageObject;
import com.welreno.slzb.dataobject.LocalImageTwoObject;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class PublishImageSelectActivity extends SurveyFinalActivity {
    /* 请求识别码 */
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int CAMERA_UPLOAD_WITH_DATA = 5023;
    private static final int REQUEST_CODE_CLOSE = 1000;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1001;

    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/themeimg.jpg";
    /**
     * Camera captures are stored here under millisecond-timestamp names; onCreate creates the
     * directory if it does not exist.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/DCIM/metashpere/";
    /**
     * Replaced before each capture so onActivityResult can rebuild the output path as PHOTO_DIR
     * plus this name.
     */
    private String curPhotoName = "curphoto.jpg";

    @ViewInject(id = R.id.hread_layout)
    LinearLayout hread_layout;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;
    @ViewInject(id = R.id.poto_img)
    ImageView poto_img;
    @ViewInject(id = R.id.imageFolder_gridView)
    GridView gridView;
    private boolean isChannelEdit = false;
    private boolean isCardDetailEdit = false;
    private String cardDetailPkid;
    private int imgIndex;
    private int imgMaxNum;

    private String publishType;
    private String act;
    private String startAct;
    private Cursor cursor;
    private int photoIndex;
    private int photoSize;
    private int photoAddDate;
    private int photoUpdateDate;
    private int photoTitle;
    /**
     * Maps each parent directory path to its images in query order. Only the scanning thread
     * writes it, and the handler reads it after that thread posts its message.
     */
    private Map<String, List<LocalImageTwoObject>> picFolder_map;

    private ImageFolderAdapter adapter;
    private List<LocalImageObject> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_select_image_view);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives close
        // events for the activity's lifetime.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        publishType = intent.getStringExtra("publishType");
        startAct = intent.getStringExtra("startAct");
        // The flags arrive as the string "true" rather than as booleans. hasExtra guards the
        // comparison, so a missing extra leaves the flag false.
        if (intent.hasExtra("isChannelEdit") && intent.getStringExtra("isChannelEdit").equals("true")) {
            isChannelEdit = true;
        }
        if (intent.hasExtra("isCardDetailEdit") && intent.getStringExtra("isCardDetailEdit").equals("true")) {
            isCardDetailEdit = true;
            cardDetailPkid = intent.getStringExtra("cardDetailPkid");
            imgIndex = intent.getIntExtra("imgIndex", 0);
        }
        if(intent.hasExtra("imgMaxNum")){
            // When the extra is absent imgMaxNum stays 0; the fallback of 9 applies only when the
            // key is present.
            imgMaxNum=intent.getIntExtra("imgMaxNum",9);
        }
        if(intent.hasExtra("act")){
            act=intent.getStringExtra("act");
        }

        hread_layout.setBackgroundColor(Color.parseColor("#000000"));
        cart_btn.setVisibility(View.GONE);
        head_title_txt.setText(R.string.selete_image);
        head_title_txt.setTextColor(Color.parseColor("#ffffff"));
        break_img.setImageResource(R.mipmap.icon_guide_cancel);

        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // An empty publishType hides the camera button, leaving folder selection only.
        if (publishType.equals("")) {
            poto_img.setVisibility(View.GONE);
        }

        // Dismissed by getImagesFolderHandler once the media scan has posted its message.
        showProgressDialog();

        // 初始化图片
        initView();
    }

    @Override
    public void openbreak(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化View数据
     */
    public void initView() {
        try {


            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The adapter is built from list, so the grid position indexes the same
                    // folder.
                    LocalImageObject lio = list.get(position);
                    String folderName = lio.getFolderName();
                    List<LocalImageTwoObject> folderList = lio.getFolderList();

                    Intent intent = new Intent(PublishImageSelectActivity.this, PublishImageTwoSelectActivity.class);
                    intent.putExtra("folderName", folderName);
                    // The list is an ArrayList built in getImagesFolder, which is Serializable, so
                    // it can travel in the Intent.
                    intent.putExtra("folderList", (Serializable) folderList);
                    intent.putExtra("publishType", publishType);
                    intent.putExtra("startAct", startAct);
                    intent.putExtra("imgMaxNum",imgMaxNum);
                    intent.putExtra("act",act);

                    if (isChannelEdit) {
                        intent.putExtra("isChannelEdit", "true");
                    }
                    if (isCardDetailEdit) {
                        intent.putExtra("isCardDetailEdit", "true");
                        intent.putExtra("cardDetailPkid", cardDetailPkid);
                        intent.putExtra("imgIndex", imgIndex);
                    }

                    // When the second screen returns RESULT_OK, onActivityResult finishes this
                    // activity as well, so both screens close together.
                    startActivityForResult(intent, REQUEST_CODE_CLOSE);

                }
            });
            poto_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUploadImageCamera();
                }
            });

            getImagesFolder();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 取得图片文件路径及其他相关信息
    private void getImagesFolder() {
        final Activity activity = this;
        // The MediaStore query and grouping run off the main thread; the UI is touched only in the
        // handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                String[] mImageColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.TITLE};

                // Sorting by date_added descending makes each folder's list newest first. The
                // handler later uses index 0 of each list as the folder cover, which is therefore
                // its most recently added image.
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        mImageColumn, null, null, "date_added desc");

                photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                photoSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                photoAddDate = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                photoUpdateDate = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                photoTitle = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                File pathFile = new File("");
                File preFile = new File("");
                picFolder_map = new HashMap<String, List<LocalImageTwoObject>>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(photoIndex);
                    // Rows without a file path are skipped, as they cannot be grouped by folder.
                    if (path == null || path.equals("")) {
                        continue;
                    }

                    String size = cursor.getString(photoSize);
                    String addtime = getDateTimeByMillisecond(cursor.getString(photoAddDate));
                    String updatetime = getDateTimeByMillisecond(cursor.getString(photoUpdateDate));
                    String title = cursor.getString(photoTitle);

                    File pathFile2 = new File(path);
                    // The folder key is the full parent path; for example,
                    // /sdcard/DCIM/Camera/a.jpg is grouped under /sdcard/DCIM/Camera.
                    String folderpath = pathFile2.getParentFile().getPath();
                    boolean b = picFolder_map.containsKey(folderpath);

                    // Images with a missing or zero size are left out, so a folder appears only if
                    // it holds at least one image with a positive size.
                    if (size != null && Integer.valueOf(size) > 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("path", path);
                        map.put("title", title);
                        map.put("size", size);
                        map.put("time", updatetime);
                        // The row is passed on as a JSON object with the keys path, title, size
                        // and time, where time is the formatted modification date rather than the
                        // add date.
                        JSONObject json = new JSONObject(map);

                        // The first image of a folder creates its list and later ones are
                        // appended, keeping query order.
                        if (!b) {
                            LocalImageTwoObject lio = GsonUtils.fromJson(json.toString(),
                                    LocalImageTwoObject.class);
                            List<LocalImageTwoObject> picpath_arr = new ArrayList<>();
                            picpath_arr.add(lio);
                            picFolder_map.put(folderpath, picpath_arr);
                        } else {
                            LocalImageTwoObject lio = GsonUtils.fromJson(json.toString(),
                                    LocalImageTwoObject.class);
                            picFolder_map.get(folderpath).add(lio);
                        }
                    }

                }
                // The "1" payload marks a finished scan; the handler rebuilds the grid only for
                // that value.
                msg.obj = "1";
                getImagesFolderHandler.sendMessage(msg);
            }
        };
        thread.start();
    }


    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * update the grid.
     */
    private Handler getImagesFolderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 执行UI操作
                String msgStr = (String) msg.obj;
                if (msgStr != null && msgStr.equals("1")) {
                    list = new ArrayList<>();
                    // HashMap iteration order is unspecified, so folders appear in no particular
                    // order.
                    for (Map.Entry<String, List<LocalImageTwoObject>> entry : picFolder_map.entrySet()) {
                        String[] folderArray = entry.getKey().split("/");
                        // Only the last path segment is shown: /sdcard/DCIM/Camera yields Camera.
                        // Two folders with the same last name in different parents therefore show
                        // the same label.
                        String folderName = folderArray[folderArray.length - 1];
                        List<LocalImageTwoObject> folderList = entry.getValue();
                        // Every list was created holding one image, so index 0 exists; it is the
                        // newest image and serves as the cover.
                        String folderImg = folderList.get(0).getPath();
                        int folderNum = folderList.size();

                        Map<String, String> map = new HashMap<>();
                        map.put("folderNum", folderNum + "");
                        map.put("folderName", folderName);
                        map.put("folderImg", folderImg);

                        // If conversion fails for one folder, that folder is skipped and the rest
                        // are still listed.
                        try {
                            JSONObject json = new JSONObject(map);
                            LocalImageObject locationimgobj = GsonUtils.fromJson(json.toString(),
                                    LocalImageObject.class);
                            locationimgobj.setFolderList(folderList);
                            list.add(locationimgobj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getFileList();
                }

                // The dialog is dismissed for any message with what equal to 0, even one without
                // the completion payload.
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
            }
        }
    };

    /**
     * EventBus calls this on the main thread for each posted PublishViewColseAddClickEvent; only
     * the tag "close" finishes the screen.
     */
    public void onEventMainThread(Event.PublishViewColseAddClickEvent event) {
        try {
            if (event.getTag().equals("close")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFileList() {
        adapter = new ImageFolderAdapter(list, this, myapp);
        gridView.setAdapter(adapter);
    }

    /**
     * Converts a MediaStore timestamp in seconds to text, returning an empty string for null. For
     * example, "60" becomes 60000 ms before formatting, and the hh field counts hours 01 to 12.
     */
    public String getDateTimeByMillisecond(String time) {
        if (time == null) {
            return "";
        }
        long datatime = Long.valueOf(time).longValue();
        Date loaddt = new Date(datatime * 1000);
        String pattern = "yyyy-MM-dd hh:mm:ss";
        DateFormat df = new SimpleDateFormat(pattern); // 设置日期格式
        return df.format(loaddt);
    }

    // 拍照
    public void openUploadImageCamera() {
        // A fresh name per capture keeps earlier photos from being overwritten, and the camera is
        // asked to write the full image to PHOTO_DIR under that name.
        curPhotoName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(PHOTO_DIR, curPhotoName)));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    if (data != null) {
                        // If the result has no URI but carries a "data" bitmap extra, saveImage
                        // writes that bitmap to the target path. A result with a URI, or no result
                        // data at all, means the camera wrote the file itself. In either case the
                        // editor opens only when startAct is PublishViewActivity.
                        if (data.getData() == null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                Bitmap photo = (Bitmap) bundle.get("data"); //get bitmap
                                saveImage(photo, PHOTO_DIR + curPhotoName);
                            } else {
                                Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (startAct.equals("PublishViewActivity")) {
                                openImageEditView(PHOTO_DIR + curPhotoName);
                            }
                        }
                    } else {
                        if (startAct.equals("PublishViewActivity")) {
                            openImageEditView(PHOTO_DIR + curPhotoName);
                        }
                    }

                    break;
                case REQUEST_CODE_CLOSE:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    public void saveImage(Bitmap bitmap, String url) {
        try {
            // Passing false opens the file for overwriting, so the bitmap replaces any file at
            // that path; it is written as JPEG at quality 100.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(url, false));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();

            // As on the other capture paths, the crop screen opens only when this picker was
            // started from PublishViewActivity.
            if (startAct.equals("PublishViewActivity")) {
                openImageEditView(PHOTO_DIR + curPhotoName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openImageEditView(String imgpath) {
        try {
            // Started without a request code, so its result does not reach onActivityResult and
            // this picker stays open beneath it.
            Intent intent = new Intent(PublishImageSelectActivity.this, ImageCropActivity.class);
            intent.putExtra("imgpath", imgpath);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getActivityName() {
        return "PublishImageSelectActivity";
    }
}
