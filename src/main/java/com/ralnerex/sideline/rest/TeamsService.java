/*
 * Covers team data for the member and the club: favorite teams, schema, ranking, results,
 * schedule, training and match detail, match task assignment, members, attendance, payments and
 * team email. Reads return their result synchronously, and changes are void and asynchronous,
 * reporting through the trailing callback. Some methods bind club_id from qualifiedClubName.
 * Others, such as the favorite, attendance and payment calls, leave it to be filled outside this
 * interface.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.base.rest.callback.EventDrivenRequestCallback;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.TaskTypesInfo;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.wrapper.AssistantsPlayersWrapper;
import com.ralnerex.sideline.rest.model.wrapper.MatchTasksWrapper;
import com.ralnerex.sideline.rest.model.wrapper.PouleSchemasWrapper;
import com.ralnerex.sideline.rest.model.wrapper.RankingWrapper;
import com.ralnerex.sideline.rest.model.wrapper.ResultsWrapper;
import com.ralnerex.sideline.rest.model.wrapper.ScheduleWrapper;
import com.ralnerex.sideline.rest.model.wrapper.TeamsWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TeamsService {

	@GET("/api/{api_version}/info/teams")
	public TeamsWrapper listMyTeams();

	@GET("/api/{api_version}/club/{club_id}/teams")
	public TeamsWrapper listTeams(@Path("club_id") String qualifiedClubName);

	/**
	 * Favoriting and unfavoriting use the same route and are told apart by PUT versus DELETE, with
	 * the team passed as a query parameter.
	 */
	@PUT("/api/{api_version}/info/teams")
	public void markAsFavorite(@Query("team_id") String teamId, Callback<?> callback);

	@DELETE("/api/{api_version}/info/teams")
	public void markAsUnfavorite(@Query("team_id") String teamId, Callback<?> callback);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/schema")
	public PouleSchemasWrapper retrieveTeamSchema(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/ranking")
	public RankingWrapper retrieveTeamRanking(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/results")
	public ResultsWrapper retrieveTeamResults(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/schedule")
	public ScheduleWrapper retrieveTeamSchedule(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);

	/**
	 * A null familyUserId omits the family_member_id query parameter, but all three path values
	 * must be non-null.
	 */
	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/training/{training_id}")
	public Training getTrainingDetail(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Path("training_id") String trainingId,
			@Query("family_member_id") String familyUserId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/match/{match_id}")
	public Match getMatchDetail(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Path("match_id") String matchId,
			@Query("family_member_id") String familyUserId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/match/{match_id}/tasks")
	public MatchTasksWrapper getMatchTasks(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Path("match_id") String matchId);

	/**
	 * Assigning and removing share one route and the same two query parameters, differing only in
	 * POST versus DELETE; the teamMemberId and taskItemId pair names which assignment is meant.
	 */
	@POST("/api/{api_version}/club/{club_id}/teams/{team_id}/match/{match_id}/tasks")
	public void assignMatchTask(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Path("match_id") String matchId,
			@Query("team_member_id") String teamMemberId, @Query("task_item_id") String taskItemId, Callback<?> callback);

	@DELETE("/api/{api_version}/club/{club_id}/teams/{team_id}/match/{match_id}/tasks")
	public void removeMatchTask(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Path("match_id") String matchId,
			@Query("team_member_id") String teamMemberId, @Query("task_item_id") String taskItemId, Callback<?> callback);
	
	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/tasktypes")
	public TaskTypesInfo getTaskTypes(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);
	
	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/members")
	public AssistantsPlayersWrapper retrieveTeamMembers(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId);
	
	/**
	 * Retrofit binds path values by name, not by position, so eventType, the third argument, fills
	 * the segment before eventId. For example, type X with id 7 gives
	 * .../teams/{team_id}/X/7/attendance.
	 */
	@PUT("/api/{api_version}/club/{club_id}/teams/{team_id}/{attendance_event_type}/{attendance_event_id}/attendance")
	public void changeAttendance(@Path("team_id") String teamId, @Path("attendance_event_id") String eventId, @Path("attendance_event_type") String eventType, @Body Map<String, Object> body, Callback<?> callback);

	/**
	 * Amount and balance are passed as preformatted strings in the query. Retrofit treats the
	 * last, unannotated parameter as the asynchronous callback, which requires its type to be a
	 * Retrofit Callback.
	 */
	@PUT("/api/{api_version}/club/{club_id}/teams/{team_id}/payment")
	public void addPayment(@Path("team_id") String teamId, @Query("amount") String amount, @Query("balance") String balance, @Query("finance_member_id") String financeMemberId,
			EventDrivenRequestCallback<Object> callback);
	
	/**
	 * Removal also uses PUT, naming the payment in the path and again sending amount and balance
	 * as query values.
	 */
	@PUT("/api/{api_version}/club/{club_id}/teams/{team_id}/payment/{payment_id}")
	public void removePayment(@Path("team_id") String teamId, @Path("payment_id") String paymentId, @Query("amount") String amount, @Query("balance") String balance, EventDrivenRequestCallback<Object> callback);
	
	/**
	 * The email content is sent as the JSON body of a PUT.
	 */
	@PUT("/api/{api_version}/club/{club_id}/teams/{team_id}/email")
	public void sendTeamEmail(@Path("club_id") String qualifiedClubName, @Path("team_id") String teamId, @Body JsonString body, Callback<?> callback);
}
