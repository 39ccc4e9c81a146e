/*
 * Reads screen metrics from the context's resources and maps a Chinese weather description to a
 * drawable. setWeatherIcon picks the icon by the first keyword found in a fixed order, falling
 * back to a default icon when none match.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.widget.ImageView;

import com.ellario.tvhot.R;

public class DisplayUtil {
    /**
     * 获取density
     */
    public static float getDensity(Context context) {
        // Scale from dp to px: 2.0 means 1 dp is 2 px, so 48 dp is 96 px.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取densityDpi
     */
    public static float getDensityDpi(Context context) {
        // The int dots-per-inch value widened to float.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Height in pixels from the current display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置天气图标
     *
     * @param descriptionZH 天气描述
     */
    public static void setWeatherIcon(Context context,ImageView imageView, String descriptionZH) {
        // Order decides the icon when a description has several keywords: "晴转多云" contains 晴 and
        // shows the sunny icon; a null description throws NullPointerException.
        if (descriptionZH.contains("晴")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_qing));
        } else if (descriptionZH.contains("多云")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_duoyun));
        } else if (descriptionZH.contains("雷阵雨")) {
            // 雷阵雨 is tested before 阵雨 because it contains it; the other way round, thunder showers
            // would show the plain shower icon.
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_leizhenyu));
        } else if (descriptionZH.contains("阵雨")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_zhenyu));
        } else if (descriptionZH.contains("阵雪")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_zhenxue));
        } else if (descriptionZH.contains("阴")) {
            // Overcast wins over light rain here, so "阴转小雨" shows the overcast icon.
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_yin));
        } else if (descriptionZH.contains("小雨")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_xiaoyu));
        } else if (descriptionZH.contains("中雨")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_zhongyu));
        } else if (descriptionZH.contains("大雨")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_dayu));
        } else if (descriptionZH.contains("雨夹雪")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_yujiaxue));
        } else if (descriptionZH.contains("小雪")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_xiaoxue));
        } else if (descriptionZH.contains("中雪")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_zhongxue));
        } else if (descriptionZH.contains("大雪")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_daxue));
        } else if (descriptionZH.contains("雾")) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_wu));
        } else {
            // Any description matching no keyword, such as an empty string, gets this fallback
            // icon.
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianqi_qingtian));
        }
    }
}
