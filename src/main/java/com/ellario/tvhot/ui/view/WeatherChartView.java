/*
 * Draws one temperature line across eight columns from nightTemps. The first draw with a measured
 * height fixes the column x positions and viewHeight. Every draw then rescales y from the data's
 * minimum and maximum and paints segments, ringed dots and "℃" labels below the dots. setTempNight
 * replaces the data; the loops index 0 to 7, so the array needs at least eight entries.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellario.tvhot.R;
import com.ellario.tvhot.util.DisplayUtil;
import com.ellario.tvhot.util.TvLog;

public class WeatherChartView extends View {
    private float density;// 像素密度
    private int lineColor;//线颜色
    private int textColor;//字体颜色
    private float textSize;//字体大小
    /**
     * Top margin in pixels above the label, part of the reserve computed in computeYPositions.
     */
    private float padding;
    private float circleRadius;//数据点半径
    private float labelGap;//标签间隙，字体与圆点的间隙
    private float strokeWidth;//线宽
    private int viewHeight;
    // 每个数据点的横坐标
    private float[] xPositions = new float[8];

    /**
     * Filled only when every temperature is equal; the y values then copy this middle line.
     */
    private float[] flatPositions = new float[8];//平直线页面中心点
    private float[] yPositions = new float[8];//每个数据点的纵坐标
    private int[] nightTemps = new int[8];//夜间温度数据


    public WeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性的值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WeatherChartView);
        // The default text size is 15sp converted to pixels.
        textSize = attributes.getDimensionPixelSize(R.styleable.WeatherChartView_chart_textSize,
                (int) (15 * getResources().getDisplayMetrics().scaledDensity));
        int dayColor = attributes.getColor(R.styleable.WeatherChartView_chart_dayColor,
                getResources().getColor(R.color.chart_day));
        // The line colour comes from the night-colour attribute.
        lineColor = attributes.getColor(R.styleable.WeatherChartView_chart_nightColor,
                getResources().getColor(R.color.chart_night));
        textColor = attributes.getColor(R.styleable.WeatherChartView_chart_textColor, Color.WHITE);
        attributes.recycle();
        // 一些配置的准备
        density = getResources().getDisplayMetrics().density;
        // With density 2 these give circleRadius 12, padding 4, labelGap 20 and strokeWidth 6
        // pixels.
        circleRadius = 2 * 3 * density;
        padding = 2 * density;
        labelGap = 2 * 5 * density;//字体点数
        strokeWidth = 3 * density;//线的宽度
    }

    /**
     * 计算每个数据点的纵坐标
     */
    private void computeYPositions() {
        // The scan is seeded with element 0, so any array of at least one entry yields a real
        // minimum and maximum.
        int minDegree = nightTemps[0];
        int maxDegree = nightTemps[0];


        for (int temp : nightTemps) {
            if (temp < minDegree) {
                minDegree = temp;
            }
            if (temp > maxDegree) {
                maxDegree = temp;
            }
        }
        float degreeDiff = maxDegree - minDegree;
        // The space above the top point is reserved for padding, text, gap and dot, and 20 more
        // pixels are taken off the usable height.
        float drawHeight = viewHeight - (padding + textSize + labelGap + circleRadius) - 20;
        float baseHeight = padding + textSize + labelGap + circleRadius;
        // Equal temperatures would divide by zero below, so all points sit halfway down the usable
        // band instead.
        if (degreeDiff == 0) {
            for (int i = 0; i < 8; i++) {
                flatPositions[i] = baseHeight + drawHeight / 2;
                yPositions[i] = flatPositions[i];
            }
        } else {
            // With viewHeight 300, density 2 and textSize 30, the reserve is 66 and drawHeight is
            // 214. For temperatures from 10 to 20 the unit is 21.4, so 20 maps to y 26 and 10 to y
            // 240. Negative results are clamped to 0.
            float degreeUnitHeight = drawHeight / degreeDiff;
            for (int i = 0; i < 8; i++) {
                yPositions[i] = viewHeight - (nightTemps[i] - minDegree) * degreeUnitHeight - 20 * 3;
                if (yPositions[i] < 0)
                    yPositions[i] = 0;
            }
        }
    }


    /**
     * 绘制每一条线
     *
     * @param canvas Canvas
     * @param color  画笔颜色
     * @param temps  温度数据
     * @param yArray 纵坐标数组
     * @param which  0-日间，1-夜间
     */
    private void drawChart(Canvas canvas, int color, int[] temps, float[] yArray, int which) {
        // The paints are rebuilt on each draw from the current colours and sizes.
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint circleP = new Paint();
        circleP.setAntiAlias(true);
        int bgc = getResources().getColor(R.color.chart_point_ring);
        circleP.setColor(bgc);
        // Every point gets a dot and a label, but only indices 0 to 6 start a segment to the next
        // point.
        for (int i = 0; i < 8; i++) {
            if (i < 7) {
                linePaint.setAlpha(255);
                linePaint.setPathEffect(null);
                // 绘制连接线
                canvas.drawLine(xPositions[i], yArray[i], xPositions[i + 1], yArray[i + 1], linePaint);
            }
            circlePaint.setAlpha(255);
            // 绘制数据点
            canvas.drawCircle(xPositions[i], yArray[i], circleRadius, circlePaint);
            circleP.setAlpha(255);
            // A smaller ring-coloured disc over the coloured dot leaves a 4-pixel coloured rim.
            canvas.drawCircle(xPositions[i], yArray[i], circleRadius - 4, circleP);

            textPaint.setAlpha(255);
            // 绘制标签文字
            drawLabel(canvas, textPaint, i, temps, yArray, which);
        }
    }

    /**
     * 绘制标签文字
     *
     * @param canvas  Canvas
     * @param paint   画笔
     * @param i       当前数据点序号
     * @param temps   温度数据数组
     * @param yArray  纵坐标数组
     * @param whichDT which day:day or night
     */
    private void drawLabel(Canvas canvas, Paint paint, int i, int[] temps, float[] yArray, int whichDT) {
        // Code 1 puts the label below the dot and code 0 puts it above; any other value draws no
        // label.
        switch (whichDT) {
            case 1:
                canvas.drawText(temps[i] + "℃", xPositions[i], yArray[i] + labelGap + textSize, paint);
                break;
            case 0:
                canvas.drawText(temps[i] + "℃", xPositions[i], yArray[i] - circleRadius - labelGap, paint);
                break;
        }
    }

    /**
     * 计算每个数据点的横坐标
     */
    private void computeXPositions() {
        // This method also records viewHeight. The width 1920 gives item_w 240, x0 120 and
        // columns at 120, 360 and so on up to 1800.
        viewHeight = getHeight();
        // The screen width is only logged; positions use the view's own width.
        int w = getWidth();
        int sw = DisplayUtil.getScreenWidth(getContext());
        float item_w = w / 8f;

        int x0 = (int) (item_w / 2);
        TvLog.logError("sw= " + sw + "; w= " + w + "; x0= " + x0 + "; item_w= " + item_w);


        xPositions[0] = x0;
        xPositions[1] = xPositions[0] + item_w;
        xPositions[2] = xPositions[1] + item_w;
        xPositions[3] = xPositions[2] + item_w;
        xPositions[4] = xPositions[3] + item_w;
        xPositions[5] = xPositions[4] + item_w;
        xPositions[6] = xPositions[5] + item_w;
        xPositions[7] = xPositions[6] + item_w;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero viewHeight means the positions are not yet computed. After one draw with a real
        // height they are not recomputed when the size changes.
        if (viewHeight == 0) {
            computeXPositions();
        }
        computeYPositions();
        drawChart(canvas, lineColor, nightTemps, yPositions, 1);
    }

    public void setTempDay(int[] tempDay) {
    }

    /**
     * The array is kept by reference, so later changes by the caller show on the next draw.
     */
    public void setTempNight(int[] tempNight) {
        nightTemps = tempNight;

    }


    /**
     * Without attributes the colours, text size and radii keep their zero field defaults.
     */
    public WeatherChartView(Context context) {
        super(context);
    }

}
