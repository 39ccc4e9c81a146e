/*
 * Reads a device MAC address and checks whether any network is usable. getMacAddress walks the
 * system interfaces for the one whose display name is eth0 or wlan0, renders its hardware address
 * through bytesToMac, strips the colons and passes the result to encodeMac, which adds a
 * four-character tag in front. isNetworkAvailable asks the ConnectivityManager for the active
 * network.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtils {

    /**
     * Renders each byte as exactly two lowercase hex digits joined by colons, so six bytes give 17
     * characters.
     */
    private static String bytesToMac(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int data = bytes[i];
            if ((data >= 0) && (data < 16))
                builder.append("0" + Integer.toHexString(data));
            else if (data >= 16)
                builder.append(Integer.toHexString(data));
            else {
                // Java bytes are signed; adding 256 maps -1 to 255, printed as ff.
                data += 256;
                builder.append(Integer.toHexString(data));
            }

            if (i != bytes.length - 1)
                builder.append(":");
        }
        return builder.toString();
    }


    public static String getMacAddress(boolean isEth) {

        String macAddr = "";

        String intf;
        if (isEth) {
            intf = "eth0";
        } else {
            intf = "wlan0";
        }

        try {
            Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
            while (eni.hasMoreElements()) {
                NetworkInterface ni = eni.nextElement();
                String displayName = ni.getDisplayName();
                if (TextUtils.isEmpty(displayName)) {
                    continue;
                }
                // Matching is by display name, and the loop stops at the first match.
                if (displayName.equals(intf)) {
                    byte[] macAddress = ni.getHardwareAddress();
                    macAddr = bytesToMac(macAddress);
                    if (!TextUtils.isEmpty(macAddr)) {
                        if (macAddr.startsWith("0:")) {
                            macAddr = "0" + macAddr;
                        }
                        macAddr = macAddr.replaceAll(":", "");
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Exceptions during the scan are swallowed, so an empty macAddr can reach here, and
        // encodeMac returns it as an empty string.
        return encodeMac(macAddr);
    }

    /**
     * Expects twelve hex digits; any other non-empty length is returned unchanged. Each of the
     * first four characters is shifted to the next hex digit, F wrapping to 0, and that tag goes
     * before the uppercased address: A1B2C3D4E5F6 gives B2C3A1B2C3D4E5F6.
     */
    public static String encodeMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        if (mac.length() != 12) {
            return mac;
        }
        mac = mac.toUpperCase();
        String result = "";
        try {
            String[] encodes = new String[]{"0-1", "1-2", "2-3",
                    "3-4", "4-5", "5-6", "6-7", "7-8", "8-9", "9-A", "A-B",
                    "B-C", "C-D", "D-E", "E-F", "F-0"};
            for (int i = 0, n = 0; i < 4; i++) {
                String c = mac.substring(n, n + 1);
                n++;
                for (int j = 0; j < 16; j++) {
                    String[] es = encodes[j].split("-");
                    if (es.length != 2) {
                        continue;
                    }
                    if (es[0].equals(c)) {
                        if (result.equals("")) {
                            result = es[1];
                        } else {
                            result += es[1];
                        }
                        break;
                    }
                }
            }
            // Fewer than four tag characters means a leading character was not a hex digit, so NA
            // is put in front instead.
            if (result.length() == 4) {
                result += mac;
            } else {
                result = "NA" + mac;
            }
        } catch (Exception e) {
            result = "NA" + mac;
        }
        return result;
    }

    /**
     * 验证当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivity) return false;
        else {
            //获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available.
            if (null != info && info.isAvailable()) return true;
        }
        return false;
    }
}
