/*
 * Holds a team with its matches and training sessions as the JSON converter fills them; each
 * getter returns null when its key is missing.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.Training;

import java.util.List;

/**
 * A team's program: {"team": {...}, "matches": [...], "training_sessions": [...]}.
 */
public class ScheduleWrapper {

	private Team team;

	private List<Match> matches;

	/**
	 * Matches and training sessions stay in separate lists of separate types.
	 */
	private List<Training> trainingSessions;

	public Team getTeam() {
		return team;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public List<Training> getTrainingSessions() {
		return trainingSessions;
	}

	@Override
	public String toString() {
		return "ScheduleWrapper [team=" + team + ", matches=" + matches + ", trainingSessions=" + trainingSessions + "]";
	}
}
