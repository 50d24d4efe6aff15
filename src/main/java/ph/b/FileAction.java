/*
 * Stores and reads whole text files by name in the app's private files directory. writer replaces
 * the entire content on each call. reader returns the content decoded as UTF-8, or an empty string
 * when the file is absent.
 */
package ph.b;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存配置文件表
 * <p>
 * 存储路径: 应用/data 下
 */
public class FileAction {
    /**
     * 写文件
     *
     * @param name    文件的名称
     * @param data    数据
     */
    public void writer(Context context, String name, String data) throws IOException {
        // 使用FileOutputStream写入, 覆盖原有数据
        FileOutputStream out = null;
        try {
            // 获取文件的路径  path/xxx.txt
            String path = context.getFilesDir().getAbsolutePath() + File.separator + name;

            // 如果不存在文件, 就新建这个文件.
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append mode truncates the file, so writing "5" over "12" leaves "5".
            out = new FileOutputStream(path);
            out.write(data.getBytes());
        } catch (Exception e) {
            throw e;
        } finally {
            // out stays null if the stream never opened; a failure while closing propagates as
            // IOException.
            if (out != null) {

                out.close();
            }
        }
    }

    /***
     * 读文件
     * @param name 文件名称
     * @return String 返回读取到的数据、
     */
    public String reader(Context context, String name) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[1024];
        FileInputStream fis = null;
        try {
            // 1. 获取文件

            // 获取文件的路径  files/xxx.txt
            String path = context.getFilesDir().getAbsolutePath() + File.separator + name;

            // 如果不存在文件, 返回空
            File file = new File(path);
            // A missing file and an empty file both yield "", which isCachePage treats as no
            // stored version.
            if (!file.exists()) {
                return "";
            }
            // 2. 使用InputStream按1024字节分块读取
            fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = fis.read(b);
            // read returns -1 at the end of the stream. The bytes are collected first and decoded
            // once, so a UTF-8 character split across two 1024-byte chunks stays intact.
            while (len > 0) {
                bos.write(b, 0, len);
                len = fis.read(b);
            }
            sb.append(new String(bos.toByteArray(), "utf-8"));
        } catch (Exception e) {
            throw e;
        } finally {
            // 3. 记得在finally下，关闭流
            if (fis != null) {
                fis.close();
            }
        }
        return sb.toString();
    }
}
