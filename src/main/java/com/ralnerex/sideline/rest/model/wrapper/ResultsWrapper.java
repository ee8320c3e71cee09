/*
 * Pairs the team with its result rows as the JSON converter fills them; each getter returns null
 * when its key is missing.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Result;
import com.ralnerex.sideline.model.Team;

import java.util.List;

/**
 * A team's results: {"team": {...}, "results": [...]}.
 */
public class ResultsWrapper {

	private Team team;

	private List<Result> results;

	public Team getTeam() {
		return team;
	}

	public List<Result> getResults() {
		return results;
	}

	@Override
	public String toString() {
		return "ResultsWrapper [team=" + team + ", results=" + results + "]";
	}
}
