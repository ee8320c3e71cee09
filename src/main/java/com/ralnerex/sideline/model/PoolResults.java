/*
 * Wraps the per-pool result groups in one object; the getter hands out the stored list itself, so
 * callers share it.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * The club's latest results, grouped by pool.
 */
public class PoolResults {

    private List<PoolResult> poolResults;

    public List<PoolResult> getPoolResults() {
        return poolResults;
    }

    @Override
    public String toString() {
        return "PoolResults [poolResults=" + poolResults + "]";
    }
}
