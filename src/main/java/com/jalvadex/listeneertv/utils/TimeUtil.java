package com.jalvadex.listeneertv.utils;

import java.util.Locale;

public class TimeUtil {
    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; for example 65 gives "01:05".
     */
    public static String secToTime(int time) {
        // Zero and negative times give "00:00".
        if (time <= 0) {
            return "00:00";
        }
        // For example, 3725 gives "01:02:05".
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        if (hour == 0) {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
