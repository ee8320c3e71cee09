package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A named group of teams, e.g. "Seniors".
 */
public class TeamCategory {

    private String categoryName;

    private List<Team> teams;

    public String getCategoryName() {
        return categoryName;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    @Override
    public String toString() {
        return "TeamCategory [categoryName=" + categoryName + ", teams=" + teams + "]";
    }
}
