/*
 * Read-only holder for search results; getMembers returns null when the response has no members
 * key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Member;

import java.util.List;

/**
 * Members found by a member search: {"members": [...]}.
 */
public class MembersWrapper {

	private List<Member> members;

	public List<Member> getMembers() {
		return members;
	}

	@Override
	public String toString() {
		return "MembersWrapper [members=" + members + "]";
	}
}
