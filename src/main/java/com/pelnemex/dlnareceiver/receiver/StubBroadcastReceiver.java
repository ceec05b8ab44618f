/*
 * Broadcast receiver whose onReceive ignores every intent.
 */
package com.pelnemex.dlnareceiver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StubBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
