/*
 * Reads a club's sponsor list, a single sponsor, and the banner for a context. Each method binds
 * club_id from its first argument and blocks until the reply arrives.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.Sponsor;
import com.ralnerex.sideline.rest.model.wrapper.SponsorsBannerWrapper;
import com.ralnerex.sideline.rest.model.wrapper.SponsorsWrapper;

import retrofit.http.GET;
import retrofit.http.Path;

public interface SponsorsService {

	/**
	 * The list and banner routes fix the API version at 2 instead of using the api_version
	 * placeholder.
	 */
	@GET("/api/2/club/{club_id}/sponsors")
	public SponsorsWrapper listSponsors(@Path("club_id") String qualifiedClubName);

	@GET("/api/{api_version}/club/{club_id}/sponsors/{sponsor_id}")
	public Sponsor retrieveSponsorById(@Path("club_id") String qualifiedClubName, @Path("sponsor_id") String sponsorId);

	@GET("/api/2/club/{club_id}/sponsors/banner/{context}")
	public SponsorsBannerWrapper getSponsorsBanner(@Path("club_id") String qualifiedClubName, @Path("context") String context);

}
