/*
 * Wraps ClubService calls for club lookup, member search and match lists, logging each request.
 * Every method catches any exception from the REST call, logs it, and returns null, except
 * loadClubs, which returns an empty list on failure and reports the outcome on the event bus. No
 * results are cached, so each call goes to the network.
 */
package com.ralnerex.sideline.control;

import android.util.Log;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.event.ClubEvent;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.model.MatchByDay;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.rest.ClubService;
import com.ralnerex.sideline.util.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ClubsControl extends BaseControl<ClubService> {

    static final String TAG = ClubsControl.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    private EventBus eventBus;

    public ClubsControl() {
        this(EventBus.getBus());

        ObjectGraphInjector.inject(this);
    }

    /**
     * Skips injection, so here accountControl is only set through setAccountControl.
     */
    protected ClubsControl(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    protected void setAccountControl(AccountControl accountControl) {
        this.accountControl = accountControl;
    }

    public List<Member> searchMembers(String clubId, String search) {
        Log.d(TAG, "searching club members: " + clubId + ", " + search);

        List<Member> members;

        try {
            // Returns null both when the request fails and when the response carries no member
            // list.
            members = getService().searchMembers(clubId, search).getMembers();
        } catch (Exception e) {
            members = null;
            Log.e(TAG, "problem searching: " + clubId + ", " + search, e);
        }

        return members;
    }

    public Club loadClubById(String clubId) {
        Log.d(TAG, "loading club by id: " + clubId);

        Club club;

        try {
            club = getService().retrieveClubById(clubId);
        } catch (Exception e) {
            club = null;
            Log.e(TAG, "problem loading club from network", e);
        }

        return club;
    }

    public List<Club> loadClubs(boolean enabledClubs) {
        Log.d(TAG, "loading clubs");

        // Starts as an empty list so a thrown exception returns empty rather than null; a null
        // list from the response is still returned as null.
        List<Club> clubs = new ArrayList<Club>();

        try {
            // The flag chooses between the enabled-clubs endpoint and the full club list.
            clubs = (enabledClubs ? getService().listEnabledClubs() : getService().listClubs()).getClubs();
            if (clubs != null && !clubs.isEmpty()) {
                // CLUB_LIST_LOADED is only posted for a non-empty list; an empty or null result
                // posts no event at all.
                eventBus.post(new ClubEvent(ClubEvent.EventType.CLUB_LIST_LOADED));
            }
        } catch (Exception e) {
            Log.e(TAG, "problem loading clubs from network", e);
            // Posted on any exception, including one thrown while reading the response.
            eventBus.post(new ClubEvent(ClubEvent.EventType.CLUB_LIST_LOAD_FAILED));
        }

        return clubs;
    }

    public List<MatchByDay> loadMatches(String clubId) {
        Log.d(TAG, "loading matches clubId: " + clubId);

        List<MatchByDay> matches;

        try {
            matches = getService().retrieveClubMatches(clubId).getMatchesByDay();
        } catch (Exception e) {
            matches = null;
            Log.e(TAG, "problem loading matches with clubId: " + clubId, e);
        }

        return matches;
    }

    /**
     * The date is passed to the service unchanged as a long; the result is the agenda list of the
     * response, or null on failure.
     */
    public List<AgendaItem> loadMatchesForDay(String clubId, long date) {
        Log.d(TAG, "loading matches for day for clubId: " + clubId);

        List<AgendaItem> agendaList;

        try {
            agendaList = getService().retrieveClubMatchesForDay(clubId, date).getAgenda();
        } catch (Exception e) {
            agendaList = null;
            Log.e(TAG, "problem loading matches for day with clubId: " + clubId, e);
        }

        return agendaList;
    }

    @Override
    protected ClubService createService() {
        return restAdapter.create(ClubService.class);
    }
}
