/*
 * Fetches pool results and per-pool scores through a ResultsService built from the inherited rest
 * adapter, returning null instead of throwing when a request fails.
 */
package com.ralnerex.sideline.control;

import android.util.Log;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.model.PoolResults;
import com.ralnerex.sideline.model.PoolScores;
import com.ralnerex.sideline.rest.ResultsService;

import javax.inject.Inject;

public class ResultsControl extends BaseControl<ResultsService> {
    private static final String TAG = ResultsControl.class.getSimpleName();

    @Inject
    TeamsControl teamsControl;

    public ResultsControl() {
        // Fills the injected fields, including teamsControl, from the object graph at
        // construction.
        ObjectGraphInjector.inject(this);
    }

    public PoolResults retrievePoolResults() {
        PoolResults results = null;
        try {
            // Any exception is logged at debug level and yields null, so callers must check for
            // null.
            results = getService().poolResults();
        } catch (Exception e) {
            Log.d(TAG, "problem loading pool results from network", e);
        }
        return results;
    }

    /**
     * @param poolId the pool id.
     * @param date the time for which the pool scores are expected.
     *
     * @return the fetched {@link PoolScores}, or {@code null} if loading failed.
     */
    public PoolScores retrievePoolScores(String poolId, long date) {
        PoolScores scores = null;
        try {
            // poolId and date are passed to the service unchanged.
            scores = getService().poolScores(poolId, date);
        } catch (Exception e) {
            Log.d(TAG, "problem loading pool scores from network", e);
        }
        return scores;
    }

    @Override
    protected ResultsService createService() {
        // Builds the ResultsService implementation from the inherited restAdapter.
        return restAdapter.create(ResultsService.class);
    }

}
