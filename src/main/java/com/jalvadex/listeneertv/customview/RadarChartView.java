/*
 * Draws a radar chart with dashed rings and spokes, a solid outer circle, and a translucent
 * polygon through one point per score. The sum of the scores is printed in the middle. onDraw
 * recomputes center and radius from the current size on every pass, then runs the four draw
 * helpers in order, so later layers paint over earlier ones. setScores swaps the data and requests
 * a redraw.
 */
package com.jalvadex.listeneertv.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RadarChartView extends View {

    private Paint circlePaint;  // 画圆的画笔
    private Paint linePaint;    // 画线的画笔
    private Paint dataPaint;    // 数据区域的画笔
    private Paint pointPaint;   // 数据点的画笔
    private Paint centerTextPaint; // 中心文字的画笔

    private int centerX, centerY; // 圆心
    private float radius; // 雷达图半径

    // 每一项的得分
    private int[] scores = {5, 4, 3, 4, 5};
    private int maxScore = 5; // 最大值

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 初始化画圆的画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(8);
        circlePaint.setAntiAlias(true);

        // 初始化线条的画笔
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
        linePaint.setAntiAlias(true);

        // 初始化数据区域的画笔
        dataPaint = new Paint();
        dataPaint.setColor(Color.BLUE);
        dataPaint.setAlpha(120); // 设置透明度
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dataPaint.setAntiAlias(true);

        // 初始化数据点的画笔
        pointPaint = new Paint();
        pointPaint.setColor(Color.BLUE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        // 初始化中心文字的画笔
        centerTextPaint = new Paint();
        centerTextPaint.setColor(Color.BLUE);
        centerTextPaint.setTextSize(60);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取雷达图中心
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 设置雷达图的半径
        radius = Math.min(centerX, centerY) * 0.8f;

        // 画圆和线
        drawCircles(canvas);
        drawLines(canvas);

        // 画出雷达图的数据区域
        drawDataArea(canvas);

        // 画出中心文字
        drawCenterText(canvas);
    }

    private void drawCircles(Canvas canvas) {
        // 画内层的虚线同心圆
        for (int i = 1; i < maxScore; i++) {
            canvas.drawCircle(centerX, centerY, radius * i / maxScore, linePaint);
        }
        // 画最外层的大圆
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    private void drawLines(Canvas canvas) {
        int n = scores.length;  // 区域数
        for (int i = 0; i < n; i++) {
            // Angle 0 points right, and since screen y grows downward, each step of i turns
            // clockwise; five scores give 72° steps.
            float angle = (float) (2 * Math.PI / n * i); // 每个区域的角度
            float x = centerX + radius * (float) Math.cos(angle);
            float y = centerY + radius * (float) Math.sin(angle);

            // 画出从中心到各个区域的线条
            canvas.drawLine(centerX, centerY, x, y, linePaint);
        }
    }

    private void drawDataArea(Canvas canvas) {
        Path path = new Path();
        int n = scores.length;

        // 绘制数据区域
        for (int i = 0; i < n; i++) {
            float angle = (float) (2 * Math.PI / n * i);  // 每个区域的角度
            // Each point sits score/maxScore along its spoke, so a score of 4 with radius 120 lies
            // 96 px from center. The float cast prevents integer division from collapsing every
            // score below maxScore to 0.
            float x = centerX + radius * ((float) scores[i] / maxScore) * (float) Math.cos(angle);
            float y = centerY + radius * ((float) scores[i] / maxScore) * (float) Math.sin(angle);

            if (i == 0) {
                path.moveTo(x, y);  // 起点
            } else {
                path.lineTo(x, y);  // 连线
            }

            // 画点
            canvas.drawCircle(x, y, 10, pointPaint); // 画数据点
        }
        path.close();  // 闭合路径

        // 画数据区域的填充色（使用 dataPaint 画笔）
        canvas.drawPath(path, dataPaint);
    }

    private void drawCenterText(Canvas canvas) {
        // 计算并显示总和
        int sum = 0;
        for (int score : scores) {
            sum += score;
        }

        // 在中心显示总和
        canvas.drawText(String.valueOf(sum), centerX, centerY + 20, centerTextPaint);
    }

    public void setScores(int[] scores) {
        // The array is stored without copying, so later edits to it show only after another
        // invalidate. A null array makes the next draw throw, while an empty one draws no spokes
        // or points and a sum of 0.
        this.scores = scores;
        invalidate();  // 重新绘制
    }
}
