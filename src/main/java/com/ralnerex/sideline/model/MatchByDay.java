/*
 * One day of the match calendar: beginTime marks the day and numberOfMatches decodes as 0 when the
 * field is missing.
 */
package com.ralnerex.sideline.model;

/**
 * The number of club matches on one day.
 */
public class MatchByDay {

    private TimeInfo beginTime;

    private int numberOfMatches;

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    public int getNumberOfMatches() {
        return numberOfMatches;
    }

    @Override
    public String toString() {
        return "MatchByDay [beginTime=" + beginTime + ", numberOfMatches=" + numberOfMatches + "]";
    }
}
