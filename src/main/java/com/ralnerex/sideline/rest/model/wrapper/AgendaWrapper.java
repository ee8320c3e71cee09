/*
 * Read-only holder for the agenda list filled by the JSON converter; getAgenda returns null when
 * the response has no agenda key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.AgendaItem;

import java.util.List;

/**
 * Agenda items as returned by the agenda and matches-for-day requests: {"agenda": [...]}.
 */
public class AgendaWrapper {

	private List<AgendaItem> agenda;

	public List<AgendaItem> getAgenda() {
		return agenda;
	}

	@Override
	public String toString() {
		return "AgendaWrapper [agenda=" + agenda + "]";
	}
}
