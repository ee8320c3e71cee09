/*
 * Reads pool results for the club and the scores of one pool, both synchronously; the long date is
 * sent as the date query parameter in decimal text.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.PoolResults;
import com.ralnerex.sideline.model.PoolScores;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ResultsService {

	@GET("/api/{api_version}/club/{club_id}/news/results")
	public PoolResults poolResults();

	@GET("/api/{api_version}/club/{club_id}/news/results/{pool_id}")
	public PoolScores poolScores(@Path("pool_id") String poolId, @Query("date") long date);
}
