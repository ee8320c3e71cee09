/*
 * Loads, posts, deletes and comments on news articles through a NewsService built from the
 * inherited rest adapter, and switches the YouTube link sharing activity on or off from account
 * events. retrieveNews is synchronous: it picks a service call from the news type, team or club ID
 * and cache flag, returns null on any failure, and after a call returns it replaces the in-memory
 * article list and ID map that lastArticles and findArticleById read. The write methods each post
 * a pending NewsEvent on the UI bus and hand the service a callback carrying the success and
 * failure events.
 */
package com.ralnerex.sideline.control;

import android.util.Log;

import com.ralnerex.base.rest.callback.EventDrivenRequestCallback;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.model.YouTubeCredentials;
import com.ralnerex.sideline.rest.NewsService;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.TypedByteArrayFile;
import com.ralnerex.sideline.rest.model.wrapper.ArticleWrapper;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.ParamsBuilder;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class NewsControl extends BaseControl<NewsService> {
    private static final String TAG = NewsControl.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    // the latest articles loaded from the news service
    private final List<Article> articles = new ArrayList<Article>();
    // the latest articles loaded from the news service (map based access)
    private final Map<String, Article> articlesMap = new HashMap<String, Article>();

    @SuppressWarnings("unused")
    public NewsControl() {
        // Registers on the shared bus through the other constructor, then injects fields such as
        // accountControl.
        this(EventBus.getBus());
        ObjectGraphInjector.inject(this);
    }
    
    protected NewsControl(EventBus bus) {
        // Subscribes to the given bus, so onAccountEvent receives account events.
        bus.register(this);
    }
    
    protected void setAccountControl(AccountControl accountControl) {
        this.accountControl = accountControl;
    }

    public List<Article> retrieveNews(NewsType newsType, String teamId, String clubId) {
        // Same as passing noCache as false.
        return retrieveNews(newsType, teamId, clubId, false);
    }

    public List<Article> retrieveNews(NewsType newsType, String teamId, String clubId, boolean noCache) {
        Log.d(TAG, "retrieveNews() called with 'noCache': " + noCache);
        List<Article> freshArticles = null;
        try {
            final ArticleWrapper articlesWrappedList;
            switch (newsType) {
                case TEAM:
                    if (teamId == null) {
                        // This exception and the unsupported-type one below are caught by the
                        // method's own catch, so the caller just gets null.
                        throw new IllegalArgumentException("'teamId' must be provided!");
                    }
                    if (noCache) {
                        articlesWrappedList = getService().listTeamNewsNoCache(teamId);
                    } else {
                        articlesWrappedList = getService().listTeamNews(teamId);
                    }
                    break;
                case CLUB:
                    // A null clubId uses the service calls that take no club ID.
                    if (clubId != null) {
                        if (noCache) {
                            articlesWrappedList = getService().listClubNewsNoCache(clubId);
                        } else {
                            articlesWrappedList = getService().listClubNews(clubId);
                        }
                    } else {
                        if (noCache) {
                            articlesWrappedList = getService().listClubNewsNoCache();
                        } else {
                            articlesWrappedList = getService().listClubNews();
                        }
                    }
                    break;
                case FEDERATION:
                    // Federation news has a single service call, so noCache has no effect for this
                    // type.
                    articlesWrappedList = getService().listFederationNews();
                    break;
                default:
                    throw new IllegalArgumentException("the given 'newsType' is not supported!");
            }
            // The cache is touched only after a service call has returned; an exception from the
            // call itself leaves the previous articles in place.
            freshArticles = articlesWrappedList.getArticles();
            cacheArticles(freshArticles);
        } catch (Exception e) {
            Log.d(TAG, "problem loading articles from network", e);
        }
        return freshArticles;
    }

    @Subscribe
    public void onAccountEvent(final AccountEvent event) {
        Log.d(TAG, "onAccountEvent() called with: " + event);
        switch (event.getType()) {
            case SESSION_CREATED:
            case SESSION_RESUMED:
                // Sharing is enabled only when the session is logged in and holds permission 1;
                // otherwise nothing changes on create or resume.
                if (accountControl.isSessionLoggedIn()) {
                    // permission 1 allows YouTube link sharing
                    if (accountControl.hasPermission(1)) {
                        enableYoutubeSharing(true);
                    }
                }
                break;
            case SESSION_EXPIRED:
            case LOGOUT:
                enableYoutubeSharing(false);
                break;
        }
    }

    private void cacheArticles(List<Article> freshArticles) {
        // List and map are replaced under separate locks, one after the other, so a reader may
        // briefly see the new list alongside the old map.
        synchronized (articles) {
            articles.clear();
            articles.addAll(freshArticles);
        }
        synchronized (articlesMap) {
            articlesMap.clear();
            // Articles sharing a newsId keep only the last one in the map, while the list keeps
            // all of them.
            for (Article article: freshArticles) {
                articlesMap.put(article.getNewsId(), article);
            }
        }
    }

    public List<Article> lastArticles() {
        synchronized (articles) {
            // Returns the backing list itself, not a copy; the lock covers only reading the
            // reference, so later cacheArticles calls change what the caller holds.
            return articles;
        }
    }

    public Article findArticleById(String id) {
        synchronized (articlesMap) {
            // Null when the ID is not among the most recently cached articles or nothing has been
            // loaded yet.
            return articlesMap.get(id);
        }
    }

    public YouTubeCredentials retrieveYouTubeCredentials() {
        Log.d(TAG, "retrieving YouTube credentials");
        YouTubeCredentials c = null;
        try {
            // Returns null when the call fails; the error is logged.
            c = getService().retrieveYouTubeCredentials();
        } catch (Exception e) {
            Log.e(TAG, "problem loading YouTube credentials from network", e);
        }
        return c;
    }

    public void postArticle(String title, String body, boolean commentable, boolean push, byte[] photoData,
                            String teamId, String videoUrl) {
        Log.d(TAG, "posting article: " + title);
        try {
            // The pending event goes out before the request is built, so listeners see
            // ARTICLE_POSTING even if building the request then fails.
            EventBus.getBus().postOnUi(new NewsEvent(NewsEvent.EventType.ARTICLE_POSTING));
            final EventDrivenRequestCallback<Object> callback = new EventDrivenRequestCallback<Object>(
                    new NewsEvent(NewsEvent.EventType.ARTICLE_POSTED), new NewsEvent(NewsEvent.EventType.ARTICLE_POST_FAILED));
            final ParamsBuilder<String, Object> requestParams = new ParamsBuilder<String, Object>()
                    .put("title", title).put("body", body).put("commentable", commentable).put("push", push);
            if (videoUrl != null) {
                requestParams.put("video_url", videoUrl);
            }
            final JsonString articleJson = new JsonString(
                    new GsonBuilder().create().toJson(requestParams.build()));
            // Photo and team ID choose among four endpoints: e.g. photo data with a null teamId
            // goes to postClubArticleMultipartData, and no photo with a teamId goes to
            // postTeamArticle.
            if (photoData != null) {
                if (teamId != null) {
                    getService().postTeamArticleMultipartData(articleJson,
                            new TypedByteArrayFile("news_photo.jpg", "image/*", photoData), teamId, callback);
                } else {
                    getService().postClubArticleMultipartData(articleJson,
                            new TypedByteArrayFile("news_photo.jpg", "image/*", photoData), callback);
                }
            } else {
                if (teamId != null) {
                    getService().postTeamArticle(articleJson, teamId, callback);
                } else {
                    getService().postClubArticle(articleJson, callback);
                }
            }
        } catch (Exception e) {
            // Errors thrown before the request is sent are only logged; no ARTICLE_POST_FAILED
            // event is posted from here.
            Log.d(TAG, "posting article: " + title, e);
        }
    }

    public void deleteArticle(String newsId, String teamId) {
        Log.d(TAG, "deleting newsId: " + newsId);
        try {
            EventBus.getBus().postOnUi(new NewsEvent(NewsEvent.EventType.ARTICLE_DELETING, newsId));
            final EventDrivenRequestCallback<Object> callback = new EventDrivenRequestCallback<Object>(
                    new NewsEvent(NewsEvent.EventType.ARTICLE_DELETED, newsId),
                    new NewsEvent(NewsEvent.EventType.ARTICLE_DELETE_FAILED, newsId));
            if (teamId != null) {
                getService().deleteTeamArticle(newsId, teamId, callback);
            } else {
                getService().deleteClubArticle(newsId, callback);
            }
        } catch (Exception e) {
            Log.d(TAG, "problem deleting newsId: " + newsId, e);
            // Unlike postArticle and postComment, a local failure here also posts the failure
            // event, so listeners that saw ARTICLE_DELETING still get an outcome.
            EventBus.getBus().postOnUi(new NewsEvent(NewsEvent.EventType.ARTICLE_DELETE_FAILED, newsId));
        }
    }

    public void postComment(String newsId, String comment, String teamId) {
        Log.d(TAG, "posting comment on newsId: " + newsId);
        try {
            EventBus.getBus().postOnUi(new NewsEvent(NewsEvent.EventType.COMMENT_POSTING, newsId));
            final EventDrivenRequestCallback<Object> callback = new EventDrivenRequestCallback<Object>(
                    new NewsEvent(NewsEvent.EventType.COMMENT_POSTED, newsId), new NewsEvent(NewsEvent.EventType.COMMENT_POST_FAILED));
            if (teamId != null) {
                getService().postTeamArticleComment(newsId,
                        new ParamsBuilder<String, String>().put("comment", comment).build(), teamId, callback);
            } else {
                getService().postClubArticleComment(newsId,
                        new ParamsBuilder<String, String>().put("comment", comment).build(), callback);
            }
        } catch (Exception e) {
            // Local failures are only logged, with no COMMENT_POST_FAILED event.
            Log.d(TAG, "problem posting on newsId: " + newsId, e);
        }
    }

    private void enableYoutubeSharing(boolean enabled) {
        try {
            Log.d(TAG, "enableYoutubeSharing...enabled: " + enabled);
            // The component name is this package name followed by the activity's simple name.
            final String appPackage = AndroidUtils.getPackageNameForResourceLookup(context);
            // enable/disable the YouTube link sharing activity component
            AndroidUtils.enableComponent(context, appPackage + ".YoutubeLinkSharingPostNewsArticleActivity", enabled);
        } catch (Exception e) {
            // Failures are only logged.
            Log.e(TAG, "error enableYoutubeSharing...: " + enabled, e);
        }

    }

    @Override
    protected NewsService createService() {
        // Builds the NewsService implementation from the inherited restAdapter.
        return restAdapter.create(NewsService.class);
    }

}
