/*
 * Mutable container that gathers one team and the lists behind its tabs. Each setter stores the
 * given reference, so one tab's data can be added later without touching the others. Players and
 * assistants share the Player type but are kept in separate lists. There is no equals or hashCode,
 * so two instances compare by identity.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * Everything loaded for one team's tabs. Each list stays null when its tab was not loaded.
 */
public class TeamData {

    private Team team;

    private List<Ranking> ranking;

    private List<Result> results;

    private List<Match> matches;

    private List<Training> trainingSessions;

    private List<PouleSchema> pouleSchemas;

    /**
     * Both lists use Player, so each entry can carry an attendance status, though this class only
     * stores the lists.
     */
    private List<Player> players;

    private List<Player> assistants;

    public Team getTeam() {
        return team;
    }

    public List<Ranking> getRanking() {
        return ranking;
    }

    public List<Result> getResults() {
        return results;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public List<Training> getTrainingSessions() {
        return trainingSessions;
    }

    public List<PouleSchema> getPouleSchemas() {
        return pouleSchemas;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public List<Player> getAssistants() {
        return assistants;
    }

    /**
     * Setters neither copy nor check their input; passing null puts that part back in the
     * not-loaded state.
     */
    public void setTeam(Team team) {
        this.team = team;
    }

    public void setRanking(List<Ranking> ranking) {
        this.ranking = ranking;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    public void setTrainingSessions(List<Training> trainingSessions) {
        this.trainingSessions = trainingSessions;
    }

    public void setPouleSchemas(List<PouleSchema> pouleSchemas) {
        this.pouleSchemas = pouleSchemas;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public void setAssistants(List<Player> assistants) {
        this.assistants = assistants;
    }

    @Override
    public String toString() {
        // Prints every list in full, so the output grows with the size of the team.
        return "TeamData [team=" + team + ", ranking=" + ranking + ", results=" + results + ", matches=" + matches
                + ", trainingSessions=" + trainingSessions + ", pouleSchemas=" + pouleSchemas + ", players="
                + players + ", assistants=" + assistants + "]";
    }
}
