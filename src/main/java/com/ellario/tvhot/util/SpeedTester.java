/*
 * Measures upload speed by POSTing a preallocated local file to each test URL in parallel and
 * reporting the average rate to a Handler. start reads the stored ipa value and prepares the file.
 * If a network is available and this instance has not run yet, start calls runUploadTests on the
 * calling thread. That method hands one UploadTask per URL to a fixed pool of ten threads and
 * waits for the pool to terminate. reportResult then divides the shared byte and time totals by
 * the URL count and sends the formatted speed as message 2.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpeedTester {

    /**
     * 测试文件的url地址
     */
    public static final String[] TEST_URLS = {
            "https://mat1.gtimg.com/www/images/ind36.gif",
            "https://www.baidu.com/img/baidu_jgylogo3.gif"};

    /**
     * Set only once a run actually begins, so a start made while offline can be retried; the pool
     * is shut down after one run.
     */
    private boolean started = false;

    private String networkType;
    private String ipAttribution;
    private String postFilePath;
    private Context context;
    private Handler handler;
    private ThreadPoolExecutor executor;

    //总的数据量
    private volatile long totalPostBytes;
    //总上传时间
    private volatile long totalPostTime;

    public SpeedTester(Context context, Handler handler, DownloadProgress progress) {
        this.context = context;
        this.handler = handler;
        // Ten core and ten maximum threads with a queue of ten, so both tasks fit without waiting.
        executor = new ThreadPoolExecutor(10, 10, 2000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(10));
    }

    /**
     * Converts bytes and milliseconds into a per-second rate with a unit: 5,000 bytes in 2,000 ms
     * is 2,500 B/s, which is at least 1,024, so it prints as 2.44 KB/s. A value above 100 in its
     * unit is printed without decimals. Zero on either side gives "0".
     */
    public static String formatSpeed(long val, long time) {
        if (val == 0 || time == 0) {
            return "0";
        }
        long speed = val * 1000 / time;
        if (speed >= (1024 * 1024 * 1024)) { // GB/s
            return String.format("%.2f GB/s", (float) speed / (1024 * 1024 * 1024));
        } else if (speed >= 1024 * 1024) { // MB/s
            float f = (float) speed / (1024 * 1024);
            return String.format(f > 100 ? "%.0f MB/s" : "%.2f MB/s", f);
        } else if (speed >= 1024) { // KB/s
            float f = (float) speed / 1024;
            return String.format(f > 100 ? "%.0f KB/s" : "%.2f KB/s", f);
        } else {
            return String.format("%d B/s", speed);
        }
    }

    private void runUploadTests() {
        try {
            long startTime = System.currentTimeMillis();
            // Without a file path no uploads run, and the zeroed totals report "0".
            if (TextUtils.isEmpty(postFilePath)) {
                totalPostBytes = 0;
                totalPostTime = 0;
            } else {
                for (String url : TEST_URLS) {
                    executor.execute(new UploadTask(url));
                }
            }
            // Shutdown lets queued tasks finish but accepts no new ones, which is why isTerminated
            // can become true below.
            executor.shutdown();
            while (true) {
                try {
                    // 等待所有上传任务结束
                    while (!executor.isTerminated()) {
                    }
                    executor.shutdownNow();
                    reportResult();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                long end = System.currentTimeMillis();
                TvLog.logError("nettest_usetime = " + (end - startTime));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a Handler; otherwise the text goes to it as msg.obj with the given
     * what.
     */
    private void sendMessage(Handler handler, int what, String infoStr) {
        if (handler != null) {
            Message msg = Message.obtain(handler);
            msg.what = what;
            msg.obj = infoStr;
            msg.sendToTarget();
        }
    }

    private void reportResult() {
        // Averages over both URLs: totals of 1,048,576 bytes and 2,000 ms give 524,288 bytes in
        // 1,000 ms, sent as 512 KB/s.
        sendMessage(handler, 2, formatSpeed(totalPostBytes / TEST_URLS.length, totalPostTime / TEST_URLS.length));
    }

    public void start() {
        ipAttribution = PrefsHelper.getDefault(context).getString("ipa");

        //创建预先分配的上传文件
        postFilePath = StorageUtils.createPreallocatedFile(context);
        TvLog.logError("postFilePath : " + postFilePath);
        DeviceUtils.ensureFile(postFilePath);

        // The file is prepared on every call, even when the started flag below ends the call; an
        // empty path from StorageUtils makes runUploadTests skip the uploads.
        boolean isNetAvailable = NetUtils.isNetworkAvailable(context);
        if (!started) {
            if (isNetAvailable) {
                started = true;
                networkType = DeviceUtils.getNetworkType(context);
                TvLog.logError("NetworkType: " + networkType + "; IP_ATTRIBUTION: " + ipAttribution);
                // Runs on the calling thread and waits until every upload ends, so start blocks
                // for the whole test.
                runUploadTests();
            }
        }
    }

    /**
     * Inner class, so each task adds to the enclosing tester's totals; each uploads the same file
     * to its own URL.
     */
    class UploadTask extends TaskRunner.Task {
        String url;

        public UploadTask(String uploadUrl) {
            this.url = uploadUrl;
        }

        @Nullable
        @Override
        public Object doInBackground() {
            TvLog.logError("UploadTask: doInBackground url: " + url);

            long postFileLength = 0;
            DataOutputStream outputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                //接口的地址
                URL dataUrl = new URL(url);
                //打开连接
                long startTime = System.currentTimeMillis();
                // Timing starts before the connection opens, so connection setup is included.
                URLConnection conn = dataUrl.openConnection();
                conn.setRequestProperty("contentType", "utf-8");
                conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                //请求方式
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // With output enabled, an HTTP connection sends a POST; the body is the literal
                // _post_data= followed by the raw file bytes.
                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.writeBytes("_post_data=");
                FileInputStream fileInputStream = new FileInputStream(postFilePath);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                byte[] bytes = new byte[1024];
                int length;
                while ((length = bufferedInputStream.read(bytes)) != -1) {
                    // Only file bytes are counted, so the 512 KB file yields 524,288 and the 11
                    // prefix bytes are left out.
                    postFileLength += length;
                    outputStream.write(bytes, 0, length);
                    outputStream.flush();
                }
                // The request goes out only once its response is asked for, so the time covers
                // the server reading the whole body.
                conn.getInputStream().close();
                long endTime = System.currentTimeMillis();
                long psTime = endTime - startTime;

                // Both upload tasks add to the totals from their own pool threads.
                synchronized (SpeedTester.this) {
                    totalPostBytes += postFileLength;
                    totalPostTime += psTime;
                }

                TvLog.logError("postFileLength= " + postFileLength + " B ;" + "psTime= " + psTime + " ms");
            } catch (Exception e) {
                e.printStackTrace();
                totalPostBytes = 0;
                totalPostTime = 0;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e2) {
                        // Ignored
                    }
                }
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (Exception e2) {
                        // Ignored
                    }
                }
            }
            return null;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Only logs; results travel through the shared totals and reportResult.
            TvLog.logError("UploadTask: onSuccess ");

        }
    }

}
