/*
 * Names the three news sources; any stored ordinal depends on the declaration order of these
 * constants.
 */
package com.ralnerex.sideline.model;

/**
 * Source of a news list. The ordinal travels in intents and arguments, and CLUB, FEDERATION, TEAM
 * follow the order of the news spinner (club, federation, then teams).
 */
public enum NewsType {
    CLUB,
    FEDERATION,
    TEAM;
}
