/*
 * Read-only holder for the link list filled by the JSON converter; null when the response lacks
 * the key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.DynamicLink;

import java.util.List;

/**
 * The club's dynamic links: {"dynamic_links": [...]}.
 */
public class DynamicLinksWrapper {

	private List<DynamicLink> dynamicLinks;

	public List<DynamicLink> getDynamicLinks() {
		return dynamicLinks;
	}

	@Override
	public String toString() {
		return "DynamicLinksWrapper [dynamicLinks=" + dynamicLinks + "]";
	}
}
