/*
 * Read-only holder for the sponsor categories filled by the JSON converter; null when the response
 * lacks the key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.SponsorCategory;

import java.util.List;

/**
 * The club's sponsors by category: {"categories": [...]}.
 */
public class SponsorsWrapper {

	private List<SponsorCategory> categories;

	public List<SponsorCategory> getCategories() {
		return categories;
	}

	@Override
	public String toString() {
		return "SponsorsWrapper [categories=" + categories + "]";
	}
}
