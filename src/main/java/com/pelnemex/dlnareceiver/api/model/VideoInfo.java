/*
 * Serializable holder for one cast video: its URL, its name, a key string, an IV string and a map
 * of headers. Each accessor reads or writes its private field with no checks and no conversion.
 */
package com.pelnemex.dlnareceiver.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 视频信息类
 */
public class VideoInfo implements Serializable {

    /**
     * 视频 URL
     */
    private String videoUri;
    /**
     * 视频名称
     */
    private String videoName;

    /**
     * Like decryptIV, this is only stored and returned; nothing in this class reads it.
     */
    private String decryptKey;

    private String decryptIV;

    private Map<String,String> headers;


    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through
     * getHeaders.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 视频 URL
     *
     * @return
     */
    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    /**
     * 视频名称
     *
     * @return
     */
    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getDecryptIV() {
        return decryptIV;
    }

    public void setDecryptIV(String decryptIV) {
        this.decryptIV = decryptIV;
    }
}
