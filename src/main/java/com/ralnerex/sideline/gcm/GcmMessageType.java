package com.ralnerex.sideline.gcm;

/**
 * Defines the message types send to the app via GCM.
 */
public enum GcmMessageType {
    /**
     * Type value: 1
     */
    CLUB_NEWS_UPDATE(1),

    /**
     * Type value: 2
     */
    TEAM_NEWS_UPDATE(2),

    /**
     * Type value: 3
     */
    FAVORITE_TEAM_RESULTS(3),

    /**
     * Type value: 4
     */
    POULE_TEAM_RESULT(4),

    /**
     * Type value: 5
     */
    MATCH_CANCELED(5);

    /**
     * This number is written as the "type" string in converted extras, so changing it breaks
     * matching.
     */
    private final int type;

    GcmMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Reverse lookup by number. Returns null for any value not listed, e.g. 6.
     */
    public static GcmMessageType valueOf(int type) {
        for (GcmMessageType msgType : GcmMessageType.values()) {
            if (msgType.getType() == type) {
                return msgType;
            }
        }
        return null;
    }
}
