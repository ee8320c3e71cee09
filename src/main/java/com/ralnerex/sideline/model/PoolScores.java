/*
 * Read-only holder of one pool's results for a day, plus the club team in that pool; check the
 * team for null before use.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * The scores of one pool for a day, with the club's team in that pool (may be null).
 */
public class PoolScores {

    private List<Result> results;

    private Team team;

    public List<Result> getResults() {
        return results;
    }

    public Team getTeam() {
        return team;
    }

    @Override
    public String toString() {
        return "PoolScores [results=" + results + ", team=" + team + "]";
    }
}
