/*
 * Draws day and night temperature lines over six columns on one shared vertical scale, so the two
 * series can be compared point for point. computeXPositions runs on the first draw with a measured
 * height; each draw then recomputes both y arrays and paints day first, then night. In both lines
 * the first point, its segment and its label are faded and the first segment is dashed. The second
 * point is drawn larger. Day labels sit above the dots and night labels below.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ellario.tvhot.R;

public class WeatherChartViewDouble extends View {
    private float density;// 像素密度
    private int dayColor; //天线条颜色
    private int nightColor;//晚上线颜色
    private int textColor;//字体颜色
    private float textSize;//字体大小
    private float spacing;//文字上的间隔
    /**
     * selectedCircleRadius is used only for the point at index 1.
     */
    private float circleRadius,selectedCircleRadius;//数据点半径
    private float labelGap;//标签间隙，字体与圆点的间隙
    private float strokeWidth;//线宽
    private int viewHeight;
    // 每个数据点的横坐标
    private float[] xPositions = new float[6];


    private float[] dayYs = new float[6];//每个数据点的纵坐标
    private float[] nightYs = new float[6];
    private int[] dayTemps = new int[6];//日间温度数据
    private int[] nightTemps = new int[6];//夜间温度数据

    public WeatherChartViewDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性的值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WeatherChartView);
        // The default text size is 14sp converted to pixels.
        textSize = attributes.getDimensionPixelSize(R.styleable.WeatherChartView_chart_textSize,
                (int) (14 * getResources().getDisplayMetrics().scaledDensity));
        dayColor = attributes.getColor(R.styleable.WeatherChartView_chart_dayColor,
                getResources().getColor(R.color.chart_day));
        nightColor = attributes.getColor(R.styleable.WeatherChartView_chart_nightColor,
                getResources().getColor(R.color.chart_night));
        textColor = attributes.getColor(R.styleable.WeatherChartView_chart_textColor, Color.WHITE);
        attributes.recycle();
        // 一些配置的准备
        density = getResources().getDisplayMetrics().density;
        // With density 2 these give radius 6, selected radius 10, spacing 6, labelGap 20 and
        // stroke 4 pixels.
        circleRadius = 3 * density;
        selectedCircleRadius = 5*density;
        spacing = 3*density;
        labelGap = 10 * density;//字体点数
        strokeWidth = 2 * density;//线的宽度
    }

    /**
     * 计算每个数据点的纵坐标
     */
    private void computeYPositions() {
        int minDegreeDay = dayTemps[0];
        int maxDegreeDay = dayTemps[0];
        int minDegreeNight = nightTemps[0];
        int maxDegreeNight = nightTemps[0];

        for (int temp : dayTemps) {
            if (temp < minDegreeDay) {
                minDegreeDay = temp;
            }
            if (temp > maxDegreeDay) {
                maxDegreeDay = temp;
            }
        }
        for (int temp : nightTemps) {
            if (temp < minDegreeNight) {
                minDegreeNight = temp;
            }
            if (temp > maxDegreeNight) {
                maxDegreeNight = temp;
            }
        }
        // After these two merges, minDegreeDay holds the lowest value of both series and
        // maxDegreeNight the highest, so both lines share one scale.
        if (minDegreeNight < minDegreeDay) {
            minDegreeDay = minDegreeNight;
        }
        if (maxDegreeDay > maxDegreeNight) {
            maxDegreeNight = maxDegreeDay;
        }

        float degreeDiff = maxDegreeNight - minDegreeDay;
        // The label reserve is taken at both top and bottom, so drawHeight equals viewHeight minus
        // twice baseHeight.
        float drawHeight = viewHeight -(spacing + textSize + labelGap + circleRadius)*2;
        float baseHeight = spacing + textSize + labelGap + circleRadius;
        // When every value in both series is equal, both lines sit at the vertical middle, which
        // also avoids dividing by zero.
        if (degreeDiff == 0) {
            for (int i = 0; i < 6; i++) {
                dayYs[i] = baseHeight + drawHeight / 2;
                nightYs[i] = dayYs[i];
            }
        } else {
            // With viewHeight 300, density 2 and textSize 28, baseHeight is 60 and drawHeight 180.
            // For a range of 5 to 23 the unit is 10, so 23 maps to y 60 and 5 to y 240, keeping
            // the dots inside the reserved margins.
            float degreeUnitHeight = drawHeight / degreeDiff;
            for (int i = 0; i < 6; i++) {
                dayYs[i] = viewHeight - (dayTemps[i] - minDegreeDay) * degreeUnitHeight - baseHeight;
                nightYs[i] = viewHeight - (nightTemps[i] - minDegreeDay) * degreeUnitHeight - baseHeight;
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
        // Six points give five segments. The first segment is drawn as a dashed path of 2dp dashes
        // and gaps at alpha 102; the rest are solid at full alpha.
        for (int i = 0; i < 6; i++) {
            if (i < 5) {
                if (i == 0) {
                    linePaint.setAlpha(102);
                    linePaint.setPathEffect(new DashPathEffect(new float[]{2*density, 2*density}, 0));
                    Path path = new Path();
                    path.moveTo(xPositions[i], yArray[i]);
                    path.lineTo(xPositions[i + 1], yArray[i + 1]);
                    // 绘制连接虚线
                    canvas.drawPath(path, linePaint);
                } else {
                    linePaint.setAlpha(255);
                    linePaint.setPathEffect(null);
                    // 绘制连接线
                    canvas.drawLine(xPositions[i], yArray[i], xPositions[i + 1], yArray[i + 1], linePaint);
                }
            }
            // Index 1 gets the larger radius at full alpha, index 0 is faded to alpha 102, and the
            // others are full size and fully opaque.
            if (i == 1) {
                circlePaint.setAlpha(255);
                // 绘制数据点
                canvas.drawCircle(xPositions[i], yArray[i], selectedCircleRadius, circlePaint);
            } else {
                if (i == 0) {
                    circlePaint.setAlpha(102);
                    canvas.drawCircle(xPositions[i], yArray[i], circleRadius, circlePaint);
                } else {
                    circlePaint.setAlpha(255);
                    canvas.drawCircle(xPositions[i], yArray[i], circleRadius, circlePaint);
                }
            }
            // Label alpha follows the same rule as the dots, so only the first label is faded.
            if (i == 0) {
                textPaint.setAlpha(102);
                // 绘制标签文字
                drawLabel(canvas, textPaint, i, temps, yArray, which);
            } else {
                textPaint.setAlpha(255);
                // 绘制标签文字
                drawLabel(canvas, textPaint, i, temps, yArray, which);
            }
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
        // Code 0, used for day, places text above the dot; code 1, used for night, places it
        // below. Any other value draws nothing.
        switch (whichDT) {
            case 1:
                canvas.drawText(temps[i] + "°", xPositions[i], yArray[i] + labelGap + textSize, paint);
                break;
            case 0:
                canvas.drawText(temps[i] + "°", xPositions[i], yArray[i] - circleRadius - labelGap, paint);
                break;
        }
    }

    /**
     * 计算每个数据点的横坐标
     */
    private void computeXPositions() {
        viewHeight = getHeight();
        int w = getWidth();
        // Dividing the width into twelfths and using odd multiples centres each point in one of
        // six equal slots. A width of 1200 gives x 100, 300 and so on up to 1100.
        float item_w = w / 12f;
        xPositions[0] = item_w;
        xPositions[1] = 3 * item_w;
        xPositions[2] = 5 * item_w;
        xPositions[3] = 7 * item_w;
        xPositions[4] = 9 * item_w;
        xPositions[5] = 11 * item_w;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero viewHeight marks the positions as not yet computed; they are not redone on later
        // size changes.
        if (viewHeight == 0) {
            computeXPositions();
        }
        computeYPositions();
        // Night is drawn after day, so it paints over any place where the two lines meet.
        drawChart(canvas, dayColor, dayTemps, dayYs, 0);
        drawChart(canvas, nightColor, nightTemps, nightYs, 1);
    }

    /**
     * Both setters keep the caller's array by reference, and each array needs at least six
     * entries.
     */
    public void setTempDay(int[] tempDay) {
        dayTemps = tempDay;

    }

    public void setTempNight(int[] tempNight) {
        nightTemps = tempNight;
    }


    /**
     * Without attributes the colours, text size and radii stay at zero.
     */
    public WeatherChartViewDouble(Context context) {
        super(context);
    }
}
