/*
 * Read-only row of a standing: position, team name, match counts, points and goals, all primitives
 * that stay 0 when not set.
 */
package com.ralnerex.sideline.model;

/**
 * One row of a pool standing.
 */
public class Ranking {

    private int ranking;

    private String teamName;

    /**
     * Nothing here checks that matchesTotal equals won + draw + lost, or derives points from them;
     * each value is returned as stored.
     */
    private int matchesTotal;

    private int matchesWon;

    private int matchesDraw;

    private int matchesLost;

    private int points;

    private int goalsScored;

    /**
     * Goal difference is not stored; it comes from goalsScored - goalsAgainst, e.g. 30 - 12 = 18.
     */
    private int goalsAgainst;

    public int getRanking() {
        return ranking;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getMatchesTotal() {
        return matchesTotal;
    }

    public int getMatchesWon() {
        return matchesWon;
    }

    public int getMatchesDraw() {
        return matchesDraw;
    }

    public int getMatchesLost() {
        return matchesLost;
    }

    public int getPoints() {
        return points;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    @Override
    public String toString() {
        return "Ranking [ranking=" + ranking + ", teamName=" + teamName + ", matchesTotal=" + matchesTotal
                + ", matchesWon=" + matchesWon + ", matchesDraw=" + matchesDraw + ", matchesLost=" + matchesLost
                + ", points=" + points + ", goalsScored=" + goalsScored + ", goalsAgainst=" + goalsAgainst + "]";
    }
}
