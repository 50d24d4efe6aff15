// Stand-in for the Easemob chat SDK's PathUtil (com.easemob.util), as ChatCommon calls it: the
// folders where a chat user's received voice, video, file and image attachments are kept:
// <app files>/<appKey>/<user>/voice|video|file|image (appKey "default" when none is given),
// made by initDirs.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File voicePath;
    private File videoPath;
    private File filePath;
    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public synchronized void initDirs(String appKey, String user, Context context) {
        File base = new File(new File(context.getFilesDir(), appKey == null ? "default" : appKey), user == null ? "" : user);
        voicePath = dir(base, "voice");
        videoPath = dir(base, "video");
        filePath = dir(base, "file");
        imagePath = dir(base, "image");
    }

    private static File dir(File base, String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    public synchronized File getVoicePath() {
        return voicePath;
    }

    public synchronized File getVideoPath() {
        return videoPath;
    }

    public synchronized File getFilePath() {
        return filePath;
    }

    public synchronized File getImagePath() {
        return imagePath;
    }
}
