/*
 * Process-wide static state: three ContentItem lists for photos, videos and audio, and a
 * current-position int for each, all starting at 0.
 */
package com.pelnemex.dlnasdk.application;

import com.pelnemex.dlnasdk.dmp.ContentItem;

import java.util.ArrayList;

public class ConfigData {
    public static int photoPosition = 0;//当前图片位置
    public static int videoPosition = 0;//当前视频位置
    public static int audioPosition = 0;//当前音频播放的位置

    public static ArrayList<ContentItem> listPhotos = new ArrayList<ContentItem>();
    public static ArrayList<ContentItem> listVideos = new ArrayList<ContentItem>();
    public static ArrayList<ContentItem> listAudios = new ArrayList<ContentItem>();
}
