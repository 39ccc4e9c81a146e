/*
 * Downloads one fixed resource into memory while recording progress in a caller-supplied
 * DownloadProgress. downloadFile reads DOWNLOAD_URLS[0] and sizes its buffer from the announced
 * content length. As each byte arrives it updates downloadedBytes and speed, and it records the
 * start and end times around the read loop.
 */
package com.ellario.tvhot.util;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

    //定义下载资源地址
    public static final String[] DOWNLOAD_URLS = {"https://n.sinaimg.cn/tech/20170424/iV6S-fyepses7937253.gif?_v=1547612631869"};

    /**
     * 测试下载大文件，测下载的速度
     */
    public static byte[] downloadFile(String urlStr, DownloadProgress state) {
        InputStream inputStream = null;
        byte[] imgdata = null;
        int size = 0;
        String url = DOWNLOAD_URLS[0];

        try {
            Log.d("URL:", url);
            URL fileUrl = new URL(url);
            URLConnection urlConnection = fileUrl.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            // A response without a length gives -1 here; the array allocation below then throws,
            // the catch logs it and null is returned.
            size = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();

            state.totalBytes = size;
            imgdata = new byte[size];
            TvLog.logError("DownloadTask: getFileFromUrl size = " + size);

            long start_time = System.currentTimeMillis();
            state.startTime = start_time;

            int index = 0;
            // Each call reads one byte; the int result (0 to 255, or -1 at end) reuses the size
            // variable.
            while ((size = inputStream.read()) != -1) {
                state.downloadedBytes += 1;
                long current_time = System.currentTimeMillis();
                long time_period = current_time - start_time;
                if (time_period == 0) {
                    state.speed = 1000L;
                } else {
                    // The division truncates before scaling: 5,000 bytes in 3 ms gives 1,666, then
                    // 1,666,000.
                    state.speed = 1000L * (state.downloadedBytes / time_period);
                }
                // Bytes beyond the announced length still count toward downloadedBytes but are not
                // stored.
                if (index < imgdata.length) {
                    imgdata[index] = (byte) size;
                    index++;
                }
            }

            state.endTime = System.currentTimeMillis();

        } catch (Exception e) {
            Log.e("exception : ", "" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("exception : ", e.getMessage());
                }
            }
        }

        return imgdata;
    }


}
