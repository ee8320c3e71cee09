/*
 * Reads and writes news for a club, its teams and the federation feed, and also posts comments and
 * fetches a YouTubeCredentials record. Several reads come in pairs with a NoCache variant that
 * sends Cache-Control max-age=0, which asks any HTTP cache to revalidate instead of serving a
 * stored copy. Writes are void and asynchronous and report through their Callback.
 */
package com.ralnerex.sideline.rest;

import com.ralnerex.sideline.model.YouTubeCredentials;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.wrapper.ArticleWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

public interface NewsService {

	/**
	 * The no-argument overloads fix the version at 2 and leave club_id unbound. The overloads
	 * taking qualifiedClubName bind club_id from that argument and use the api_version
	 * placeholder.
	 */
	@GET("/api/2/club/{club_id}/news")
	public ArticleWrapper listClubNews();

	@GET("/api/2/club/{club_id}/news")
	@Headers("Cache-Control: max-age=0")
	public ArticleWrapper listClubNewsNoCache();

	@GET ("/api/{api_version}/news/rss")
	public ArticleWrapper listFederationNews();

	@GET("/api/{api_version}/club/{club_id}/news")
	public ArticleWrapper listClubNews(@Path("club_id") String qualifiedClubName);

	@GET("/api/{api_version}/club/{club_id}/news")
	@Headers("Cache-Control: max-age=0")
	public ArticleWrapper listClubNewsNoCache(@Path("club_id") String qualifiedClubName);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/news")
	public ArticleWrapper listTeamNews(@Path("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/teams/{team_id}/news")
	@Headers("Cache-Control: max-age=0")
	public ArticleWrapper listTeamNewsNoCache(@Path("team_id") String teamId);

	@GET("/api/{api_version}/club/{club_id}/news/youtube")
	public YouTubeCredentials retrieveYouTubeCredentials();

	/**
	 * Sends the article JSON as the news_item part and the raw image bytes, with their own MIME
	 * type, as the image part of a single multipart request.
	 */
	@Multipart
	@POST("/api/{api_version}/club/{club_id}/news")
	public void postClubArticleMultipartData(@Part("news_item") JsonString body, @Part("image") TypedByteArray file, Callback<?> callback);

	@Multipart
	@POST("/api/{api_version}/club/{club_id}/teams/{team_id}/news")
	public void postTeamArticleMultipartData(@Part("news_item") JsonString body, @Part("image") TypedByteArray file, @Path("team_id") String teamId, Callback<?> callback);

	/**
	 * Posts an article that has no image as a plain JSON body.
	 */
	@POST("/api/{api_version}/club/{club_id}/news")
	public void postClubArticle(@Body JsonString body, Callback<?> callback);

	@POST("/api/{api_version}/club/{club_id}/teams/{team_id}/news")
	public void postTeamArticle(@Body JsonString body, @Path("team_id") String teamId, Callback<?> callback);

	/**
	 * Deletion names the article through the news_id query parameter rather than the path.
	 */
	@DELETE("/api/{api_version}/club/{club_id}/news")
	public void deleteClubArticle(@Query("news_id") String newsId, Callback<?> callback);

	@DELETE("/api/{api_version}/club/{club_id}/teams/{team_id}/news")
	public void deleteTeamArticle(@Query("news_id") String newsId, @Path("team_id") String teamId, Callback<?> callback);

	@POST("/api/{api_version}/club/{club_id}/news/{news_id}/comment")
	public void postClubArticleComment(@Path("news_id") String newsId, @Body Map<String, Object> body, Callback<?> callback);

	@POST("/api/{api_version}/club/{club_id}/teams/{team_id}/news/{news_id}/comment")
	public void postTeamArticleComment(@Path("news_id") String newsId, @Body Map<String, Object> body, @Path("team_id") String teamId, Callback<?> callback);
}
