/*
 * Lists clubs and reads one club, its member search results and its match schedule, all
 * synchronously. Apart from the two list calls, each method binds club_id from its first argument.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.rest.model.wrapper.AgendaWrapper;
import com.ralnerex.sideline.rest.model.wrapper.ClubsWrapper;
import com.ralnerex.sideline.rest.model.wrapper.MatchesByDayWrapper;
import com.ralnerex.sideline.rest.model.wrapper.MembersWrapper;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClubService {

	@GET("/api/{api_version}/club")
	public ClubsWrapper listClubs();

	@GET("/api/{api_version}/club/{club_id}")
	public Club retrieveClubById(@Path("club_id") String qualifiedClubName);

	@GET("/api/{api_version}/club/appenabled")
	public ClubsWrapper listEnabledClubs();

	@GET("/api/{api_version}/club/{club_id}/member/search")
	public MembersWrapper searchMembers(@Path("club_id") String qualifiedClubName, @Query("search") String searchTerm);

	/**
	 * The long date is written into the path as its decimal text, so a value of 42 yields the
	 * segment .../matches/42.
	 */
	@GET("/api/{api_version}/club/{club_id}/matches/{date}")
	public AgendaWrapper retrieveClubMatchesForDay(@Path("club_id") String qualifiedClubName, @Path("date") long date);

	@GET("/api/{api_version}/club/{club_id}/matches")
	public MatchesByDayWrapper retrieveClubMatches(@Path("club_id") String qualifiedClubName);

}
