/*
 * Runs a screen for writing an article in a rich text editor and publishing it to a server. The
 * toolbar buttons wired in init send formatting commands to the editor and swap their own icons,
 * using one boolean flag per button. Each edit copies the editor's text into the preview view, and
 * that preview text later becomes the article body. Images arrive through an EventBus event after
 * the picker fills the application's shared item list; each one is inserted into the editor and
 * also kept in imglist_html. Publishing swaps local image paths for server URLs, wraps the title
 * and body in an HTML page saved to a file, and posts the title, the image files and the page as
 * one multipart request. On success it closes this screen and notifies other screens through
 * EventBus.
 */
package com.welreno.slzb.htmleditor;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishImgObj;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits myapp, fileUtil, makeText and hideProgressDialog from SurveyFinalActivity. myapp
 * supplies the shared picked-image list, the server addresses and the session values used when
 * publishing.
 */
public class HTMLEditorActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.preview)
    TextView mPreview;
    @ViewInject(id = R.id.html_editor)
    RichEditor mEditor;
    @ViewInject(id = R.id.html_title_edt)
    EditText html_title_edt;
    @ViewInject(id = R.id.action_txt)
    ImageButton action_txt;
    @ViewInject(id = R.id.action_bold)
    ImageButton action_bold;
    @ViewInject(id = R.id.action_italic)
    ImageButton action_italic;
    @ViewInject(id = R.id.action_strikethrough)
    ImageButton action_strikethrough;
    @ViewInject(id = R.id.action_underline)
    ImageButton action_underline;
    @ViewInject(id = R.id.action_heading1)
    ImageButton action_heading1;
    @ViewInject(id = R.id.action_heading2)
    ImageButton action_heading2;
    @ViewInject(id = R.id.action_heading3)
    ImageButton action_heading3;
    @ViewInject(id = R.id.action_heading4)
    ImageButton action_heading4;
    @ViewInject(id = R.id.action_heading5)
    ImageButton action_heading5;
    @ViewInject(id = R.id.action_heading6)
    ImageButton action_heading6;
    @ViewInject(id = R.id.html_text_edit)
    LinearLayout html_text_edit;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.action_subscript)
    ImageButton action_subscript;
    @ViewInject(id = R.id.action_superscript)
    ImageButton action_superscript;
    @ViewInject(id = R.id.action_align_left)
    ImageButton action_align_left;
    @ViewInject(id = R.id.action_align_center)
    ImageButton action_align_center;
    @ViewInject(id = R.id.action_align_right)
    ImageButton action_align_right;
    @ViewInject(id = R.id.action_insert_bullets)
    ImageButton action_insert_bullets;
    @ViewInject(id = R.id.action_insert_numbers)
    ImageButton action_insert_numbers;
    @ViewInject(id = R.id.action_indent)
    ImageButton action_indent;
    @ViewInject(id = R.id.action_outdent)
    ImageButton action_outdent;
    @ViewInject(id = R.id.action_blockquote)
    ImageButton action_blockquote;
    @ViewInject(id = R.id.action_t14)
    ImageButton action_t14;
    @ViewInject(id = R.id.action_t16)
    ImageButton action_t16;
    @ViewInject(id = R.id.action_t18)
    ImageButton action_t18;
    /**
     * One flag per toggle button. A click shows the plain icon if the flag was true and the
     * underscore-suffixed icon if it was false, then flips the flag. The flags change only on
     * clicks and are not read back from the editor.
     */
    boolean isClickBold = false;
    boolean isAnimating=false;
    boolean isListOl=false;
    boolean isListUL=false;
    boolean isTextLean=false;
    boolean isItalic=false;
    boolean isAlignLeft=false;
    boolean isAlignRight=false;
    boolean isAlignCenter=false;
    boolean isIndent=false;//缩进
    boolean isOutdent=false;//取消缩进
    boolean isBlockquote=false;//引用
    boolean isStrikethrough=false;//删除线
    boolean isSuperscript=false;//上标
    boolean isSubscript=false;//下标

    boolean isH1=false;//h1
    boolean isH2=false;//h2
    boolean isH3=false;//h3
    boolean isH4=false;//h4
    boolean isH5=false;//h5
    boolean isH6=false;//h6

    /**
     * At most one of these three is true at a time, because each size button clears the other two
     * when it turns on.
     */
    boolean isT14=false;//t14
    boolean isT16=false;//t16
    boolean isT18=false;//t18
    /**
     * Every image inserted into the editor on this screen, in insertion order. Its size gives the
     * id of the next inserted image, and it is the list uploaded on publish. Nothing here removes
     * items from it.
     */
    private List<PublishProductItem> imglist_html = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the injected header views are touched below, because they
        // are bound to this layout.
        setContentView(R.layout.htmleditor_activity_main);
        // Registering lets onEventMainThread receive the picked-image event. onDestroy undoes the
        // registration.
        EventBus.getDefault().register(this);
        head_title_txt.setVisibility(View.VISIBLE);
        head_title_txt.setText("文章发布");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("发布");
        init();
    }

    private void init() {
        // Editor defaults: font size 22, black text, padding 10 on each side and a placeholder
        // hint shown while the editor is empty.
        mEditor.setEditorFontSize(22);
        mEditor.setEditorFontColor(Color.BLACK);

        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("在此处输入内容");

        // Looks up the same preview id again, so mPreview still refers to the same view that was
        // injected.
        mPreview = (TextView) findViewById(R.id.preview);
        // Every text change is copied into the preview. AddItemToContainer reads the preview text
        // as the article body, so publishing uses the editor's last reported content.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mPreview.setText(text);
            }
        });

        // Undo and redo go straight to the editor and do not touch any of the toggle flags or
        // icons.
        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
            }
        });

        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.redo();
            }
        });

        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the state after this click. isClickBold starts false, so the
                // first click shows bold_ and sets the flag to true, and the second click restores
                // bold. Italic, subscript, superscript, strikethrough and underline below follow
                // the same pattern.
                if(isClickBold){
                    action_bold.setImageResource(R.mipmap.bold);
                }else{
                    action_bold.setImageResource(R.mipmap.bold_);
                }
                isClickBold=!isClickBold;
                mEditor.setBold();
            }
        });

        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isItalic){
                    action_italic.setImageResource(R.mipmap.italic);
                }else{
                    action_italic.setImageResource(R.mipmap.italic_);
                }
                isItalic=!isItalic;
                mEditor.setItalic();
            }
        });

        findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSubscript){
                    action_subscript.setImageResource(R.mipmap.subscript);
                }else{
                    action_subscript.setImageResource(R.mipmap.subscript_);
                }
                isSubscript=!isSubscript;
                mEditor.setSubscript();
            }
        });

        findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSuperscript){
                    action_superscript.setImageResource(R.mipmap.superscript);
                }else{
                    action_superscript.setImageResource(R.mipmap.superscript_);
                }
                isSuperscript=!isSuperscript;
                mEditor.setSuperscript();
            }
        });

        findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isStrikethrough){
                    action_strikethrough.setImageResource(R.mipmap.strikethrough);
                }else{
                    action_strikethrough.setImageResource(R.mipmap.strikethrough_);
                }
                isStrikethrough=!isStrikethrough;
                mEditor.setStrikeThrough();
            }
        });

        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTextLean){
                    action_underline.setImageResource(R.mipmap.underline);
                }else{
                    action_underline.setImageResource(R.mipmap.underline_);
                }
                // The underline button keeps its state in isTextLean.
                isTextLean=!isTextLean;
                mEditor.setUnderline();
            }
        });

        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading, indent, outdent, alignment, blockquote and list buttons set the
                // same icon in both branches, so a click changes only their flag. The editor
                // command runs on every click.
                if(isH1){
                    action_heading1.setImageResource(R.mipmap.h1);
                }else{
                    action_heading1.setImageResource(R.mipmap.h1);
                }
                isH1=!isH1;
                mEditor.setHeading(1);
            }
        });

        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isH2){
                    action_heading2.setImageResource(R.mipmap.h2);
                }else{
                    action_heading2.setImageResource(R.mipmap.h2);
                }
                isH2=!isH2;
                mEditor.setHeading(2);
            }
        });

        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isH3){
                    action_heading3.setImageResource(R.mipmap.h3);
                }else{
                    action_heading3.setImageResource(R.mipmap.h3);
                }
                isH3=!isH3;
                mEditor.setHeading(3);
            }
        });

        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isH4){
                    action_heading4.setImageResource(R.mipmap.h4);
                }else{
                    action_heading4.setImageResource(R.mipmap.h4);
                }
                isH4=!isH4;
                mEditor.setHeading(4);
            }
        });

        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isH5){
                    action_heading5.setImageResource(R.mipmap.h5);
                }else{
                    action_heading5.setImageResource(R.mipmap.h5);
                }
                isH5=!isH5;
                mEditor.setHeading(5);
            }
        });

        findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isH6){
                    action_heading6.setImageResource(R.mipmap.h6);
                }else{
                    action_heading6.setImageResource(R.mipmap.h6);
                }
                isH6=!isH6;
                mEditor.setHeading(6);
            }
        });

        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                // isChanged starts false, so the first click colors the text red and the second
                // black, alternating after that. The flag belongs to this listener instance alone.
                mEditor.setTextColor(isChanged ? Color.BLACK : Color.RED);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                // Background color alternates the same way: yellow on the first click, then
                // transparent.
                mEditor.setTextBackgroundColor(isChanged ? Color.TRANSPARENT : Color.YELLOW);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isIndent){
                    action_indent.setImageResource(R.mipmap.indent);
                }else{
                    action_indent.setImageResource(R.mipmap.indent);
                }
                isIndent=!isIndent;
                mEditor.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOutdent){
                    action_outdent.setImageResource(R.mipmap.outdent);
                }else{
                    action_outdent.setImageResource(R.mipmap.outdent);
                }
                isOutdent=!isOutdent;
                mEditor.setOutdent();
            }
        });

        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAlignLeft){
                    action_align_left.setImageResource(R.mipmap.justify_left);
                }else{
                    action_align_left.setImageResource(R.mipmap.justify_left);
                }
                isAlignLeft=!isAlignLeft;
                mEditor.setAlignLeft();
            }
        });

        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAlignCenter){
                    action_align_center.setImageResource(R.mipmap.justify_center);
                }else{
                    action_align_center.setImageResource(R.mipmap.justify_center);
                }
                isAlignCenter=!isAlignCenter;
                mEditor.setAlignCenter();
            }
        });


        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAlignRight){
                    action_align_right.setImageResource(R.mipmap.justify_right);
                }else{
                    action_align_right.setImageResource(R.mipmap.justify_right);
                }
                isAlignRight=!isAlignRight;
                mEditor.setAlignRight();
            }
        });

        findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBlockquote){
                    action_blockquote.setImageResource(R.mipmap.blockquote);
                }else{
                    action_blockquote.setImageResource(R.mipmap.blockquote);
                }
                isBlockquote=!isBlockquote;
                mEditor.setBlockquote();
            }
        });

        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isListUL){
                    action_insert_bullets.setImageResource(R.mipmap.bullets);
                }else{
                    action_insert_bullets.setImageResource(R.mipmap.bullets);
                }
                isListUL=!isListUL;
                mEditor.setBullets();
            }
        });

        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isListOl){
                    action_insert_numbers.setImageResource(R.mipmap.numbers);
                }else{
                    action_insert_numbers.setImageResource(R.mipmap.numbers);
                }
                isListOl=!isListOl;
                mEditor.setNumbers();
            }
        });

        findViewById(R.id.action_t14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning T14 on resets the T16 and T18 icons and flags. For example, with T16
                // active, a click on T14 leaves only isT14 true. Clicking T14 again turns it off
                // and changes nothing else. setT14 is sent to the editor in both cases.
                if(isT14){
                    action_t14.setImageResource(R.mipmap.t14);
                }else{
                    action_t14.setImageResource(R.mipmap.t14_);
                    action_t16.setImageResource(R.mipmap.t16);
                    action_t18.setImageResource(R.mipmap.t18);
                    isT16=false;
                    isT18=false;
                }
                isT14=!isT14;
                mEditor.setT14();
            }
        });

        findViewById(R.id.action_t16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the T14 handler: turning T16 on clears T14 and T18, and turning it off
                // affects only T16.
                if(isT16){
                    action_t16.setImageResource(R.mipmap.t16);
                }else{
                    action_t16.setImageResource(R.mipmap.t16_);
                    action_t14.setImageResource(R.mipmap.t14);
                    action_t18.setImageResource(R.mipmap.t18);
                    isT14=false;
                    isT18=false;
                }
                isT16=!isT16;
                mEditor.setT16();
            }
        });
        findViewById(R.id.action_t18).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the T14 handler: turning T18 on clears T14 and T16, and turning it off
                // affects only T18.
                if(isT18){
                    action_t18.setImageResource(R.mipmap.t18);
                }else{
                    action_t18.setImageResource(R.mipmap.t18_);
                    action_t14.setImageResource(R.mipmap.t14);
                    action_t16.setImageResource(R.mipmap.t16);
                    isT14=false;
                    isT16=false;
                }
                isT18=!isT18;
                mEditor.setT18();
            }
        });

        findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with a limit of 9 images and this screen's name as the act
                // extra. startActivity returns no result, so picked images come back only through
                // onEventMainThread.
                Intent intent = new Intent(HTMLEditorActivity.this,PhotoSelectionMenuDialog.class);
                intent.putExtra("imgMaxNum",9);
                intent.putExtra("act","HTMLEditorActivity");
                startActivity(intent);
            }
        });


        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts a fixed link with fixed text at the editor's cursor.
                mEditor.insertLink("http://www.company.example/", "示例公司");
            }
        });

        findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts a checkbox item through the editor's own command.
                mEditor.insertTodo();
            }
        });
        action_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the formatting panel html_text_edit. The txt_ icon is shown while
                // the panel is visible.
                if(html_text_edit.getVisibility()==View.GONE){
                    html_text_edit.setVisibility(View.VISIBLE);
                    action_txt.setImageResource(R.mipmap.txt_);
                }else{
                    html_text_edit.setVisibility(View.GONE);
                    action_txt.setImageResource(R.mipmap.txt);
                }
            }
        });
        head_string_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header's publish text passes the title field's current text to
                // AddItemToContainer, which does all checking and uploading.
                String t = html_title_edt.getText().toString();
                AddItemToContainer(t);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted PublishViewEvent. Only the tag
     * selimglist_forhtml is handled. Any exception, such as one from a null tag, is printed and
     * the event is dropped.
     */
    public void onEventMainThread(Event.PublishViewEvent event) {
        try {
            if(event.getTag().equals("selimglist_forhtml")){
                // The picker's images are read from the list shared through the application
                // object.
                List<PublishProductItem> itemlist = myapp.getItemlist();
                for(int i =0;i<itemlist.size();i++){
                    PublishProductItem publishProductItem = itemlist.get(i);
                    imglist_html.add(publishProductItem);
                    String imgurl = publishProductItem.getImg();
                    // The id is the list size after adding. With 2 images already held and 3
                    // picked, the new images get ids 3, 4 and 5, so ids start at 1 and do not
                    // repeat on this screen.
                    int size = imglist_html.size();
                    mEditor.insertImage(String.valueOf(size), imgurl,"示例品牌");
                }
                // Clearing the shared list stops a later event from inserting the same images a
                // second time.
                myapp.getItemlist().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetImageStr(String imagepath) {// 将图片文件转化为字节数组字符串，并对其进行Base64编码处理

        Bitmap newbitmap = BitmapUtils.getLoacalBitmap2(imagepath.replaceAll("file://", ""));


        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 将Bitmap压缩成JPEG编码，质量为100%存储
        newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] data = outputStream.toByteArray();

        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(data);
    }
    /**
     * Builds and uploads the article in a fixed order. First it requires at least one image, then
     * it rewrites image paths in the body and gives each image its server file name. Next it wraps
     * title and body into an HTML page, and last it builds multipart parameters whose image keys
     * are those server names. The second image loop reads the names that the first loop set with
     * setImgservername.
     */
    public void AddItemToContainer(String t) {
        // Publishing needs at least one inserted image. With none, a toast is shown and nothing is
        // sent.
        if(null==imglist_html||imglist_html.size()==0){
            makeText("至少添加一张图片");
            return;
        }
        // 输出body
        String body = mPreview.getText().toString();
        // Each pass names one image for the server and points the body at its future URL.
        for (int i = 0; i < imglist_html.size(); i++) {
            PublishProductItem publishProductItem = imglist_html.get(i);
            String s = publishProductItem.getImg();
            // The device id from TelephonyManager becomes part of each file name, together with a
            // millisecond timestamp and the loop index.
            String tel =  ((TelephonyManager)getSystemService(Activity.TELEPHONY_SERVICE)).getDeviceId();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String timetag = simpleDateFormat.format(new Date(System
                    .currentTimeMillis()));
            // For the first image the name is posthtmlimg_, then the 17-digit yyyyMMddHHmmssSSS
            // stamp, then _0_, the device id and .png. The index keeps the names distinct when two
            // passes fall in the same millisecond.
            String fileministammppost = "posthtmlimg_" + timetag + "_"+i+"_"+tel;
            fileministammppost = fileministammppost+".png";
            // The server URL is the image address plus /upload/ plus the name. The name is stored
            // on the item, so the upload part below uses the same key that appears in this URL.
            String item_img = myapp.getImageAddress() + "/upload/" + fileministammppost;
            publishProductItem.setImgservername(fileministammppost);
            // String.replace swaps every occurrence of the local path. If two items share a path,
            // the first pass replaces all of them, so the body refers only to the first item's
            // server name.
            body = body.replace(s, item_img);
        }
        // 输出html
        String html = "";
        // The title is escaped with TextUtils.htmlEncode before going into the page, while the
        // body is appended as it stands. The styles make images 90% wide and centered and give
        // each div 10px side margins.
        html= html+"<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"user-scalable=no\">\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "    <style>img {\n" +
                "          border: 0;\n" +
                "          width: 90%;\n" +
                "          margin: 0 auto;\n" +
                "        }   " +
                "        div {\n" +
                "            margin-left:10px;\n" +
                "            margin-right:10px;\n" +
                "        }" +
                "</style>" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"title\" class=\"div\">" +
                "<p><b>"+TextUtils.htmlEncode(t)+"</b></p>" +
                "</div>\n" +
                "<div id=\"editor\" class=\"div\">";
        html= html + body;
        html= html +"</div>\n" +
                "</body>\n" +
                "</html>";

        try {
            // The request goes to the releasePictures path under the server address held by myapp.
            String url = myapp.getIpaddress() + "/customize/control/releasePictures";
            RequestParams ajaxParams = new RequestParams();
            // context carries the raw, unescaped title, and publishtype is always the string 1.
            // The profile, business and session ids come from myapp.
            ajaxParams.put("context", t);
            ajaxParams.put("pfid", myapp.getPfprofileId());
            ajaxParams.put("publishtype", "1");
            ajaxParams.put("businessid", myapp.getBusinessid());
            ajaxParams.put("sessionId", myapp.getSessionId());
            // 填充图片文件属性
            List<PublishImgObj> requestParamslist = new ArrayList<PublishImgObj>();
            JSONObject tempJson = new JSONObject();
            for(int i =0;i<imglist_html.size();i++){
                PublishProductItem publishProductItem = imglist_html.get(i);
                String headpath =  publishProductItem.getImg().replaceAll("file://","");
                File file = new File(headpath);
                PublishImgObj imgObj = new PublishImgObj();
                String k = publishProductItem.getImgservername();
                imgObj.setKey(k);
                imgObj.setFile(file);
                requestParamslist.add(imgObj);
            }
            // Each image is attached as a stream part named by its server name, which is also used
            // as its upload file name. If a file cannot be opened, a failure toast is shown and
            // the method returns before any request is sent.
            for (int i = 0; i < requestParamslist.size(); i++) {
                PublishImgObj prizeitem = requestParamslist.get(i);
                String filekey = prizeitem.getKey();
                File file2 = prizeitem.getFile();
                String imagePaths = file2.getAbsolutePath();
                // An empty path ends publishing here with no toast and no request.
                if (TextUtils.isEmpty(imagePaths)) {
                    return;
                }

                File imgFile = new File(imagePaths);
                final String mImgName = imgFile.getName();
                InputStream is = null;
                try {
                    is = new FileInputStream(imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    makeText("发布失败");
                    return;
                }
                ajaxParams.put(filekey, is, filekey, "multipart/form-data");
            }
            // A fresh timestamp and the device id name the page file as posthtmlfile_, the stamp,
            // an underscore, the device id and .html. The prefix keeps it apart from the image
            // names.
            String tel =  ((TelephonyManager)getSystemService(Activity.TELEPHONY_SERVICE)).getDeviceId();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String timetag = simpleDateFormat.format(new Date(System
                    .currentTimeMillis()));
            String fileministammppost = "posthtmlfile_" + timetag + "_"+tel;
            fileministammppost = fileministammppost+".html";
            // 构建html文件存入本地
            String pathile =fileUtil.getImageCropPath()+"/"+fileministammppost;
            FileOutputStream fos = new FileOutputStream(new File(pathile));
            fos.write(html.getBytes());
            fos.flush();
            fos.close();
            File imgFile = new File(pathile);
            final String mImgName = imgFile.getName();
            InputStream is = null;
            try {
                is = new FileInputStream(imgFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The page goes up as the html part under the file's own name.
            ajaxParams.put("html", is, mImgName, "multipart/form-data");
            List tagsItemList = new ArrayList();
            tagsItemList.add("systempostarticlelablehide_article");
            // tagarray is sent as a JSON array string holding one fixed tag.
            ajaxParams.put("tagarray", new JSONArray(tagsItemList).toString());

            //发起请求
            WxhAsyncHttpClient.post(url, ajaxParams, new TextHttpResponseHandler() {
                // The server result is handled in this handler's two callbacks.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // The response must be JSON with string fields success and pkid. A missing
                        // field throws JSONException, which is only printed, so the screen stays
                        // open with no toast.
                        JSONObject responseAllJson = new JSONObject(responseString);
                        String success = responseAllJson.getString("success");
                        String pkid = responseAllJson.getString("pkid");
                        // On success, two events are posted for other screens, the shared
                        // picked-image list is cleared, a toast is shown and this screen finishes.
                        if (success.equals("true")) {
                            Event.ImageCropEvent event = new Event.ImageCropEvent();
                            event.setTag("imagecropclose");
                            EventBus.getDefault().post(event);//拍照，图片剪切两个界面一同关闭
                            myapp.getItemlist().clear();
                            makeText("发布成功");
                            Event.TipDialogEvent event1 = new Event.TipDialogEvent();
                            event1.setTag("pubsucc");
                            EventBus.getDefault().post(event1);//通知发布成功
                            finish();

                        }else {
                            // Any success value other than true tags head_string_txt with true and
                            // shows a failure toast. The screen stays open.
                            head_string_txt.setTag(true);
                            makeText("发布失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On a transport or HTTP failure the same tag and toast as a refused publish
                    // are used.
                    hideProgressDialog();
                    head_string_txt.setTag(true);
                    makeText("发布失败");
                }
            });

        } catch (Exception e) {
            // Errors thrown before the request is posted, such as a failure writing the page file,
            // end up here. They are only printed, no request is sent and no toast is shown.
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // The editor is hidden, emptied of child views and destroyed before this screen
        // unregisters from EventBus and calls super.
        if(mEditor!=null){
            mEditor.setVisibility(View.GONE);
            mEditor.removeAllViews();
            mEditor.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public String getActivityName() {
        // Same string as the act extra passed to the picker.
        return "HTMLEditorActivity";
    }
}
