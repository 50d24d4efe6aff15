/*
 * Stores incoming and outgoing chat messages and keeps a per-conversation summary row in step with
 * them. Incoming messages pass through mappingMessage, which downloads voice or video attachments
 * or assigns a local path for files, and then reaches addMessageList. addMessageList saves the raw
 * Message, updates or creates an ItemMessage summary keyed by group id or by sender for the
 * current profile id from SPUtils, and posts a NettyMessageEvent on EventBus. saveSendMessage does
 * similar bookkeeping for the user's own messages without touching unread counts. The remaining
 * helpers build a ChatingDetail from an event, read a video's duration, download a voice file
 * synchronously, and build line-segment coordinates.
 */
package com.welreno.slzb.netty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ChatingDetail;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.SentBody;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.FileCallBack;
import com.welreno.slzb.util.http.HttpBase;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ChatCommon {

    /**
     * Shared by addMessageList and saveSendMessage for both the Message table and the ItemMessage
     * summary table.
     */
    private DaoTable daoTable;
    /**
     * Used for PathUtil.initDirs, the download Toast and the fallback thumbnail resource inside
     * the download callbacks; getOfflineMessage and getChatingDetail use their own context
     * parameter instead.
     */
    private Context context;

    public ChatCommon(Context context, DaoTable daoTable) {
        this.daoTable = daoTable;
        this.context = context;
    }

    //上线后接收离线消息
    public void getOfflineMessage(Context context) {
        // Falls back to an empty string when no profile id is stored, and that value is still sent
        // as the account.
        String profileId = (String) SPUtils.get("profileid", "");

        SentBody s = new SentBody();
        s.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);
        s.put("account", profileId);
        CIMPushManager.sendRequest(context, s);
    }

    //接收消息入库
    public void addMessageList(Message msg) {
        System.out.println("ChatCommon addMessageList 接收到的消息===" + msg.getContent());
        try {

            // Set before the lookups so the registerId filters below and the saved rows are scoped
            // to the profile currently logged in.
            msg.setRegisterId((String) SPUtils.get("profileid", ""));
            ItemMessage im = new ItemMessage(msg);
            // A non-empty group id selects the group branch, with one summary per group and
            // profile; otherwise the summary is keyed by the sender.
            if (!TextUtils.isEmpty(msg.getGroupId())) {


                List<ItemMessage> oldmessList1 = daoTable.selector(ItemMessage.class).where("groupId", "=", msg.getGroupId())
                        .and("registerId", "=", msg.getRegisterId()).findAll();

                // Only the first matching row is updated, and each incoming message raises its
                // unread count by one; for example, 2 becomes 3.
                if (oldmessList1 != null && oldmessList1.size() > 0) {

                    ItemMessage oldmsg = oldmessList1.get(0);
                    oldmsg.setUnreadMsgCount(oldmsg.getUnreadMsgCount() + 1);
                    oldmsg.setTimestamp(msg.getTimestamp());
                    oldmsg.setContent(msg.getContent());

                    oldmsg.setFromUserAvatar(msg.getFromUserAvatar());
                    oldmsg.setToUserAvatar(msg.getToUserAvatar());
                    oldmsg.setFromNickName(msg.getFromNickName());
                    oldmsg.setToNickName(msg.getToNickName());
                    oldmsg.setMsgType(msg.getMsgType());
                    oldmsg.setRegisterId(msg.getRegisterId());

                    oldmsg.setGroupId(msg.getGroupId());
                    oldmsg.setGroupName(msg.getGroupName());
                    oldmsg.setGroupUserHeads(msg.getGroupUserHeads());
                    oldmsg.setGroupUserNames(msg.getGroupUserNames());

                    daoTable.saveOrUpdate(oldmsg);

                } else {

                    daoTable.save(im);
                }

            } else {

                // A private chat matches a summary whose groupId is null, empty or the literal
                // text "null", so rows stored in any of these three forms are found.
                List<ItemMessage> oldmessList2 = daoTable.selector(ItemMessage.class).where("sender", "=", msg.getSender())
                        .and("registerId", "=", msg.getRegisterId()).and(WhereBuilder.b("groupId", "=", null).or("groupId", "=", "")
                                .or("groupId", "=", "null")).findAll();
                if (oldmessList2 != null && oldmessList2.size() > 0) {

                    ItemMessage oldmsg = oldmessList2.get(0);
                    oldmsg.setUnreadMsgCount(oldmsg.getUnreadMsgCount() + 1);
                    oldmsg.setTimestamp(msg.getTimestamp());
                    oldmsg.setContent(msg.getContent());

                    oldmsg.setFromUserAvatar(msg.getFromUserAvatar());
                    oldmsg.setToUserAvatar(msg.getToUserAvatar());
                    oldmsg.setFromNickName(msg.getFromNickName());
                    oldmsg.setToNickName(msg.getToNickName());
                    oldmsg.setMsgType(msg.getMsgType());
                    oldmsg.setRegisterId(msg.getRegisterId());
                    // Unlike the group branch, no group fields are copied here.
                    daoTable.saveOrUpdate(oldmsg);

                } else {

                    daoTable.save(im);
                }
            }


            // The raw message is saved after the summary in both branches, and the event carries
            // the newly built im even when an existing row was updated instead.
            daoTable.save(msg);
            Event.NettyMessageEvent ne = new Event.NettyMessageEvent();
            ne.setTag("newInstationMessage");
            ne.setMessageobj(msg);
            ne.setItemMessage(im);
            EventBus.getDefault().post(ne);

        } catch (Exception e) {

            // Any failure in a lookup or a save is only printed, and the event above is then never
            // posted for this message.
            e.printStackTrace();
        }
    }

    //消息映射（为接收的语音、视频、文件添加本地地址）
    public void mappingMessage(final Message msg) {
        try {
            if (msg.getMsgType() == 4) {// 语音
                // Directories are initialised for the receiver before any media path is read; if
                // pathInside rejects the file name, the outer catch swallows it and the message is
                // never stored.
                PathUtil.getInstance().initDirs(null, msg.getReceiver(),
                        context);
                String voiceName = msg.getFile();
                final String savePath = pathInside(PathUtil.getInstance().getVoicePath(), voiceName);

                System.out.print("下载成功2:" + msg.getContent());
                FileCallBack callback = new FileCallBack<File>() {

                    @Override
                    public void onSuccess(File result) {
                        super.onSuccess(result);
                        // On success the remote URL in content is replaced by the local absolute
                        // path, and the listened flag is reset.
                        msg.setIsListened(false);
                        msg.setContent(result.getAbsolutePath());
                        addMessageList(msg);
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {

                        super.onError(t, isOnCallback);
                        // A failed download still stores the message, with content left as the
                        // remote URL.
                        addMessageList(msg);
                    }
                };

                // Storing happens in the callback, not here, so the message reaches the database
                // only after the download finishes or fails.
                HttpBase.DownLoadFile(msg.getContent(), savePath,callback);


            } else if (msg.getMsgType() == 5) {// 视频

                PathUtil.getInstance().initDirs(null, msg.getReceiver(),
                        context);
                String videoName = msg.getFile();
                final String savePath = pathInside(PathUtil.getInstance().getVideoPath(), videoName);
                FileCallBack callback = new FileCallBack<File>() {

                    @Override
                    public void onSuccess(File result) {
                        super.onSuccess(result);
                        Toast.makeText(context, UIUtils.getString(R.string.main_download_success), Toast.LENGTH_LONG).show();

                        String videoSavePath = result.getAbsolutePath();
                        msg.setIsListened(false);
                        msg.setContent(videoSavePath);

                        // The thumbnail name gets the current millisecond time, so repeated videos
                        // do not overwrite each other's thumbnails.
                        File file = new File(PathUtil.getInstance()
                                .getImagePath(), "thvideo" + System.currentTimeMillis());
                        FileOutputStream fos = null;
                        Bitmap bitmap = null;
                        try {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            bitmap = ThumbnailUtils.createVideoThumbnail(videoSavePath,
                                    3);
                            // If the platform cannot extract a frame, the app's default video icon
                            // is written as the thumbnail instead.
                            if (bitmap == null) {
                                EMLog.d("chatactivity",
                                        "problem load video thumbnail bitmap,use default icon");
                                bitmap = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.app_panel_video_icon);
                            }
                            fos = new FileOutputStream(file);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The bitmap is recycled only after it has been compressed to the
                            // file.
                            if (bitmap != null)
                                bitmap.recycle();
                        }
                        int videolean = getvideoTimeLength(videoSavePath);
                        msg.setLocalThumb(file.getAbsolutePath());
                        msg.setVideoFileLength(new File(videoSavePath).length());
                        // The duration is in milliseconds and is turned into whole seconds by
                        // integer division, for example 12500 becomes 12; a failed read gives 0.
                        msg.setLength(videolean / 1000);
                        msg.setLocalUrl(videoSavePath);
                        addMessageList(msg);

                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        super.onError(t, isOnCallback);
                        // As with voice, a failed video download still stores the message
                        // unchanged.
                        addMessageList(msg);

                    }
                };

                HttpBase.DownLoadFile(msg.getContent(), savePath,callback);

            } else if (msg.getMsgType() == 3) {// 文件

                PathUtil.getInstance().initDirs(null, msg.getReceiver(),
                        context);
                // File messages are not downloaded here; only the local target path is computed
                // and stored.
                msg.setLocalUrl(pathInside(PathUtil.getInstance().getFilePath(), msg.getFileName()));
                addMessageList(msg);
            } else {
                addMessageList(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both paths are canonicalised and the target must lie strictly below the base. For example,
     * dir "/d/voice" with name "../x" resolves to "/d/x", which does not start with "/d/voice/",
     * so an IOException is thrown. The returned path is the joined, non-canonical string.
     */
    private static String pathInside(Object dir, String name) throws IOException {
        String path = dir + "/" + name;
        // dir is an Object and is turned into text, so either a File or a String works here.
        String base = new File(String.valueOf(dir)).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return path;
    }

    /**
     * Returns the duration in milliseconds, or 0 when the source cannot be opened or the duration
     * metadata is missing, because Integer.valueOf(null) throws and is caught.
     */
    public int getvideoTimeLength(String url) {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            duration = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            Log.e("", "MediaMetadataRetriever exception " + ex);
        } finally {
            try {
                // The retriever is released on both paths so its native resources are freed even
                // after a failure.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Copies the event's fields into a new ChatingDetail. When flag is true, createTime is the
     * local time now; otherwise it is the event's send time. Any exception is printed and the
     * partly filled object is still returned.
     */
    public ChatingDetail getChatingDetail(Context context, Event.NettyMessageEvent ne, boolean flag) {
        ChatingDetail chat = new ChatingDetail();
        try {

            // With this pattern, hour, minute and second are written without zero padding.
            SimpleDateFormat timeformat = new SimpleDateFormat(
                    "yyyy-MM-dd H:m:s");
            chat.setContent(ne.getMessage());
            chat.setFormid(ne.getFrompfid());
            chat.setFromname(ne.getFromname());
            chat.setMsgtype(ne.getMessagetype());
            chat.setHeadimg(ne.getHeadimg());
            chat.setMsgid(ne.getMessid());
            chat.setSendtime(ne.getSendtime());
            chat.setByteData(ne.getByteData());
            chat.setRole(ne.getRole());
            chat.setFiletype(ne.getFiletype());
            chat.setFilePath(ne.getFilePath());
            chat.setVoicetime(ne.getVoicetime());
            chat.setProductId(ne.getProductId());

            if (flag)
                chat.setCreateTime(timeformat.format(new Date()));
            else
                chat.setCreateTime(ne.getSendtime());
            chat.setProductImg(ne.getProductImg());
            String myid = (String) SPUtils.get(
                    "profileid", "");
            // The conversation key is the store id followed by the user's own profile id, or the
            // sender's pfid followed by it when there is no store id; for example, "s1" and "p9"
            // give "s1p9".
            if (ne.getStoreid() != null && !ne.getStoreid().equals("")) {
                chat.setFromtoid(ne.getStoreid() + myid);//根据storeid生成fromtoid
            } else {
                chat.setFromtoid(ne.getFrompfid() + myid);//根据pfid生成fromtoid
            }
            if (ne.getMessagetype().equals("pic")) {//获取图片的宽高
                // The whole image is decoded only to read its size and is then recycled; a null
                // bitmap throws and leaves the size unset.
                Bitmap bitmap = BitmapUtils.getLoacalBitmap(ne.getFilePath());
                int imgWidth = bitmap.getWidth();
                int imgHeight = bitmap.getHeight();
                bitmap.recycle();
                chat.setImgHeight(imgHeight);
                chat.setImgWidth(imgWidth);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chat;
    }

    public ArrayList<float[]> getPointList() {

        // Start points of the segments; this list and points1 below both hold 24 entries, and each
        // is paired with the entry at the same index.
        List<Point> points = new ArrayList<Point>();
        points.add(new Point(240 * 1, 80 * 1));
        points.add(new Point(270 * 1, 80 * 1));
        points.add(new Point(265 * 1, 103 * 1));

        points.add(new Point(255 * 1, 65 * 1));
        points.add(new Point(275 * 1, 80 * 1));
        points.add(new Point(275 * 1, 80 * 1));

        points.add(new Point(302 * 1, 80 * 1));
        points.add(new Point(275 * 1, 107 * 1));

        points.add(new Point(320 * 1, 70 * 1));
        points.add(new Point(313 * 1, 80 * 1));

        points.add(new Point(330 * 1, 63 * 1));
        points.add(new Point(315 * 1, 87 * 1));

        points.add(new Point(330 * 1, 80 * 1));
        points.add(new Point(315 * 1, 100 * 1));

        points.add(new Point(330 * 1, 90 * 1));
        points.add(new Point(315 * 1, 110 * 1));

        points.add(new Point(345 * 1, 65 * 1));
        points.add(new Point(357 * 1, 67 * 1));
        points.add(new Point(363 * 1, 103 * 1));

        points.add(new Point(375 * 1, 80 * 1));
        points.add(new Point(375 * 1, 80 * 1));
        points.add(new Point(425 * 1, 80 * 1));

        points.add(new Point(380 * 1, 95 * 1));
        points.add(new Point(400 * 1, 63 * 1));

        List<Point> points1 = new ArrayList<Point>();
        points1.add(new Point(270 * 1, 80 * 1));
        points1.add(new Point(270 * 1, 110 * 1));

        points1.add(new Point(270 * 1, 110 * 1));
        points1.add(new Point(250 * 1, 110 * 1));
        points1.add(new Point(275 * 1, 107 * 1));

        points1.add(new Point(302 * 1, 80 * 1));
        points1.add(new Point(302 * 1, 107 * 1));
        points1.add(new Point(302 * 1, 107 * 1));

        points1.add(new Point(340 * 1, 70 * 1));
        points1.add(new Point(360 * 1, 80 * 1));

        points1.add(new Point(330 * 1, 80 * 1));
        points1.add(new Point(340 * 1, 87 * 1));

        points1.add(new Point(315 * 1, 100 * 1));
        points1.add(new Point(345 * 1, 98 * 1));

        points1.add(new Point(330 * 1, 120 * 1));
        points1.add(new Point(345 * 1, 108 * 1));

        points1.add(new Point(360 * 1, 120 * 1));
        points1.add(new Point(363 * 1, 75 * 1));
        points1.add(new Point(345 * 1, 117 * 1));

        points1.add(new Point(380 * 1, 95 * 1));

        points1.add(new Point(425 * 1, 80 * 1));
        points1.add(new Point(420 * 1, 95 * 1));
        points1.add(new Point(420 * 1, 95 * 1));

        points1.add(new Point(400 * 1, 120 * 1));

        ArrayList<float[]> pointList = new ArrayList<float[]>();
        // The minimum is taken over the start points only, which come to x 240 and y 63; the end
        // points are never smaller, so no shifted coordinate is negative.
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            minx = Math.min(points.get(i).x, minx);
            miny = Math.min(points.get(i).y, miny);
        }

        // 每条线段：起点取自 points，终点取自 points1，坐标平移到以最小点为原点
        for (int i = 0; i < points1.size(); i++) {
            // Each entry is {x1, y1, x2, y2}; for example, the first pair (240,80) to (270,80)
            // becomes {0, 17, 30, 17}.
            pointList.add(new float[]{points.get(i).x - minx,
                    points.get(i).y - miny, points1.get(i).x - minx,
                    points1.get(i).y - miny});
        }
        return pointList;
    }

    /**
     * 下载说话文件
     *
     * @param remoteUrl
     * @param filePath
     */
    public void dowloadVoiceFile(String remoteUrl, String filePath) {
        // Runs synchronously on the calling thread and copies the stream in 1 KB chunks; the
        // content length is only printed. On failure the error is printed and a partial file may
        // remain.
        try {
            URL url = new URL(remoteUrl);
            URLConnection connection = url.openConnection();
            int length = connection.getContentLength();
            System.out.println("长度 :" + length);
            InputStream input = connection.getInputStream();
            OutputStream output = null;
            try {
                byte[] bytes = new byte[1024];
                int read = 0;
                output = new FileOutputStream(filePath);
                while ((read = input.read(bytes)) != -1) {
                    output.write(bytes, 0, read);
                }
            } finally {
                // The nested finally closes the input even if closing the output throws.
                try {
                    if (output != null)
                        output.close();
                } finally {
                    input.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存发送的消息
     *
     * @param content
     * @param mid
     * @param groupId
     * @param groupName
     * @param groupUserHeads
     * @param avatar
     * @param sender         当前用户
     * @param receiver       对方
     * @param cavatar        当前用户头像地址
     * @param nickName       当前用户昵称
     * @param messageType    消息类型
     */
    public void saveSendMessage(String content, String mid, String groupId, String groupName, String groupUserHeads,
                                String avatar, String sender, String receiver, String cavatar, String nickName,
                                int messageType) {


        Message msg = new Message();
        msg.setContent(content);
        msg.setIsSend(true);
        msg.setMid(mid);
        msg.setFromUserAvatar(avatar);
        msg.setToUserAvatar(avatar);
        msg.setType("0");
        msg.setSender(sender);
        msg.setReceiver(receiver);
        msg.setState(3);
        msg.setMsgType(messageType);
        if (TextUtils.isEmpty(groupId)) {

            msg.setIsGroup(0);

        } else {
            msg.setIsGroup(1);
            msg.setGroupId(groupId);
        }
        System.out.println("sendmid:" + mid);

        try {

            msg.setRegisterId((String) SPUtils.get("profileid", ""));
            // Here the raw message is saved before the summary, the reverse of the order in
            // addMessageList.
            daoTable.save(msg);
            ItemMessage im = new ItemMessage(msg);

            // Same condition as the isEmpty check above: null or empty means a private chat.
            if (groupId == null || groupId.equals("")) {

                // Incoming summaries are keyed by the other party in the sender column, so the
                // user's own message looks up its receiver there; only null or empty groupId match
                // here, not the text "null".
                List<ItemMessage> oldmessList2 = daoTable.selector(ItemMessage.class).where("sender", "=", msg.getReceiver())
                        .and("registerId", "=", msg.getRegisterId()).and(WhereBuilder.b("groupId", "=", null).or("groupId", "=", "")).findAll();

                if (oldmessList2 != null && oldmessList2.size() > 0) {

                    ItemMessage oldmsg = oldmessList2.get(0);
                    // The summary's time is set to now and its unread count is left as it was.
                    oldmsg.setTimestamp(new Date().getTime());
                    oldmsg.setContent(msg.getContent());
                    oldmsg.setMsgType(msg.getMsgType());
                    oldmsg.setIsSend(msg.getIsSend());
                    oldmsg.setRegisterId(msg.getRegisterId());
                    daoTable.saveOrUpdate(oldmsg);

                } else {

                    // Sender and receiver are swapped so the new row is keyed by the other party,
                    // the same way addMessageList keys incoming summaries.
                    im.setSender(msg.getReceiver());
                    im.setReceiver(msg.getSender());

                    im.setFromUserAvatar(cavatar);
                    im.setToUserAvatar(msg.getToUserAvatar());

                    im.setFromNickName(nickName);
                    im.setToNickName(msg.getToNickName());
                    // The user's own message never counts as unread.
                    im.setUnreadMsgCount(0);

                    daoTable.save(im);
                }
            } else {

                List<ItemMessage> oldmessList1 = daoTable.selector(ItemMessage.class).where("groupId", "=", msg.getGroupId())
                        .and("registerId", "=", msg.getRegisterId()).findAll();

                if (oldmessList1 != null && oldmessList1.size() > 0) {

                    ItemMessage oldmsg = oldmessList1.get(0);
                    oldmsg.setTimestamp(new Date().getTime());
                    oldmsg.setContent(msg.getContent());
                    oldmsg.setMsgType(msg.getMsgType());
                    oldmsg.setIsSend(msg.getIsSend());
                    oldmsg.setRegisterId(msg.getRegisterId());
                    daoTable.saveOrUpdate(oldmsg);

                } else {

                    im.setSender(msg.getReceiver());
                    im.setReceiver(msg.getSender());

                    im.setFromUserAvatar(cavatar);
                    im.setToUserAvatar(msg.getToUserAvatar());

                    im.setFromNickName(nickName);
                    im.setToNickName(msg.getToNickName());
                    im.setUnreadMsgCount(0);

                    im.setGroupId(groupId);
                    im.setGroupName(groupName);
                    im.setGroupUserNames(groupName);
                    im.setGroupUserHeads(groupUserHeads);

                    daoTable.save(im);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; if saving the raw message fails, no summary is written
            // either.
            e.printStackTrace();
        }
    }
}
