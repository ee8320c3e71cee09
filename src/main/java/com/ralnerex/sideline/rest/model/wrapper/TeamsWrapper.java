/*
 * Holds the team category list. Unlike the other holders it has a setter, so callers can put a
 * list of their own in place of the loaded one.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.TeamCategory;

import java.util.List;

/**
 * Team categories: {"categories": [...]}. For a member's own teams, the first category holds the
 * personal teams and the second the favourites.
 */
public class TeamsWrapper {

	private List<TeamCategory> categories;

	public List<TeamCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<TeamCategory> categories) {
		this.categories = categories;
	}

	@Override
	public String toString() {
		return "TeamsWrapper [categories=" + categories + "]";
	}
}
