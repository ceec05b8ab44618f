/*
 * Stand-in for the maker's licence service, which cannot be reached here. It always refuses:
 * isActive reports a failure and active activates nothing. No key, setting or date passes it.
 */
package com.pelnemex.sdk.manager;

import android.content.Context;

import com.pelnemex.sdk.model.ActiveResult;

public class WxActiveManager {
    public static final int FAIL_CODE = 403;
    public static final String FAIL_MSG = "licence refused: no activation service is available";

    private static final WxActiveManager INSTANCE = new WxActiveManager();

    public static WxActiveManager getInstance(Context context) {
        return INSTANCE;
    }

    public void active(Context context, String appId, String appSecret, String protocol, String version) {
    }

    public ActiveResult isActive(String appSecret, String protocol) {
        return new ActiveResult(false, FAIL_CODE, FAIL_MSG);
    }
}
