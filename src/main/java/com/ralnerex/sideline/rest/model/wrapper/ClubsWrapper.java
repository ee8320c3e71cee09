/*
 * Read-only holder for the club list; getClubs returns null when the response has no clubs key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Club;

import java.util.List;

/**
 * Clubs as returned by the club list requests: {"clubs": [...]}.
 */
public class ClubsWrapper {

	private List<Club> clubs;

	public List<Club> getClubs() {
		return clubs;
	}

	@Override
	public String toString() {
		return "ClubsWrapper [clubs=" + clubs + "]";
	}
}
