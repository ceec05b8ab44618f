package com.jalvadex.listeneertv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvadex.listeneertv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): opens the launcher as a user would, agrees, and prints what the
 * screen shows before and after the licence answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the agreement dialog is
        // already showing when it is fetched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== Screen: agreement dialog ==");
        System.out.println(((TextView) dialog.findViewById(R.id.tv_content)).getText());
        System.out.println("[" + ((TextView) dialog.findViewById(R.id.tv_cancel)).getText() + "]  ["
                + ((TextView) dialog.findViewById(R.id.tv_confirm)).getText() + "]");
        System.out.println("== Pressing: " + ((TextView) dialog.findViewById(R.id.tv_confirm)).getText() + " ==");
        // Only confirm is pressed; the status below depends on the licence check that follows it.
        dialog.findViewById(R.id.tv_confirm).performClick();
        String shown = waitForStatus(controller.get());
        System.out.println("== Screen: status after the licence answer ==");
        System.out.println(shown);
        controller.pause().stop().destroy();
    }

    /**
     * Polls at most 100 times with a 50 ms sleep, about 5 seconds in all, then returns whatever
     * the status holds, which may still be empty. The sleep gives background work time to post its
     * result, and idle() runs it on the main looper.
     */
    public static String waitForStatus(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && statusOf(activity).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return statusOf(activity);
    }

    public static String statusOf(MainActivity activity) {
        // The status is read as the first child of the content view, so the layout root must be a
        // TextView or this throws ClassCastException.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
