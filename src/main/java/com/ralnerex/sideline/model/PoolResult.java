/*
 * Pairs a pool title with its list of results; both are read-only here, and the list is null if it
 * was never filled.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * The results of one pool under its title.
 */
public class PoolResult {

    private String title;

    private List<Result> results;

    public String getTitle() {
        return title;
    }

    public List<Result> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "PoolResult [title=" + title + ", results=" + results + "]";
    }
}
