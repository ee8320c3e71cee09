/*
 * Connects the UI to the TeamsService backend for team categories, the user's own and favourite
 * teams, per-team data, match and training detail, tasks, attendance, team e-mail and payments.
 * Loaders call the service synchronously, cache results in fields guarded by this object's lock,
 * and post TeamEvents on the EventBus. Write operations pass an EventDrivenRequestCallback to the
 * service, so their success and failure events are posted later. Account events from the bus
 * trigger favourite cleanup and the reload of my teams. One cached TeamData, keyed by tab mask and
 * team id, is reused until it is unloaded or bypassed with forceFresh.
 */
package com.ralnerex.sideline.control;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import com.ralnerex.base.rest.callback.EventDrivenRequestCallback;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.control.helper.TeamDataHelper;
import com.ralnerex.sideline.control.helper.TeamFavoritesHelper;
import com.ralnerex.sideline.control.helper.TeamFavoritesHelper.FavouriteRequestCallback;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.event.AttendanceEvent;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.event.TeamEvent.EventType;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.Attendance;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.TaskTypesInfo;
import com.ralnerex.sideline.model.TasksInfo;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.rest.TeamsService;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.wrapper.TeamsWrapper;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.ParamsBuilder;
import com.ralnerex.sideline.util.SaneExecutor;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class TeamsControl extends BaseControl<TeamsService> {

    /**
     * Position of the personal category in the list returned by the my-teams call. The category at
     * FAVOURITE_INDEX holds the favourites.
     */
    public static final int PERSONAL_INDEX = 0;

    public static final int FAVOURITE_INDEX = 1;

    private static final String TAG = TeamsControl.class.getSimpleName();

    /**
     * SharedPreferences key under which the favourites are stored as one serialized string while
     * no session is logged in.
     */
    protected static final String FAVORITES_PREF_KEY =
            "com.ralnerex.sideline.control.TeamsControl.FAVORITES_PREF_KEY";

    @Inject
    AccountControl accountControl;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Personal teams keyed by team id. loadMyTeams rebuilds it and isPersonal reads it, both under
     * this object's lock.
     */
    private final Map<String, Team> personalTeamsMap = new HashMap<String, Team>();

    /**
     * Favourite teams keyed by team id. The map is wrapped as synchronized, and markAsFavorite
     * also passes it to FavouriteRequestCallback.
     */
    private final Map<String, Team> favouriteTeamsMap =
            Collections.synchronizedMap(new HashMap<String, Team>());

    @SuppressLint("UseSparseArrays")
    private final Map<String, TeamCategory> currentTeamCategoryMap = new HashMap<String, TeamCategory>();

    /**
     * Cached team data paired with the tab mask it was fetched with. It is read and written under
     * this object's lock.
     */
    private Pair<Integer, TeamData> currentTeamDataPair;

    /**
     * Team data set aside by unloadCurrentTeamData. getPlayerDetails still searches it.
     */
    private Pair<Integer, TeamData> previousTeamDataPair;

    private List<Team> personalTeams;

    private EventBus eventBus;

    /**
     * Members saved by storeExtraMember, at most one entry at a time. getPlayerDetails consults it
     * when the team data lacks a member, and it is guarded by its own monitor.
     */
    private final Map<String, Member> extraMemberMap;

    private TeamFavoritesHelper teamFavoritesHelper;

    private TeamDataHelper teamDataHelper;

    /**
     * The helpers are supplied by the caller. Registering with the bus here means onAccountEvent
     * receives account events from construction onward.
     */
    protected TeamsControl(EventBus eventBus, Map<String, Member> extraMemberMap,
            TeamDataHelper teamDataHelper, TeamFavoritesHelper teamFavoritesHelper) {
        this.eventBus = eventBus;
        this.extraMemberMap = extraMemberMap;
        this.eventBus.register(this);
        this.teamDataHelper = teamDataHelper;
        this.teamFavoritesHelper = teamFavoritesHelper;
    }

    /**
     * Uses the shared bus and new helpers, then fills the injected fields through the object
     * graph.
     */
    public TeamsControl() {
        this(EventBus.getBus(), new HashMap<String, Member>(), new TeamDataHelper(),
                new TeamFavoritesHelper());
        ObjectGraphInjector.inject(this);
    }

    protected void setAccountControl(AccountControl accountControl) {
        this.accountControl = accountControl;
    }

    protected void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public List<TeamCategory> loadTeamCategoriesByClub(String clubId) {
        Log.d(TAG, "loading new teams");

        List<TeamCategory> teamCategories = null;
        try {
            // If this call throws, teamCategories stays null, TEAM_CATEGORIES_LOAD_FAILED is
            // posted and null is returned.
            teamCategories = getService().listTeams(clubId).getCategories();
            synchronized (this) {
                // The old entries are cleared even when the response has no categories, so a null
                // list leaves every lookup empty. When two categories share a name, the later one
                // wins.
                currentTeamCategoryMap.clear();
                if (teamCategories != null) {
                    for (TeamCategory teamCategory : teamCategories) {
                        currentTeamCategoryMap.put(teamCategory.getCategoryName(), teamCategory);
                    }
                }
            }

            eventBus.post(new TeamEvent(EventType.TEAM_CATEGORIES_LOADED, clubId));
        } catch (Exception e) {
            eventBus.post(new TeamEvent(EventType.TEAM_CATEGORIES_LOAD_FAILED, clubId));
            Log.e(TAG, "problem loading team categories from network", e);
        }
        return teamCategories;
    }

    public void storeExtraMember(String memberId, Member member) {
        // Clearing first keeps only the latest member: storing "a" and then "b" leaves only "b"
        // findable.
        synchronized (extraMemberMap) {
            extraMemberMap.clear();
            extraMemberMap.put(memberId, member);
        }
    }

    public synchronized TeamCategory findTeamCategoryByName(String categoryName) {
        return currentTeamCategoryMap.get(categoryName);
    }

    @Subscribe
    public void onAccountEvent(AccountEvent accountEvent) {
        Log.d(TAG, "onAccountEvent() called with: " + accountEvent);
        // Logout or session expiry deletes the stored favourites. A created or resumed session
        // reloads my teams on the SaneExecutor, off the calling thread.
        switch (accountEvent.getType()) {
            case LOGOUT:
            case SESSION_EXPIRED:
                removeFavoriteTeams();
                break;
            case SESSION_CREATED:
            case SESSION_RESUMED:
                SaneExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        loadMyTeams();
                    }
                });
            default:
                break;
        }
    }

    public List<TeamCategory> loadMyTeams() {
        List<TeamCategory> teamCategories = null;

        try {
            TeamsWrapper teamsWrapper = null;
            // A logged-in session asks the backend. Otherwise the favourites saved in
            // SharedPreferences serve as the team list, and if nothing is stored the result is
            // null.
            if (accountControl.isSessionLoggedIn()) {
                teamsWrapper = getService().listMyTeams();
            } else {
                teamsWrapper = loadFavoriteTeams();
            }

            teamCategories = teamsWrapper == null ? null : teamsWrapper.getCategories();
            synchronized (this) {
                if (teamCategories != null) {
                    // Categories are matched by position. Index 0 becomes the personal list and
                    // map, index 1 refills the favourite map, and further categories are ignored.
                    // With a single category, the favourite map keeps its previous content.
                    for (int i = 0; i < teamCategories.size(); i++) {
                        TeamCategory teamCategory = teamCategories.get(i);
                        List<Team> teams = teamCategory.getTeams();
                        switch (i) {
                        case PERSONAL_INDEX:
                            personalTeams = teams;
                            mapTeams(teams, personalTeamsMap);
                            break;
                        case FAVOURITE_INDEX:
                            mapTeams(teams, favouriteTeamsMap);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "problem loading my teams from network", e);
        }

        // MY_TEAMS_LOADED goes through postOnUi only for a non-empty result. Failures and empty
        // results post no event at all.
        if (teamCategories != null && !teamCategories.isEmpty()) {
            eventBus.postOnUi(new TeamEvent(EventType.MY_TEAMS_LOADED));
        }

        return teamCategories;
    }

    /**
     * Returns the list from the last successful my-teams load, or null before any load. The field
     * itself is returned, not a copy.
     */
    public synchronized List<Team> getPersonalTeams() {
        return personalTeams;
    }

    protected void storeFavoriteTeams() {
        // commit writes synchronously, and its boolean result is ignored.
        String favoriteTeams = teamFavoritesHelper.serializeFavoriteTeams(favouriteTeamsMap);
        sharedPreferences.edit().putString(FAVORITES_PREF_KEY, favoriteTeams).commit();
    }

    protected TeamsWrapper loadFavoriteTeams() {
        // A missing key gives null, so the helper is only called with a stored string.
        String favoriteTeams = sharedPreferences.getString(FAVORITES_PREF_KEY, null);
        TeamsWrapper tw = null;
        if (favoriteTeams != null) {
            tw = teamFavoritesHelper.deserializeFavoriteTeams(favoriteTeams);
        }
        return tw;
    }

    /**
     * Only the stored copy is removed; favouriteTeamsMap keeps its entries.
     */
    protected void removeFavoriteTeams() {
        sharedPreferences.edit().remove(FAVORITES_PREF_KEY).commit();
    }

    private void mapTeams(List<Team> list, Map<String, Team> map) {
        // The target map is emptied before it is refilled. When two teams share an id, the later
        // one is kept.
        map.clear();
        for (Team team : list) {
            map.put(team.getTeamId(), team);
        }
    }

    public Member getPlayerDetails(String memberId, boolean forceBackend) {
        Member member = null;
        try {
            // Lookup order is the current and previous team data through the helper, then the
            // extra-member map, then the backend. forceBackend skips straight to the backend. Any
            // exception is logged and null is returned.
            if (!forceBackend) {
                member = teamDataHelper.lookupPlayerInCurrentTeamData(memberId, getCurrentTeamData(),
                        getPreviousTeamData());
                if (member == null) {
                    synchronized (extraMemberMap) {
                        member = extraMemberMap.get(memberId);
                    }
                }
            }

            if (member == null) {
                Log.d(TAG, "Player not found in TeamData...fetching from backend...");
                member = accountControl.getMemberInfo(memberId);
            }
        } catch (Exception e) {
            Log.e(TAG, "problem retrieving member info", e);
        }
        return member;
    }

    protected void setPreviousTeamDataPair(Pair<Integer, TeamData> previousTeamDataPair) {
        this.previousTeamDataPair = previousTeamDataPair;
    }

    protected void setCurrentTeamDataPair(Pair<Integer, TeamData> currentTeamDataPair) {
        this.currentTeamDataPair = currentTeamDataPair;
    }

    public TeamData loadTeamData(final int tabsMask, final String clubId, final String memberId,
            final String teamId) {
        return loadTeamData(tabsMask, clubId, memberId, teamId, false);
    }

    /**
     * With forceFresh the cache check is skipped. Otherwise a cache hit returns with no network
     * call but still posts TEAM_DATA_LOADED.
     */
    public TeamData loadTeamData(final int tabsMask, final String clubId, final String memberId,
            final String teamId, final boolean forceFresh) {
        TeamData teamData = null;
        if (!forceFresh) {
            // synchronized for read on pairs
            synchronized (this) {
                teamData = checkTeamData(tabsMask, teamId, currentTeamDataPair);
            }
        }
        if (teamData == null) {
            Log.d(TAG, "loading new team data");
            try {
                // A null fetch result clears the cache. An exception leaves the old cache entry in
                // place, and the method returns null.
                teamData = teamDataHelper.retrieveFreshTeamData(getService(), tabsMask, clubId, teamId);

                synchronized (this) {
                    currentTeamDataPair = teamData == null ? null : new Pair<Integer, TeamData>(
                            tabsMask, teamData);
                }
            } catch (Exception e) {
                Log.e(TAG, "problem loading team data from network", e);
            }
        }

        // Every call posts exactly one of these two events, tagged with teamId.
        eventBus.post(new TeamEvent(teamData != null ? EventType.TEAM_DATA_LOADED : EventType.TEAM_DATA_LOAD_FAILED, teamId));

        return teamData;
    }

    /**
     * A cache hit needs both the same tab mask and the same team id. Example: the pair (5, data
     * for team "t1") matches tabsMask 5 with teamId "t1", but tabsMask 3 or teamId "t2" returns
     * null and forces a fetch.
     */
    protected TeamData checkTeamData(final int tabsMask, final String teamId, Pair<Integer, TeamData> pair) {
        TeamData teamData = null;
        if (pair != null && pair.first == tabsMask) {
            Team team = pair.second.getTeam();
            if (team != null && team.getTeamId().equals(teamId)) {
                teamData = pair.second;
            }
        }
        return teamData;
    }

    public synchronized TeamData getCurrentTeamData() {
        return currentTeamDataPair != null ? currentTeamDataPair.second : null;
    }

    protected synchronized TeamData getPreviousTeamData() {
        return previousTeamDataPair != null ? previousTeamDataPair.second : null;
    }

    /**
     * The current entry moves to previous instead of being discarded, so getPlayerDetails can
     * still find members of the team just left. The next loadTeamData call then fetches fresh
     * data.
     */
    public synchronized void unloadCurrentTeamData() {
        Log.d(TAG, "unloadCurrentTeamData() called");
        previousTeamDataPair = currentTeamDataPair;
        currentTeamDataPair = null;
    }

    public Training getTrainingDetail(String clubId, String teamId, String trainingId) {
        Training training = null;

        try {
            // Failures are logged at debug level only, and null is returned.
            training = getService().getTrainingDetail(clubId, teamId, trainingId,
                    accountControl.getActiveMemberId());
        } catch (Exception e) {
            Log.d(TAG, "problem loading training detail from network", e);
        }

        return training;
    }

    public Match getMatchDetail(String clubId, String teamId, String matchId, String familyMemberId) {
        Match freshMatchItem = null;

        try {
            // When a family member id is given, it replaces the active member for this request.
            String memberId = familyMemberId != null ? familyMemberId : accountControl.getActiveMemberId();
            freshMatchItem = getService().getMatchDetail(clubId, teamId, matchId, memberId);
        } catch (Exception e) {
            Log.e(TAG, "problem loading MatchItem from network", e);
        }

        return freshMatchItem;
    }

    public TasksInfo getMatchTasksInfo(String clubId, String teamId, String matchId) {
        TasksInfo tasksInfo = null;
        try {
            // Any exception, including one raised while unwrapping the response, is logged and
            // gives null.
            tasksInfo = getService().getMatchTasks(clubId, teamId, matchId).getTasks();
        } catch (Exception e) {
            Log.e(TAG, "problem loading match task from network", e);
        }
        return tasksInfo;
    }

    public TaskTypesInfo loadTaskTypes(String clubId, String teamId) {
        TaskTypesInfo freshData = null;
        try {
            freshData = getService().getTaskTypes(clubId, teamId);
        } catch (Exception e) {
            Log.e(TAG, "problem loading Task Types from network", e);
        }
        return freshData;
    }

    public void assignMatchTask(String clubId, String teamId, String matchId, String teamMemberId,
            String taskItemId) {
        try {
            // The outcome arrives through the callback, which carries both events. The catch posts
            // TASK_ASSIGN_FAILED only for exceptions thrown synchronously by this call.
            EventDrivenRequestCallback<Object> requestCallback =
                    new EventDrivenRequestCallback<Object>(new TeamEvent(
                            EventType.TASK_ASSIGNED), new TeamEvent(
                            EventType.TASK_ASSIGN_FAILED));
            getService().assignMatchTask(clubId, teamId, matchId, teamMemberId, taskItemId, requestCallback);
        } catch (Exception e) {
            Log.e(TAG, "problem assigning match task", e);
            eventBus.post(new TeamEvent(EventType.TASK_ASSIGN_FAILED));
        }
    }

    public void removeMatchTask(String clubId, String teamId, String matchId, AssignedTask assignedTask) {
        try {
            EventDrivenRequestCallback<Object> requestCallback =
                    new EventDrivenRequestCallback<Object>(new TeamEvent(
                            EventType.TASK_REMOVED), new TeamEvent(EventType.TASK_REMOVE_FAILED));
            // A null member or task item on assignedTask throws here and is reported as
            // TASK_REMOVE_FAILED.
            getService().removeMatchTask(clubId, teamId, matchId, assignedTask.getMember().getMemberId(),
                    assignedTask.getTaskItem().getTaskItemId(),
                    requestCallback);
        } catch (Exception e) {
            Log.e(TAG, "problem removing match task", e);
            eventBus.post(new TeamEvent(EventType.TASK_REMOVE_FAILED));
        }
    }

    public void changeAttendance(Match matchItem, Player player,
            Attendance newAttendance, AttendanceType attendanceType) {
        List<String> acceptingMembers = new ArrayList<String>();
        List<String> decliningMembers = new ArrayList<String>();
        List<String> waitingMembers = new ArrayList<String>();
        // The player's id goes into the list matching the new state, and the other lists are sent
        // empty.
        switch (newAttendance) {
        case accepted:
            acceptingMembers.add(player.getMemberId());
            break;
        case declined:
            decliningMembers.add(player.getMemberId());
            break;
        case undecided:
            waitingMembers.add(player.getMemberId());
            break;
        }

        // The team is the home team for a home match and the away team otherwise.
        Team team = matchItem.isHomeMatch() ? matchItem.getHomeTeam() : matchItem.getAwayTeam();
        String teamId = team.getTeamId();
        String matchId = matchItem.getMatchId();

        changeAttendance(teamId, matchId, acceptingMembers, decliningMembers, waitingMembers,
                attendanceType);
    }

    public void changeAttendance(String teamId, String eventId, List<String> acceptingMembers,
            List<String> decliningMembers,
            List<String> waitingMembers, AttendanceType attendanceType) {
        try {
            if (teamId != null) {
                // The body carries the accepted, declined and undecided member-id lists. The
                // outcome is reported later as an AttendanceEvent for eventId.
                ParamsBuilder<String, Object> paramsBuilder =
                        new ParamsBuilder<String, Object>().put("accepted", acceptingMembers)
                                .put("declined", decliningMembers).put("undecided", waitingMembers);

                Map<String, Object> requestParams = paramsBuilder.build();
                Log.d(TAG, "changingAttendance for eventId: " + eventId + ", attendanceType: "
                        + attendanceType);

                EventDrivenRequestCallback<Object> requestCallback =
                        new EventDrivenRequestCallback<Object>(new AttendanceEvent(
                                AttendanceEvent.EventType.ATTENDANCE_CHANGED, eventId),
                                new AttendanceEvent(
                                        AttendanceEvent.EventType.ATTENDANCE_CHANGE_FAILED, eventId));
                // The type is lowercased with a fixed English locale, so the device locale cannot
                // change it: Team_Event is sent as team_event.
                getService().changeAttendance(teamId, eventId,
                        attendanceType.name().toLowerCase(Locale.ENGLISH), requestParams, requestCallback);
            } else {
                Log.d(TAG, "Team id is -1");
                // A null team id sends no request; the failure event is posted through postOnUi
                // instead.
                eventBus.postOnUi(new AttendanceEvent(
                        AttendanceEvent.EventType.ATTENDANCE_CHANGE_FAILED, eventId));
            }
        } catch (Exception e) {
            // Exceptions here are only logged; no failure event is posted.
            Log.e(TAG, "problem confirming presence", e);
        }
    }

    public void sendTeamEmail(String clubId, String teamId, String subject, String body,
            boolean sendToPlayers, boolean sendToAssistant) {
        try {
            EventDrivenRequestCallback<Object> requestCallback =
                    new EventDrivenRequestCallback<Object>(new TeamEvent(EventType.EMAIL_SENT),
                            new TeamEvent(EventType.EMAIL_SEND_FAILED));
            ParamsBuilder<String, Object> paramsBuilder = new ParamsBuilder<String, Object>();
            paramsBuilder.put("subject", subject);
            paramsBuilder.put("body", body);
            paramsBuilder.put("players", sendToPlayers);
            paramsBuilder.put("assistants", sendToAssistant);

            // The parameter map is serialized with Gson and wrapped in a JsonString to form the
            // request body.
            getService().sendTeamEmail(clubId, teamId,
                    new JsonString(new GsonBuilder().create().toJson(paramsBuilder.build())),
                    requestCallback);
        } catch (Exception e) {
            Log.e(TAG, "problem sending team email", e);
            eventBus.post(new TeamEvent(EventType.EMAIL_SEND_FAILED));
        }
    }

    public synchronized boolean isPersonal(String teamId) {
        return personalTeamsMap.containsKey(teamId);
    }

    public synchronized boolean isFavourite(String teamId) {
        return favouriteTeamsMap.containsKey(teamId);
    }

    /**
     * The local map changes first. When logged in, the backend call goes through a
     * FavouriteRequestCallback that holds the map. When logged out, the whole map is saved to
     * SharedPreferences and FAVOURITES_CHANGED is posted at once.
     */
    public synchronized void markAsFavorite(Team team, boolean value) {
        try {
            if (value) {
                favouriteTeamsMap.put(team.getTeamId(), team);
            } else {
                favouriteTeamsMap.remove(team.getTeamId());
            }
            if (accountControl.isSessionLoggedIn()) {
                FavouriteRequestCallback requestCallback = new FavouriteRequestCallback(team, value, favouriteTeamsMap);
                if (value) {
                    getService().markAsFavorite(team.getTeamId(), requestCallback);
                } else {
                    getService().markAsUnfavorite(team.getTeamId(), requestCallback);
                }
            } else {
                storeFavoriteTeams();
                eventBus.post(new TeamEvent(EventType.FAVOURITES_CHANGED, team.getTeamId()));
            }
        } catch (Exception e) {
            Log.e(TAG, "problem loading team data from network", e);
        }
    }

    public void addPayment(String teamId, String amount, String balance, String financeMemberId) {
        try {
            EventDrivenRequestCallback<Object> requestCallback =
                    new EventDrivenRequestCallback<Object>(new TeamEvent(
                            EventType.PAYMENT_ADDED, teamId), new TeamEvent(
                            EventType.PAYMENT_ADD_FAILED, teamId));
            // If a synchronous exception occurs, it is only logged; PAYMENT_ADD_FAILED is posted
            // only by the callback.
            getService().addPayment(teamId, amount, balance, financeMemberId, requestCallback);
        } catch (Exception e) {
            Log.e(TAG, "problem adding payment", e);
        }
    }

    public void removePayment(String teamId, String paymentId, String amount, String balance) {
        try {
            EventDrivenRequestCallback<Object> requestCallback =
                    new EventDrivenRequestCallback<Object>(new TeamEvent(
                            EventType.PAYMENT_REMOVED, teamId), new TeamEvent(
                            EventType.PAYMENT_REMOVE_FAILED, teamId));
            // As with addPayment, the failure event comes only from the callback; exceptions
            // thrown here are logged.
            getService().removePayment(teamId, paymentId, amount, balance, requestCallback);
        } catch (Exception e) {
            Log.e(TAG, "problem removing payment", e);
        }
    }

    @Override
    protected TeamsService createService() {
        return restAdapter.create(TeamsService.class);
    }

    /**
     * changeAttendance sends these names in lowercase.
     */
    public enum AttendanceType {
        Match,
        Training,
        Team_Event
    }
}
