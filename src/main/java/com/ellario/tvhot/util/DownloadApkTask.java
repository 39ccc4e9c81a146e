/*
 * Background task that downloads an APK from a URL into a fixed file name in a given folder,
 * reporting progress while bytes are copied. doInBackground returns null on success or the caught
 * exception, and onSuccess turns that into the listener's onSuccess or onFailure.
 */
package com.ellario.tvhot.util;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadApkTask extends TaskRunner.Task {
    private DownloadListener listener;
    /**
     * installApk builds its path from this same name, so the two must agree.
     */
    public static String APK_FILE_NAME = "tvHot.apk";//保存到本地的APK文件名字
    private String url;
    private String saveDir;

    public DownloadApkTask(String saveDir,String url,DownloadListener listener){
        this.url = url;
        this.saveDir = saveDir;
        this.listener = listener;
    }
    /**
     * 下载方法
     */
    @Nullable
    @Override
    public Object doInBackground() {
        OutputStream os = null;
        InputStream is = null;
        int totalByte = 0; // 总共的字节数
        byte[] buffer = new byte[4096];
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            File file = new File(saveDir, APK_FILE_NAME);
            // Opening the stream creates or truncates the file, so an earlier download is
            // overwritten.
            os = new FileOutputStream(file);
            is = connection.getInputStream();
            // getInputStream has already connected, so this call has no further effect.
            connection.connect();
            // -1 when the server sends no length, which turns off the progress reports below.
            totalByte = connection.getContentLength(); // 获取文件总大小
            TvLog.logError("totalFileLength" + totalByte);

            long start = System.currentTimeMillis();
            long finished = 0;
            int byteTemp = 0;
            int progress;
            while ((byteTemp = is.read(buffer)) != -1) {
                finished += byteTemp;
                if (listener != null && totalByte > 0) {
                    // Long arithmetic avoids overflow: 2,048,000 of 4,096,000 bytes gives 50.
                    progress = (int) (finished * 100 / totalByte);
                    listener.onProgress((int) finished,totalByte,progress);
                }
                os.write(buffer, 0, byteTemp);
            }
            TvLog.logError("getFinishedBytes: " + finished + "; time= " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            // The error goes on to onSuccess, which reports a failed download.
            e.printStackTrace();
            return e;
        } finally {
            // Close errors are ignored so they cannot replace the result.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    @Override
    public void onSuccess(@Nullable Object result) {
        TvLog.logError("DownloadTask APK onSuccess: ");
        // Any non-exception result, including null, counts as success.
        if (result instanceof Exception) {
            listener.onFailure();
            return;
        }
        listener.onSuccess();
    }

    public interface DownloadListener{
        void onSuccess(); // 完成后动作
        void onFailure(); // 下载失败
        void onProgress(int currentByte, int totalByte, int percent); // 进度
    }
}
