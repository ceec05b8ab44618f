package com.pelnemex.dlnasdk.dmp;

/**
 * An item of a media server's content, as kept in ConfigData's lists.
 */
public class ContentItem {
}
