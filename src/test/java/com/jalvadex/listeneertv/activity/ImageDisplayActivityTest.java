package com.jalvadex.listeneertv.activity;

import static com.jalvadex.listeneertv.activity.MusicPlayerActivityTest.glideModel;
import static com.pelnemex.DlnaTestSupport.startReceiver;
import static com.pelnemex.DlnaTestSupport.stopReceiver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.jalvadex.listeneertv.R;
import com.pelnemex.dlnasdk.manager.SettingManager;
import com.pelnemex.dlnasdk.model.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {
    @After
    public void tearDown() throws Exception {
        stopReceiver();
    }

    @Test
    public void showsThePushedImageStepsThroughTheListStoppingAtBothEndsAndClosesOnAVideo() throws Exception {
        // The receiver is started before the activity is built. tearDown stops it after every
        // test, even one that fails.
        startReceiver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("playURI", "http://h/b.jpg")
                .putExtra("mListPhotos", new ArrayList<>(Arrays.asList("http://h/a.jpg", "http://h/b.jpg", "http://h/c.jpg")))
                .putExtra("mCurrentPosition", 1);
        ImageDisplayActivity activity = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
        assertEquals("http://h/b.jpg", glideModel(activity.findViewById(R.id.imageView)));

        // Starting at index 1 of three: right moves to c, a second right stays on c as the last
        // entry, two lefts reach a, and a third left stays on a.
        int[] keys = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT};
        String[] shown = {"http://h/c.jpg", "http://h/c.jpg", "http://h/b.jpg", "http://h/a.jpg", "http://h/a.jpg"};
        for (int i = 0; i < keys.length; i++) {
            activity.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
            assertEquals(shown[i], glideModel(activity.findViewById(R.id.imageView)));
        }

        // A video push through the shared render callback must finish the image screen.
        SettingManager.getInstance().getRenderPlayerCallback().videoStart(new VideoInfo());
        assertTrue(activity.isFinishing());
    }
}
