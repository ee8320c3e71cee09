/*
 * Read-only, Gson-filled record of one article comment; memberId and memberName tell who wrote it,
 * and timestamp decodes as 0 when absent.
 */
package com.ralnerex.sideline.model;

/**
 * A comment on an article, as shown in the article detail.
 */
public class Comment {

    private String memberId;

    private String memberName;

    /**
     * The commenting member's photo.
     */
    private String imageUrl;

    private String text;

    /**
     * Milliseconds since the epoch.
     */
    private long timestamp;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Unlike Attachment, which returns only its title, this lists every field.
        return "Comment [memberId=" + memberId + ", memberName=" + memberName + ", imageUrl=" + imageUrl
                + ", text=" + text + ", timestamp=" + timestamp + "]";
    }
}
