package com.ralnerex.sideline.ui.helper;

import com.ralnerex.sideline.model.AgendaItem;

import java.util.List;

/**
 * Interface defining methods to filter a list of agendaItems
 */
public interface AgendaItemFilter {

	/**
	 * Filters the list of agendaItems
	 * 
	 * @param agendaItems
	 *            the agendaItems to filter
	 * @return the filtered list of agendaItems
	 */
	List<AgendaItem> filterItems(List<AgendaItem> agendaItems);

}
