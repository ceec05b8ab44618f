package com.pelnemex.dlnasdk.model;

/**
 * The renderer's music description; the same fields as the receiver's model.
 */
public class MusicInfo extends com.pelnemex.dlnareceiver.api.model.MusicInfo {
}
