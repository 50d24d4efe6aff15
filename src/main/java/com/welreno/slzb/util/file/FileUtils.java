/*
 * Builds paths under a mewxh folder on external storage, creating each folder the first time it is
 * asked for, and deletes single files or whole folder trees. getPath turns a file or content Uri
 * into a filesystem path by reading the media store's DATA column. The instance getters and the
 * static ones share the same root through dir.
 */
package com.welreno.slzb.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 应用在存储卡上的目录（/mewxh/...）与文件操作
 */
public class FileUtils {

    /**
     * This is read once when the class loads, and every folder below is a child of it.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/mewxh";

    /**
     * Creates the folder, with any missing parents, on the first request and then returns its
     * path. The name may contain a slash, as for voice folders.
     */
    private static String dir(String name) {
        File dir = new File(ROOT, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** 拍照、证件照 */
    public String getImagePath() {
        return dir("image");
    }

    /** 裁剪与压缩后的临时图片 */
    public String getImageCropPath() {
        return dir("crop");
    }

    /** 发布用的图片 */
    public String getImagePublishPath() {
        return dir("publish");
    }

    /** 保存的二维码与分享图 */
    public String getImageQRPath() {
        return dir("qr");
    }

    /** 相机拍照 */
    public String getTakePhotoPath() {
        return dir("photo");
    }

    /** 图文编辑的临时图片 */
    public String getImageTextPath() {
        return dir("imagetext");
    }

    /** 图片滤镜的临时目录 */
    public static String getGPUImagePath() {
        return dir("gpuimage");
    }

    /** 聊天语音文件：voice/用户/文件名 */
    public String getVoice2File1aPath(String userpfid, String filename) {
        // The user's voice/<userpfid> folder is created through dir, but the file itself is not
        // created; only its path is returned.
        return new File(dir("voice/" + userpfid), filename).getPath();
    }

    public boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted, so a folder or a missing path gives false.
        return file.isFile() && file.delete();
    }

    /** 删除目录及其中的文件 */
    public boolean deleteFileDrid(String path) {
        return deleteDir(new File(path));
    }

    /**
     * Works depth first, removing children before their folder because a non-empty directory
     * cannot be deleted. The children's results are ignored; the return value only reports whether
     * the top entry itself was removed.
     */
    private static boolean deleteDir(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return file.delete();
    }

    /** Uri 对应的本地文件路径，取不到时返回 null */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks the provider for the DATA column only. A null cursor, an empty cursor, a -1
                // column index or an exception all end in null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return with the found
                // value.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
