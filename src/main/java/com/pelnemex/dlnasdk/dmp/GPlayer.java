package com.pelnemex.dlnasdk.dmp;

import android.app.Activity;

/**
 * Base type of the audio and video player screens that SettingManager can hold.
 */
public class GPlayer extends Activity {
}
