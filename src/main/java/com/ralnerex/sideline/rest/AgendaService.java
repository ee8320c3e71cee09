/*
 * Fetches the club agenda list and the detail record for each kind of agenda item. The list route
 * fixes the API version at 2, while the detail routes use the api_version placeholder. The detail
 * routes differ only in their kind segment and result type. The club and version placeholders are
 * not bound by any parameter here.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.FederationEventAgendaItemData;
import com.ralnerex.sideline.model.RefereeAgendaItemData;
import com.ralnerex.sideline.model.TaskAgendaItemData;
import com.ralnerex.sideline.model.TeamEventAgendaItemData;
import com.ralnerex.sideline.rest.model.wrapper.AgendaWrapper;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AgendaService {

	@GET("/api/2/club/{club_id}/agenda")
	public AgendaWrapper listAgenda();

	@GET("/api/{api_version}/club/{club_id}/agenda/federation_event/{item_id}")
	public FederationEventAgendaItemData getFederationEventDetail(@Path("item_id") String itemId, @Query("family_member_id") String familyMemberId,
			@Query("team_id") String teamId);

	/**
	 * Club events are parsed into the same data type as federation events.
	 */
	@GET("/api/{api_version}/club/{club_id}/agenda/club_event/{item_id}")
	public FederationEventAgendaItemData getClubEventDetail(@Path("item_id") String itemId, @Query("family_member_id") String familyMemberId,
			@Query("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/agenda/team_event/{item_id}")
	public TeamEventAgendaItemData getTeamEventDetail(@Path("item_id") String itemId, @Query("family_member_id") String familyMemberId,
			@Query("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/agenda/task/{item_id}")
	public TaskAgendaItemData getTaskDetail(@Path("item_id") String itemId, @Query("family_member_id") String familyMemberId, @Query("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/agenda/referee/{item_id}")
	public RefereeAgendaItemData getRefereeDetail(@Path("item_id") String itemId, @Query("family_member_id") String familyMemberId, @Query("team_id") String teamId);

}
