/*
 * Declares the Retrofit endpoints for the signed-in member's account: profile info and photo,
 * login and logout, password reset, push settings and dynamic links. Methods that return a value
 * block the caller and report failures by throwing RetrofitError. Void methods run asynchronously
 * and report through their Callback. No parameter binds api_version or club_id except in
 * forgotPassword, so those placeholders are filled outside this interface.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.LoginInfo;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.TypedByteArrayFile;
import com.ralnerex.sideline.rest.model.wrapper.DynamicLinksWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AccountService {
	@GET("/api/{api_version}/info")
	public LoginInfo getCurrentMemberInfo();

	@PUT("/api/{api_version}/info")
	public void setMemberInfo(@Body Map<String, Object> memberContactInformation, Callback<?> callback);

	@PUT("/api/{api_version}/info/photo")
	public void setMemberPhoto(@Body TypedByteArrayFile avatar, Callback<?> callback);

	@GET("/api/{api_version}/club/{club_id}/member/{target_member_id}/info")
	public Player getMemberInfo(@Path("target_member_id") String targetMemberId);

	@POST("/api/{api_version}/club/{club_id}/member/login")
	public LoginInfo login(@Body Map<String, Object> body);

	@POST("/api/{api_version}/club/{club_id}/member/logout")
	public void logout(@Query("api_key") String apiKey, @Body Map<String, Object> body, Callback<?> callback);

	@POST("/api/{api_version}/club/{club_id}/member/forgotpassword")
	public void forgotPassword(@Path("club_id") String qualifiedClubName, @Body JsonString body, Callback<?> callback);

	@POST("/api/{api_version}/club/{club_id}/member/push")
	public void setPushSettings(@Body Map<String, Object> body, Callback<?> callback);

	@GET("/api/{api_version}/club/{club_id}/dynamicLinks")
	public DynamicLinksWrapper getDynamicLinks();

}
