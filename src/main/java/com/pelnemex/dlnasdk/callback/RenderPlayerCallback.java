package com.pelnemex.dlnasdk.callback;

import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.model.VideoInfo;

import java.util.List;

/**
 * Told by the renderer when a sender starts new media.
 */
public interface RenderPlayerCallback {
    /**
     * index is the position of uri within uris.
     */
    void imgStart(String uri, List<String> uris, int index);

    void musicStart(MusicInfo musicInfo);

    void videoStart(VideoInfo videoInfo);
}
