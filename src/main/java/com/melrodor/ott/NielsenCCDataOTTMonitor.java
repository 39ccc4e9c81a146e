/*
 * Process-wide singleton that takes app status changes and monitoring records, starts and stops a
 * reporting manager, and buffers records until that manager reports success. beginMonitor stores
 * the context, the caller's handler, the device id and the product type, then starts OttManager
 * with a main-looper handler. When that handler receives code 200 it sets mSDKBegin, may insert a
 * run row, and flushes buffered records. Every manager message is forwarded to the caller's
 * handler. endMonitor finishes runs, clears the flag, stops the manager and drops the context and
 * handler.
 */
package com.melrodor.ott;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import app.db.OttDatabase;
import app.sdk.SdkManager;
import app.util.AppConfig;
import app.util.DeviceInfo;

import com.ellario.tvhot.util.PrefsHelper;
import com.ellario.tvhot.util.TvLog;
import com.melrodor.common.domain.DevRunInfo;
import com.melrodor.ott.report.OttManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NielsenCCDataOTTMonitor {


    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static NielsenCCDataOTTMonitor mNielsenCCDataOTTMonitor;


    private volatile static Handler mHandler;

    /**
     * Set only by the main-looper handler on code 200 and cleared by endMonitor. The monitor
     * methods use it to choose between buffering and sending.
     */
    private volatile static boolean mSDKBegin;

    public volatile Context mContext;

    // 外部参数传入
    private final static int STATUS_DEV_START = 1;//接收STATUS_DEV_START代表应用开始
    private final static int STATUS_DEV_END = 2;//接收STATUS_DEV_END代表应用停止
    public final static int STATUS_SDK_START = 3;
    private final static int STATUS_SDK_END = 4;
    private volatile static int mStatus;
    /**
     * Set when setDevStatus inserts a run after start. For the one hard-coded customer id, the
     * start handler then skips its own insert. Nothing shown resets it.
     */
    private volatile static boolean ISDEVBOOT;


    // 缓存监控数据
    private volatile static ArrayList<HashMap<String, String>> monitorDatas = new ArrayList<HashMap<String, String>>();
    private volatile static ArrayList<String> datas = new ArrayList<String>();


    private NielsenCCDataOTTMonitor() {
    }

    /***
     * 校验监控数据
     */
    private synchronized void checkMonitorData() {

        // Mapped records go out before string records. Each list is cleared after its loop, so a
        // buffered record is flushed only once. The monitor calls take the same lock, so a record
        // is either buffered before this flush or sent directly after it.
        if (monitorDatas.size() > 0) {
            for (HashMap<String, String> map : monitorDatas) {
                SdkManager.getInstance().sendMappedRecord(map);
            }
            monitorDatas.clear();
        }
        if (datas.size() > 0) {
            for (String s : datas) {
                SdkManager.getInstance().saveRecord(s);
            }
            datas.clear();
        }

    }

    /***
     * 获取NielsenCCDataOTTMonitor单例
     */
    public static NielsenCCDataOTTMonitor getInstance() {
        if (null == mNielsenCCDataOTTMonitor) {
            synchronized (NielsenCCDataOTTMonitor.class) {
                if (null == mNielsenCCDataOTTMonitor) {
                    mNielsenCCDataOTTMonitor = new NielsenCCDataOTTMonitor();
                }
            }
        }
        return mNielsenCCDataOTTMonitor;
    }

    /**
     * 向DB 插入Run 数据
     */
    private void insertDevRunInfo() {
        // A new run ends where it starts; finishRuns later writes its real end time.
        String timestamp = DeviceInfo.getInstance().getTimestamp();
        DevRunInfo devRunInfo = new DevRunInfo();
        devRunInfo.setRunStatus(0);
        devRunInfo.setDeviceModel("G2");
        devRunInfo.setStartTime(timestamp);
        devRunInfo.setEndTime(timestamp);
        devRunInfo.setDeviceType("TV");
        OttDatabase.getInstance().insertRun(devRunInfo);
    }

    /**
     * 发送系统消息
     */
    private void sendBackHandlerMsg(int status, Object msg) {
        if (mHandler != null) {
            // Message.obtain with the handler sets the target, so sendToTarget delivers to the
            // caller's handler. Messages are dropped when no handler was given or after
            // endMonitor.
            Message message = Message.obtain(mHandler);
            message.what = status;
            message.obj = msg;
            message.sendToTarget();
        }
    }

    /**
     * 更新 run 数据的状态
     */
    private void updateDevRunStatus() {
        String curtime = DeviceInfo.getInstance().getTimestamp();
        OttDatabase.getInstance().finishRuns(curtime);
        OttDatabase.getInstance().markRunsUploaded();
    }

    /**
     * 此方法为公开的API
     */
    public void beginMonitor(Context context, @Nullable Handler handler, String deviceID) {
        if (mSDKBegin) {
            return;
        }
        mContext = context.getApplicationContext();
        mHandler = handler;
        // 初始化设备唯一ID

        AppConfig.uid = deviceID;
        AppConfig.productType = DeviceInfo.getInstance().getSystemProperty(mContext, "ro.product.type");
        // A product type of "BOX" gives deviceType 2; any other value gives 1.
        if (AppConfig.productType.equals("BOX")) {
            AppConfig.deviceType = 2; // 设置设备的类型
        } else {
            AppConfig.deviceType = 1;
        }
        PrefsHelper.getDefault(mContext).putString("did", deviceID);
        PrefsHelper.getDefault(mContext).putInt("dt", AppConfig.deviceType);

        OttManager.getInstance().start(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only code 200 marks the start as done. Other codes are just forwarded.
                if (msg.what == 200) {
                    TvLog.logError("sdk Begin init: true ");
                    mSDKBegin = true; // 更改SDK启动标志
                    // For every customer id except the hard-coded one, each successful start
                    // inserts a run row. For that id, a row is inserted only if setDevStatus
                    // already reported a device start and has not inserted one itself.
                    if (!AppConfig.customerId.equals("C2014082201")) {
                        insertDevRunInfo();
                    } else {
                        if (mStatus == STATUS_DEV_START && !ISDEVBOOT) {
                            insertDevRunInfo();
                        }

                    }
                    // Runs after the flag is set, so records passed in during the flush go
                    // straight to SdkManager.
                    checkMonitorData();// 校验并保存未插入监控的记录
                }
                sendBackHandlerMsg(msg.what, msg.obj);
                super.handleMessage(msg);
            }
        });


    }

    /**
     * 此方法为公开的API
     * 应用程序退出Monitor
     */
    public void endMonitor() {

        if (!mSDKBegin) { // 如果sdk没有初始化则直接跳过
            return;
        }
        // For the hard-coded customer id, runs are finished only through setDevStatus with the end
        // status.
        if (!AppConfig.customerId.equals("C2014082201")) {
            updateDevRunStatus();
        }
        // Cleared before stopping, so later monitor calls buffer again.
        mSDKBegin = false;
        OttManager.stop();
        if (mContext != null) {
            mContext = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * 此方法为公开的API 获取customerID参数
     */
    public String getCustomerID() {
        return AppConfig.customerId;
    }

    /**
     * 此方法为公开的API 获取设备标识符
     */
    public String getGuid() {
        // Returns "" before beginMonitor or after endMonitor, when no context is held.
        if (mContext == null) {
            return "";
        }
        return DeviceInfo.getInstance().getGuid(mContext);
    }


    /**
     * 监控数据,参数格式为String
     */
    public synchronized void monitor(String record) {
        if (!mSDKBegin) {
            datas.add(record);
            return;
        }
         SdkManager.getInstance().saveRecord(record);
    }

    /**
     * 此方法为公开的API 设置具体参数
     */
    public void setClientID(String customer) {
        AppConfig.customerId = customer;
    }

    /***
     * 此方法为公开的API 是否开启测试模式
     */
    public void setDebug(boolean isDebug) {
        TvLog.setEnabled(isDebug);
    }

    /**
     * 此方法为公开的API
     * 设备状态改变
     */
    public void setDevStatus(int status) {
        // Status is stored even before start. A device start inserts a run only once the manager
        // has started, while a device end finishes runs in any state. uploadRunLog is called for
        // every status.
        mStatus = status;
        if (mStatus == STATUS_DEV_START && mSDKBegin) { // DEV_STATUS 为STATUS_DEV_START 时 ，且SDK已经初始化完成
            ISDEVBOOT = true;
            insertDevRunInfo();
        }
        if (mStatus == STATUS_DEV_END) {
            updateDevRunStatus();
        }

        SdkManager.getInstance().uploadRunLog();
    }

    /***
     * 监控数据,参数格式为HashMap
     */
    public synchronized void monitor(HashMap<String, String> record) {
        // A null map is rejected with code 112 before any buffering.
        if (null == record) {
            sendBackHandlerMsg(112, "monitor data is null");
            return;
        }
        if (!mSDKBegin) {
            monitorDatas.add(record);
            TvLog.logError("201 sdk no begin");
            return;
        }
        // A result of -1 reports code 106 to the caller; any other value reports 104.
        long result = SdkManager.getInstance().sendMappedRecord(record);
        if (result == -1) {
            sendBackHandlerMsg(106, "send bd failed");
        } else {
            sendBackHandlerMsg(104, "send bd ok");
        }
    }

    /**
     * 获取SDK版本
     */
    public String getSDKVersion() {
        return "3.00";
    }
}
