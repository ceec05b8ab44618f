package com.pelnemex.dlnasdk.model;

/**
 * The renderer's video description; the same fields as the receiver's model.
 */
public class VideoInfo extends com.pelnemex.dlnareceiver.api.model.VideoInfo {
}
