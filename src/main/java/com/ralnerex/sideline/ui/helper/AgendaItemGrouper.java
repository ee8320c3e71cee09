package com.ralnerex.sideline.ui.helper;

import com.ralnerex.sideline.model.AgendaItem;

import java.util.List;

/**
 * Turns a flat list of agenda items into a single list that mixes group entries with items, in
 * display order.
 */
public interface AgendaItemGrouper {

	/**
	 * Groups the list of agendaItems by some criteria
	 * 
	 * @param agendaItems
	 *            the agendaItems to group
	 * @return an ordered list of group entries and agendaItems
	 */
	List<Object> groupItems(List<AgendaItem> agendaItems);

}
