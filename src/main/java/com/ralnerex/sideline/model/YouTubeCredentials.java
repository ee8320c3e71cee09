/*
 * Holds one access token as a string; no expiry or refresh data is kept, so a stale token cannot
 * be detected from this object.
 */
package com.ralnerex.sideline.model;

/**
 * Credentials the club hands out for sharing videos on YouTube.
 */
public class YouTubeCredentials {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "YouTubeCredentials [accessToken=" + accessToken + "]";
    }
}
