/*
 * Exercises NewsControl against the test server, after a member login that runs before each test.
 * The plain retrieveNews calls return their articles directly. postArticle, deleteArticle and
 * postComment are followed by a wait for a NewsEvent type on the shared EventBus, and the news is
 * then read again with the four-argument retrieveNews. The test registers on the bus in setup,
 * before any action starts, so no event raised by a later call is lost.
 */
package com.ralnerex.sideline.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.Comment;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NewsControlTest extends AppTestSupport {

    private NewsControl newsControl;
    /**
     * Filled by onNewsEvent from the bus. awaitEvent removes one matching entry, so each event
     * satisfies exactly one wait and a duplicate stays for the next wait.
     */
    private final List<NewsEvent.EventType> events = new ArrayList<NewsEvent.EventType>();

    @Before
    public void logIn() {
        // Login must succeed before the control is fetched and used. Registering with the bus
        // here, before any test body runs, catches every event the later calls raise.
        assertTrue(ObjectGraphInjector.get(AccountControl.class).login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        newsControl = ObjectGraphInjector.get(NewsControl.class);
        EventBus.getBus().register(this);
    }

    @Subscribe
    public void onNewsEvent(final NewsEvent event) {
        // Only the type is kept; no test checks the event's payload.
        events.add(event.getType());
    }

    @Test
    public void loadsClubTeamAndFederationNews() {
        final List<Article> club = newsControl.retrieveNews(NewsType.CLUB, null, null);
        // The headline list is the failure message, so a wrong first headline shows every headline
        // that was loaded.
        assertEquals(headlines(club).toString(), "Winter break schedule", club.get(0).getHeadline());
        assertFalse(headlines(club).contains("U19: training moved"));
        // Article 9001 is looked up right after the club list was loaded, and is expected to carry
        // two comments.
        assertEquals(2, newsControl.findArticleById("9001").getComments().size());

        assertTrue(headlines(newsControl.retrieveNews(NewsType.TEAM, "1011", null)).contains("U19 beat Noordstad 3-1"));
        // The third argument, 102, asks for another club's news, so this headline comes from that
        // club and not from the logged-in one.
        assertTrue(headlines(newsControl.retrieveNews(NewsType.CLUB, null, "102")).contains("Pitch 2 renovated"));
        assertTrue(headlines(newsControl.retrieveNews(NewsType.FEDERATION, null, null)).contains("Referee courses in January"));

        // a team list without a team loads nothing and keeps the articles held
        assertNull(newsControl.retrieveNews(NewsType.TEAM, null, null));
        // Index 1 of the held articles is the federation headline loaded two calls earlier, which
        // shows the null TEAM call replaced nothing.
        assertEquals("Referee courses in January", newsControl.lastArticles().get(1).getHeadline());
    }

    @Test
    public void postsAnArticleWithAndWithoutAPhotoAndDeletesIt() throws Exception {
        // No image bytes, team or link are passed. The wait below is needed because the read only
        // sees the article once ARTICLE_POSTED has arrived.
        newsControl.postArticle("Club dinner", "Saturday at eight.", true, false, null, null, null);
        awaitEvent(NewsEvent.EventType.ARTICLE_POSTED);
        // Every read after a change passes true as the fourth argument, unlike the plain reads of
        // the first test.
        final Article plain = find(newsControl.retrieveNews(NewsType.CLUB, null, null, true), "Club dinner");
        assertEquals("Saturday at eight.", plain.getContent());
        assertNull(plain.getImageUrl());

        // Three image bytes, team 1011 and a link. The reads below expect an image URL, comments
        // switched off and the link as the first attachment.
        newsControl.postArticle("Team photo", "The U19 in new shirts.", false, false, new byte[] {1, 2, 3}, "1011",
                "https://youtu.be/dQw4w9WgXcQ");
        awaitEvent(NewsEvent.EventType.ARTICLE_POSTED);
        final Article photo = find(newsControl.retrieveNews(NewsType.TEAM, "1011", null, true), "Team photo");
        assertNotNull(photo.getImageUrl());
        assertFalse(photo.isAllowComments());
        assertEquals("https://youtu.be/dQw4w9WgXcQ", photo.getAttachments().get(0).getUrl());

        // The id is the one read back from the list, not a fixed one, and the second argument is
        // null as in the other delete.
        newsControl.deleteArticle(plain.getNewsId(), null);
        awaitEvent(NewsEvent.EventType.ARTICLE_DELETED);
        assertFalse(headlines(newsControl.retrieveNews(NewsType.CLUB, null, null, true)).contains("Club dinner"));

        // someone else's article stays
        newsControl.deleteArticle("9003", null);
        // A refusal also arrives as an event, so waiting on ARTICLE_DELETE_FAILED shows the
        // request was answered before the list is checked.
        awaitEvent(NewsEvent.EventType.ARTICLE_DELETE_FAILED);
        assertTrue(headlines(newsControl.retrieveNews(NewsType.CLUB, null, null, true)).contains("Youth tournament a success"));
    }

    @Test
    public void postsACommentAndIsRefusedWhereCommentsAreClosed() throws Exception {
        // The comment goes on article 9011 of team 1011. After COMMENT_POSTED the team list is
        // read again, so that findArticleById sees the new comment.
        newsControl.postComment("9011", "Thanks, coach", "1011");
        awaitEvent(NewsEvent.EventType.COMMENT_POSTED);
        newsControl.retrieveNews(NewsType.TEAM, "1011", null, true);
        final List<Comment> comments = newsControl.findArticleById("9011").getComments();
        // The new comment is expected last, and it carries the logged-in member's name even though
        // the call passes no name.
        final Comment added = comments.get(comments.size() - 1);
        assertEquals("Thanks, coach", added.getText());
        assertEquals("Anna Jansen", added.getMemberName());

        // Article 9003 is the one the other member owns. A comment on it is refused, and the
        // reread shows its comment list still empty.
        newsControl.postComment("9003", "Great day", null);
        awaitEvent(NewsEvent.EventType.COMMENT_POST_FAILED);
        newsControl.retrieveNews(NewsType.CLUB, null, null, true);
        assertTrue(newsControl.findArticleById("9003").getComments().isEmpty());
    }

    private void awaitEvent(final NewsEvent.EventType type) throws Exception {
        // events.remove(type) removes one matching entry and returns true, so the wait ends as
        // soon as the event is there and consumes it.
        waitUntil(type.name(), () -> events.remove(type));
    }

    /**
     * Returns the first article with this headline. Otherwise it fails and lists every headline,
     * so a missing post is easy to spot.
     */
    private static Article find(final List<Article> articles, final String headline) {
        for (Article a : articles) {
            if (headline.equals(a.getHeadline())) {
                return a;
            }
        }
        throw new AssertionError("no article " + headline + " in " + headlines(articles));
    }

    /**
     * Headlines in list order, used both for contains checks and as readable failure messages.
     */
    private static List<String> headlines(final List<Article> articles) {
        final List<String> out = new ArrayList<String>();
        for (Article a : articles) {
            out.add(a.getHeadline());
        }
        return out;
    }
}
