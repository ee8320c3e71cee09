/*
 * Pairs the team with its pool schema entries as the JSON converter fills them; both getters
 * return null when their key is missing.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.PouleSchema;
import com.ralnerex.sideline.model.Team;

import java.util.List;

/**
 * A team's pool schema: {"team": {...}, "poule_schema": [...]}.
 */
public class PouleSchemasWrapper {

	private Team team;

	private List<PouleSchema> pouleSchema;

	public Team getTeam() {
		return team;
	}

	public List<PouleSchema> getPouleSchema() {
		return pouleSchema;
	}

	@Override
	public String toString() {
		return "PouleSchemasWrapper [team=" + team + ", pouleSchema=" + pouleSchema + "]";
	}
}
