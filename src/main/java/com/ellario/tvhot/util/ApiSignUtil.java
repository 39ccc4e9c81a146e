/*
 * Builds signed request URLs: the access token is loaded once from preferences into a shared
 * static field, a millisecond timestamp is taken, and an MD5 signature is put with the fixed
 * parameters into an alphabetically sorted query string after the base URL and function name. sign
 * reads the static token directly, so it must run after getAccessToken has filled it.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellario.tvhot.api.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Set;
import java.util.TreeMap;

public class ApiSignUtil {
    private static String appKey = "appkey";
    public static String accessToken = "";
    private static String secret = "YOUR_APP_SECRET";
    private static String apiVersion = "0.0.1";

    // 签名
    public static String sign(String timestamp, String paramsData) {

        // The parts are joined with no separators in this exact order; changing the order or any
        // part changes the hex digest.
        return md5Hex(appKey + accessToken + timestamp + secret + paramsData);
    }

    public static String getAccessToken(Context context) {
        // Reads the stored key "ak" only while the cached token is empty, so an empty stored value
        // causes a fresh read on every call.
        if (TextUtils.isEmpty(accessToken)){
            accessToken = PrefsHelper.getDefault(context).getString("ak","");
        }
        return accessToken;
    }

    /**
     * 按参数名排序，生成url
     * @param functionName 功能名字
     * @param paramsData 参数
     */
    public static String buildSignedUrl(Context context, String functionName, String paramsData) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        // The TreeMap orders the query as access_token, app_key, sign, timestamp, version;
        // paramsData enters only the signature, never the URL.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("app_key", appKey);
        treeMap.put("access_token", getAccessToken(context));
        treeMap.put("timestamp", timestamp);
        treeMap.put("version", apiVersion);
        // Signed once the stored token is loaded, so the signature and the query carry one token.
        treeMap.put("sign", sign(timestamp, paramsData));

        StringBuilder sb = new StringBuilder();
        Set<String> keys = treeMap.keySet();
        for (String key : keys) {
            try {
                sb.append(key + "=" + (URLEncoder.encode(treeMap.get(key), "UTF-8")) + "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String params = sb.toString();
        // Cuts the trailing '&' left by the loop.
        return ApiConfig.baseUrl + functionName + "?" + params.substring(0, params.length() - 1);
    }

    /**
     * md5 十六进制摘要
     *
     * @param s 要计算摘要的字符串
     */
    public final static String md5Hex(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte widens to a sign-extended int, but masking after the shift still yields
                // its high nibble: 0xA3 becomes 'a' then '3', so a 16-byte digest turns into 32
                // lowercase hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back only when the digest could not be computed.
        return null;
    }


}
