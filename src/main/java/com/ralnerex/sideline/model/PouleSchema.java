/*
 * Describes one planned pairing: team names as plain strings, and a begin time whose TimeInfo can
 * mark the time of day as unknown.
 */
package com.ralnerex.sideline.model;

/**
 * A planned match in a team's pool.
 */
public class PouleSchema {

    private String homeTeam;

    private String awayTeam;

    private TimeInfo beginTime;

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    @Override
    public String toString() {
        return "PouleSchema [homeTeam=" + homeTeam + ", awayTeam=" + awayTeam + ", beginTime=" + beginTime + "]";
    }
}
