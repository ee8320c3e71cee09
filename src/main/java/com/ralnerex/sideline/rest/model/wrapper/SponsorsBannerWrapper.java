/*
 * Carries the banner markup as one raw string; nothing parses it here, and it is null when absent.
 */
package com.ralnerex.sideline.rest.model.wrapper;

/**
 * The sponsor banner for a screen: {"banner": "..."}, the banner being HTML.
 */
public class SponsorsBannerWrapper {

	private String banner;

	public String getBanner() {
		return banner;
	}

	@Override
	public String toString() {
		return "SponsorsBannerWrapper [banner=" + banner + "]";
	}
}
