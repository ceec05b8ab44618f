/*
 * Callback with three hooks for starting media: images (a current URI, a string list and a
 * position), video or music, each of the last two receiving its model object.
 */
package com.pelnemex.dlnareceiver.api.callback;

import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;

import java.util.List;

public interface DlnaMediaStartListener {

    void imgStart(String curUri, List<String> list, int position);

    void videoStart(VideoInfo videoInfo);

    void musicStart(MusicInfo musicInfo);
}
