/*
 * Mutable group of teams with a name; unlike most models here it has setters, so callers can build
 * or change one in code.
 */
package com.ralnerex.sideline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of teams, e.g. "Seniors".
 */
public class TeamCategory {

    private String categoryName;

    /** Gson keeps this empty list for a category stored without teams. */
    private List<Team> teams = new ArrayList<Team>();

    public String getCategoryName() {
        return categoryName;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Stores the given list itself, so later changes to that list show here, and passing null
     * replaces the empty default with null.
     */
    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    @Override
    public String toString() {
        return "TeamCategory [categoryName=" + categoryName + ", teams=" + teams + "]";
    }
}
