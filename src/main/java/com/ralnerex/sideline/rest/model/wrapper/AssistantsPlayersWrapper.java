/*
 * Holds a team with its players and assistants as the JSON converter fills them; each getter
 * returns null when its key is missing.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.Team;

import java.util.List;

/**
 * The members of a team: {"team": {...}, "players": [...], "assistants": [...]}.
 */
public class AssistantsPlayersWrapper {

	private Team team;

	private List<Player> players;

	/**
	 * Assistants share the Player type but are kept in their own list.
	 */
	private List<Player> assistants;

	public Team getTeam() {
		return team;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public List<Player> getAssistants() {
		return assistants;
	}

	@Override
	public String toString() {
		return "AssistantsPlayersWrapper [team=" + team + ", players=" + players + ", assistants=" + assistants + "]";
	}
}
