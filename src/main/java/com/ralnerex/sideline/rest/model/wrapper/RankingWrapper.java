/*
 * Pairs the team with its ranking rows as the JSON converter fills them; each getter returns null
 * when its key is missing.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Ranking;
import com.ralnerex.sideline.model.Team;

import java.util.List;

/**
 * A team's pool standing: {"team": {...}, "ranking": [...]}.
 */
public class RankingWrapper {

	private Team team;

	private List<Ranking> ranking;

	public Team getTeam() {
		return team;
	}

	public List<Ranking> getRanking() {
		return ranking;
	}

	@Override
	public String toString() {
		return "RankingWrapper [team=" + team + ", ranking=" + ranking + "]";
	}
}
