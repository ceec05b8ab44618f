package com.jalvadex.listeneertv.customview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadarChartViewTest {
    @Test
    public void drawsTheRingsAxesScorePointsAndTheirSum() {
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle " + Math.round(cx) + "," + Math.round(cy) + " r" + Math.round(radius));
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line " + Math.round(stopX) + "," + Math.round(stopY));
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add("path");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("text " + text);
            }
        };
        RadarChartView view = new RadarChartView(RuntimeEnvironment.getApplication(), null);
        view.setScores(new int[]{5, 1, 2, 4});
        view.layout(0, 0, 200, 100);
        view.draw(canvas);

        List<String> expected = new ArrayList<>();
        for (int ring = 8; ring <= 32; ring += 8) {
            expected.add("circle 100,50 r" + ring);
        }
        expected.add("circle 100,50 r40");
        expected.add("line 140,50");
        expected.add("line 100,90");
        expected.add("line 60,50");
        expected.add("line 100,10");
        expected.add("circle 140,50 r10");
        expected.add("circle 100,58 r10");
        expected.add("circle 84,50 r10");
        expected.add("circle 100,18 r10");
        expected.add("path");
        expected.add("text 12");
        assertEquals(expected, drawn);
    }
}
