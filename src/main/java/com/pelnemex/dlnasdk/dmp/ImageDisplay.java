package com.pelnemex.dlnasdk.dmp;

import android.app.Activity;

/**
 * Base type of the image screen that SettingManager can hold.
 */
public class ImageDisplay extends Activity {
}
