/*
 * Supplies the clock values and device facts the measurement module stamps on its data: the time
 * as text, the date as an int, system properties read by reflection, and a per-install id kept in
 * preferences. One shared instance is built lazily.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellario.tvhot.util.PrefsHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Device facts and clock values of the measurement module.
 */
public class DeviceInfo {

    private static volatile DeviceInfo instance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The time in milliseconds, as text.
     */
    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Today as yyyyMMdd, for example 20261215.
     */
    public int getDateInt() {
        // A new formatter is made on each call, in the default time zone, because SimpleDateFormat
        // is not thread-safe and so none is shared. Eight digits always fit in an int.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    /**
     * A system property, or "" when it is unset or cannot be read.
     */
    public String getSystemProperty(Context context, String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; get is static,
            // hence the null receiver. Off a device, or on any failure, the result is "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made once for this device and kept in its preferences.
     */
    public String getGuid(Context context) {
        PrefsHelper prefs = PrefsHelper.getDefault(context);
        String guid = prefs.getString("guid");
        // Null or empty counts as missing. The new UUID is stored so that later calls return the
        // same id.
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.putString("guid", guid, true);
        }
        return guid;
    }
}
