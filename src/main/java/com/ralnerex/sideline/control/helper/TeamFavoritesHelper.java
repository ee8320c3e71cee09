/*
 * Keeps the local favourite teams consistent with the server and stores them as JSON. A request
 * callback undoes a local favourite change when the request fails, and the favourites map is
 * turned into JSON and back with Gson.
 */
package com.ralnerex.sideline.control.helper;

import com.ralnerex.base.rest.callback.EventDrivenRequestCallback;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.rest.model.wrapper.TeamsWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Helper for team favorites related stuff.
 */
public class TeamFavoritesHelper {
    /**
     * Request callback that reverts the local favourite change when the request fails.
     */
    public static final class FavouriteRequestCallback extends EventDrivenRequestCallback<Object> {
        private final Team team;
        private final boolean favourite;
        /**
         * The same map the caller passed in, so the revert edits the caller's favourites directly.
         */
        private Map<String, Team> favouriteTeamsMap;

        public FavouriteRequestCallback(final Team team, final boolean favourite,
                                        final Map<String, Team> favouriteTeamsMap) {
            // Hands a changed event and a change-failed event to the base callback, both carrying
            // this team's id.
            super(
                    new TeamEvent(TeamEvent.EventType.FAVOURITES_CHANGED, team.getTeamId()),
                    new TeamEvent(TeamEvent.EventType.FAVOURITES_CHANGE_FAILED, team.getTeamId())
            );
            this.team = team;
            this.favourite = favourite;
            this.favouriteTeamsMap = favouriteTeamsMap;
        }

        /**
         * Reverses the favourite change: a team that was being added is removed from the map, and
         * a team that was being removed is put back under its team id.
         */
        protected void resetOperation() {
            if (favourite) {
                favouriteTeamsMap.remove(team.getTeamId());
            } else {
                favouriteTeamsMap.put(team.getTeamId(), team);
            }
        }

        @Override
        public void onFailure(final RetrofitError error) {
            // Reverts before delegating, so the map is already restored when the base class
            // handles the failure.
            resetOperation();
            super.onFailure(error);
        }

        @Override
        public void onNetworkError(RetrofitError retrofitError) {
            resetOperation();
            super.onNetworkError(retrofitError);
        }
    }

    /**
     * Wraps the map in two categories, an empty "Personal" one and a "Favorites" one holding the
     * map values in the map's iteration order, and returns them as JSON.
     */
    public String serializeFavoriteTeams(Map<String, Team> favouriteTeamsMap) {
        final TeamCategory tcp = new TeamCategory();
        tcp.setCategoryName("Personal");

        final TeamCategory tc = new TeamCategory();
        tc.setCategoryName("Favorites");
        final List<Team> teams = new ArrayList<Team>();
        teams.addAll(favouriteTeamsMap.values());
        tc.setTeams(teams);

        final TeamsWrapper categories = new TeamsWrapper();
        List<TeamCategory> tcList = new ArrayList<TeamCategory>();

        tcList.add(tcp);
        tcList.add(tc);
        categories.setCategories(tcList);

        final Gson gson = new Gson();
        return gson.toJson(categories);
    }

    /**
     * Reverses serializeFavoriteTeams, reading the JSON back into the same TeamsWrapper shape.
     */
    public TeamsWrapper deserializeFavoriteTeams(String favoritesJSON) {
        final Gson gson = new Gson();
        return gson.fromJson(favoritesJSON, TeamsWrapper.class);
    }

}
