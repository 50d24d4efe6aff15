// Stand-in for the Easemob chat SDK's PathUtil (com.easemob.util), as ChatCommon calls it: the
// per-user folders where received voice, video, image and file messages are kept, under the
// app's files folder (<files>/chat/<user>/voice, video, image, file).
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File voicePath;
    private File videoPath;
    private File imagePath;
    private File filePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** Makes the folders of that user; the app key is not used. */
    public void initDirs(String appKey, String user, Context context) {
        File base = new File(new File(context.getFilesDir(), "chat"), user == null ? "" : new File(user).getName());
        voicePath = folder(base, "voice");
        videoPath = folder(base, "video");
        imagePath = folder(base, "image");
        filePath = folder(base, "file");
    }

    private static File folder(File base, String name) {
        File folder = new File(base, name);
        folder.mkdirs();
        return folder;
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getVideoPath() {
        return videoPath;
    }

    public File getImagePath() {
        return imagePath;
    }

    public File getFilePath() {
        return filePath;
    }
}
