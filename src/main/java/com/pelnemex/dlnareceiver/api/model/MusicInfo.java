/*
 * Serializable holder for one cast audio item: its URL, name, singer, album name and album image
 * URL, all plain strings. The fields have package access, so code in this package can read or
 * write them without the accessors. Each setter stores its argument as given, null included.
 */
package com.pelnemex.dlnareceiver.api.model;

import java.io.Serializable;

/**
 * 音频信息类
 */
public class MusicInfo implements Serializable {
    /**
     * 投屏的音频URL
     */
    String musicUri;
    /**
     * 投屏的音频名
     */
    String musicName;
    /**
     * 歌手
     */
    String singer;
    /**
     * 专辑名
     */
    String albumName;
    /**
     * 专辑图片 URL
     */
    String imgUri;

    /**
     * { set && get }
     * 投屏的音频URL
     */
    public String getMusicUri() {
        return musicUri;
    }

    /**
     * There is no validation here: a null or empty value is stored and later returned unchanged by
     * getMusicUri.
     */
    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    /**
     * { set && get }
     * 投屏的音频名
     */
    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * { set && get }
     * 歌手
     */
    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * { set && get }
     * 专辑名
     */
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * { set && get }
     * 专辑图片 URL
     */
    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }
}
