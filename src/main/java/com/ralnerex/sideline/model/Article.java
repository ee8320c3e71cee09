/*
 * Read-only view of one news article as decoded by Gson: every field is set by reflection and
 * exposed only through getters. A missing timestamp decodes as 0 and a missing allowComments as
 * false, since both are primitives, while the object fields stay null.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * News article without setters.
 *
 * JSON representation of dates and times used by every model in this package:
 * - an instant is a number of milliseconds since the epoch (UTC), e.g. Article "timestamp" and
 *   Comment "timestamp": 1718035200000 (never a formatted date string);
 * - agenda, match, training and result times are a TimeInfo object:
 *   {"ts": 1718035200000, "time_unknown": false}.
 * Field names follow LOWER_CASE_WITH_UNDERSCORES, e.g. allowComments is "allow_comments".
 */
public class Article {

    private String newsId;

    private String headline;

    private String summary;

    /**
     * HTML body.
     */
    private String content;

    private String imageUrl;

    /**
     * Publication time in milliseconds since the epoch.
     */
    private long timestamp;

    private String publisherMemberId;

    private boolean allowComments;

    /**
     * Null, not an empty list, when the response omits the array; the same holds for attachments,
     * so callers check for null before iterating.
     */
    private List<Comment> comments;

    private List<Attachment> attachments;

    public String getNewsId() {
        return newsId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPublisherMemberId() {
        return publisherMemberId;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public String toString() {
        // The result holds the whole HTML content and the nested comment and attachment lists, so
        // it can be long.
        return "Article [newsId=" + newsId + ", headline=" + headline + ", summary=" + summary + ", content="
                + content + ", imageUrl=" + imageUrl + ", timestamp=" + timestamp + ", publisherMemberId="
                + publisherMemberId + ", allowComments=" + allowComments + ", comments=" + comments
                + ", attachments=" + attachments + "]";
    }
}
