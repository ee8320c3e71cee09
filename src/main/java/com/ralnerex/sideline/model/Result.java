/*
 * Read-only match result for a pool, with the teams, begin time and two status flags.
 */
package com.ralnerex.sideline.model;

/**
 * A match result in a pool. Goals are null until known; pending marks a score that is not final.
 */
public class Result {

    private String poolId;

    private String homeTeam;

    private String awayTeam;

    /**
     * Goals are boxed Integers: check them for null before unboxing, or auto-unboxing throws a
     * NullPointerException.
     */
    private Integer homeGoals;

    private Integer awayGoals;

    private TimeInfo beginTime;

    /**
     * pending and canceled are separate primitives that default to false, and nothing here stops
     * both from being true.
     */
    private boolean pending;

    private boolean canceled;

    public String getPoolId() {
        return poolId;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public Integer getHomeGoals() {
        return homeGoals;
    }

    public Integer getAwayGoals() {
        return awayGoals;
    }

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return "Result [poolId=" + poolId + ", homeTeam=" + homeTeam + ", awayTeam=" + awayTeam + ", homeGoals="
                + homeGoals + ", awayGoals=" + awayGoals + ", beginTime=" + beginTime + ", pending=" + pending
                + ", canceled=" + canceled + "]";
    }
}
