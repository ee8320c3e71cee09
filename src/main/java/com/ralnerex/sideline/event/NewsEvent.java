/*
 * News event pairing a type from the nested enum with a String id, null when built from the type
 * alone; types cover posting, posted and failed steps.
 */
package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

public class NewsEvent extends DataTypedEvent<NewsEvent.EventType, String> {

    public NewsEvent(NewsEvent.EventType eventType, String id) {
        super(eventType, id);
    }

    public NewsEvent(NewsEvent.EventType eventType) {
        super(eventType, null);
    }

    public enum EventType {
        ARTICLE_POSTING,
        ARTICLE_POSTED,
        ARTICLE_POST_FAILED,
        ARTICLE_DELETING,
        ARTICLE_DELETED,
        ARTICLE_DELETE_FAILED,
        COMMENT_POSTING,
        COMMENT_POSTED,
        COMMENT_POST_FAILED
    }
}
