/*
 * Picks a storage directory and creates the fixed-size file that the upload speed test sends.
 * createPreallocatedFile asks getOrCreateDir for a test directory and reuses pf.txt there if it
 * exists. Otherwise it creates the file with a length of 512 KB.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageUtils {

    //磁盘存储目录
    private static final String fileSeparator = File.separator; // 文件路径分隔符
    private static String externalRoot = Environment.getExternalStorageDirectory() + StorageUtils.fileSeparator;
    private static String logDir = externalRoot + "tvHot/";
    private static String logName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-datalog.txt";
    private static String logFilePath = logDir + logName;

    /**
     * 获取文件目录缓存目录
     */
    public static String getOrCreateDir(Context context, String uniqueName) {
        String cachePath;
        // With external storage mounted, the directory is named after uniqueName under its root;
        // otherwise the app's private files directory is used and uniqueName plays no part.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + uniqueName;
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }

        File cacheDirFile = new File(cachePath);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }

        return cachePath;
    }


    public static String createPreallocatedFile(Context context) {
        RandomAccessFile randomAccessFile = null;
        try {
            String cacheDir = getOrCreateDir(context, "test");
            String dateItemFileName = cacheDir + File.separator + "pf.txt";
            File dateItemFile = new File(dateItemFileName);
            // An existing file is returned as it is, whatever its current length.
            if (dateItemFile.exists()) { //已经建好了
                return dateItemFile.getAbsolutePath();
            }

            randomAccessFile = new RandomAccessFile(dateItemFile, "rw");
            // 预分配大小
            randomAccessFile.setLength(512 * 1024);
            return dateItemFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty path makes SpeedTester skip its uploads.
            return "";
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
