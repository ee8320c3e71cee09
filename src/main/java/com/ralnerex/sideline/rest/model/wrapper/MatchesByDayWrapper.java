/*
 * Read-only holder for the per-day counts filled by the JSON converter; null when the response
 * lacks the key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.MatchByDay;

import java.util.List;

/**
 * Number of club matches per day: {"matches_by_day": [...]}.
 */
public class MatchesByDayWrapper {

	private List<MatchByDay> matchesByDay;

	public List<MatchByDay> getMatchesByDay() {
		return matchesByDay;
	}

	@Override
	public String toString() {
		return "MatchesByDayWrapper [matchesByDay=" + matchesByDay + "]";
	}
}
