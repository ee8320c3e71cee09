/*
 * Matches a link against one anchored pattern to pull out its eleven-character video id.
 * getMetaDataUrl then builds the oEmbed request address from a canonical watch URL for that id,
 * and YouTubeMetaData holds the fields read from the answer.
 */
package com.ralnerex.sideline.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises YouTube video links and names the oEmbed address that describes such a video (title
 * and thumbnail) as JSON.
 */
public final class YouTubeUtils {

    /**
     * The 11-character video id in the link forms YouTube uses: youtube.com/watch?v=ID (also with
     * other query parameters first, and on m. or www.), youtu.be/ID, youtube.com/embed/ID,
     * youtube.com/v/ID and youtube.com/shorts/ID.
     */
    private static final Pattern VIDEO_ID_PATTERN = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-]).*$",
            Pattern.CASE_INSENSITIVE);

    private static final String OEMBED_URL = "https://www.youtube.com/oembed?format=json&url=";
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private YouTubeUtils() {
        // helper
    }

    /**
     * @return the video id of a YouTube video link, or null when the link is not one
     */
    public static String extractVideoId(String link) {
        if (link == null) {
            return null;
        }
        // Leading and trailing spaces are dropped, and matches needs the whole string to fit, so
        // text before the link fails. The lookahead rejects ids longer than eleven characters.
        final Matcher matcher = VIDEO_ID_PATTERN.matcher(link.trim());
        return matcher.matches() ? matcher.group(1) : null;
    }

    /**
     * @return the address of the JSON metadata of the video behind a YouTube link, or null when
     *         the link is not a YouTube video link
     */
    public static String getMetaDataUrl(String link) {
        final String videoId = extractVideoId(link);
        if (videoId == null) {
            return null;
        }
        try {
            // The watch URL is encoded as the url query value: id abcdefghijk gives
            // ...url=https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3Dabcdefghijk.
            return OEMBED_URL + URLEncoder.encode(WATCH_URL + videoId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The part of YouTube's oEmbed answer the app shows; read with the lower-case-with-underscores
     * naming policy ("thumbnail_url").
     */
    public static class YouTubeMetaData {

        private String title;
        private String thumbnailUrl;

        public String getTitle() {
            return title;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
