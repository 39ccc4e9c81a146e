/*
 * Debug logger that sends messages to logcat under the TvHotLog tag and appends them to a dated
 * file on external storage. logError passes level 4 to log. log does nothing unless
 * setEnabled(true) was called; otherwise it finds the calling class and method from a stack trace
 * and hands the line to writeToFile.
 */
package com.ellario.tvhot.util;

import android.os.Environment;
import android.util.Log;

import app.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TvLog {

    public static boolean debugEnabled; // 是否开启debug
    /**
     * Shared across threads but used only inside the synchronized writeToFile, so one format call
     * runs at a time.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Error 等级Log
     */
    public static void logError(String message) {
        int logLevel = 4; // 4: error 等级
        log(logLevel, message);
    }

    /**
     * Log打印, 仅在开启debug时输出
     */
    private static void log(int level, String message) {
        if (!debugEnabled) {
            return;
        }
        StackTraceElement[] stacks = null;
        if (debugEnabled) {
            Throwable throwable = null;
            if (debugEnabled) {
                throwable = new Throwable();
            }
            if (throwable != null) {
                stacks = throwable.getStackTrace();
            }
        }

        String callerName = "N/A";
        if (debugEnabled) {
            // Frame 0 is log and frame 1 is logError, so frame 2 is the code that called logError;
            // calling log through a different depth would name the wrong caller.
            callerName = stacks != null ? stacks[2].getClassName() : "N/A";
        }
        String methodName = "N/A";
        if (debugEnabled) {
            methodName = stacks != null ? stacks[2].getMethodName() : "N/A";
        }

        // Drops the package, e.g. "com.ellario.tvhot.util.SpeedTester" becomes "SpeedTester".
        int dotIdx = callerName.lastIndexOf('.');
        if (dotIdx >= 0) {
            callerName = callerName.substring(dotIdx + 1);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(methodName).append("]  ").append(message);
        String str = callerName + "--" + buffer.toString();
        // Levels 1 to 4 map to info, debug, warn and error; any other level skips logcat but is
        // still written to the file.
        switch (level) {
            case 4:
                Log.e("TvHotLog", str);
                break;
            case 2:
                Log.d("TvHotLog", str);
                break;
            case 1:
                Log.i("TvHotLog", str);
                break;
            case 3:
                Log.w("TvHotLog", str);
                break;
        }

        // 写到文件中
        try {
            // A failed write only prints a stack trace; the IOException does not reach the caller.
            writeToFile(level, callerName, buffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * debug 开关
     */
    public static void setEnabled(boolean enable) {
        TvLog.debugEnabled = enable;
    }

    /**
     * 写Log到磁盘
     */
    private static synchronized void writeToFile(int level, String className, String info) throws IOException {
        // The method is synchronized, so lines from different threads are formatted and appended
        // one at a time, each as date,Class,[method]  message.
        String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dateString)
                .append(",")
                .append(className)
                .append(",")
                .append(info)
                .append("\n");

        String logString = stringBuilder.toString();
        // Without mounted external storage the line is dropped silently.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File targetDir = new File(sdCardDir, "/tvhot");
            if (!targetDir.exists()) {//判断文件目录是否存在
                targetDir.mkdirs();
            }

            // The file name comes from the value DeviceInfo.getDateInt returns, so each distinct
            // value starts a new file.
            String fileName = DeviceInfo.getInstance().getDateInt() + "-log.txt";

            //true表示在文件最后追加内容，false表示覆写文件
            FileOutputStream outputStream = new FileOutputStream(targetDir + "/" + fileName, true);
            try {
                outputStream.write(logString.getBytes());
            } finally {
                outputStream.close();
            }
        }
    }
}
