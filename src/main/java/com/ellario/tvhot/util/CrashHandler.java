/*
 * Replaces the process-wide uncaught exception handler so a crash is written to a log file before
 * the process is killed. init must run first: it stores the context used later for package info
 * and keeps the previous handler. On a crash, handleException prints the trace on a new thread,
 * gathers the app version and the android.os.Build fields into a shared map, and writes them with
 * the stack trace to a file named by time; uncaughtException then waits three seconds and kills
 * the process. The previous handler is called only when handleException returns false, which
 * happens only for a null throwable.
 */
package com.ellario.tvhot.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance = new CrashHandler();// CrashHandler实例
    private Context appContext;//程序的Context对象
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    /**
     * Hyphens instead of colons in the time part keep the pattern usable in file names.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");// 用于格式化日期,作为日志文件名的一部分
    /**
     * Reused across crashes; a repeated key overwrites its old value.
     */
    private Map<String, String> deviceInfo = new HashMap<>();// 用来存储设备信息和异常信息

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {}

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 收集设备信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if(null != packageInfo){
                // A missing version name is stored as the text "null".
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode+"";

                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler","an error occured when collect package info",e);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        // 通过java反射机制获取设备的信息，如硬件，设备商、版本号等
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Static Build fields are read with a null receiver; a field whose read or
                // toString fails is logged and skipped without stopping the loop.
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }
    /**
     * 初始化，注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     */
    public void init(Context appContext) {
        this.appContext = appContext;
        // Kept so a crash can still be passed on when handleException declines it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重载方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A null throwable with no previous handler also falls into the else branch and kills the
        // process.
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);//调用默认的handler来处理
        } else {
            // 等待一会再结束进程
            try {
                // Gives the printing thread and the file write time to finish before the process
                // ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     * @return true:处理了该异常信息;否则返回false
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // 在新线程中打印异常信息
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                throwable.printStackTrace();
                // loop() does not return, so this thread lives until the process is killed.
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo(appContext);
        // 保存日志文件
        String fileName = saveCrashInfoToFile(throwable);
        Log.d("CrashHandler", "handleException: " + fileName);
        return true;
    }

    //保存崩溃信息到文件
    private String saveCrashInfoToFile(Throwable throwable) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> mapEntry : deviceInfo.entrySet()) {
            String key = mapEntry.getKey();
            String value = mapEntry.getValue();
            stringBuffer.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();// 迭代栈队列把所有的异常信息写入writer中
        while (cause != null) {
            // Each cause is also printed on its own after the full trace.
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();// 记得关闭
        String result = writer.toString();
        stringBuffer.append(result);
        try {
            String fileName = this.dateFormat.format(new Date()) + ".log";
            // Nothing is written unless external storage is mounted, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String  path = Environment.getExternalStorageDirectory().getPath() + "/tvhot/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Files go to a tvhot folder at the external storage root, named by crash time.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(stringBuffer.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            Log.d("CrashHandler", "saveCrashInfo2File: " + fileName);
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler","an error occured while writing file...",e);
        }
        // Null only when building the path or writing failed.
        return null;
    }
}
