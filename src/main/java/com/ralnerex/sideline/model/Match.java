/*
 * Match data decoded by Gson on top of the fields inherited from TeamAttendanceEvent. getEventId
 * maps the inherited event identity onto matchId, getTeam picks the club's side from homeMatch,
 * and hasTask scans the assigned tasks for a task type bit. There are no setters.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A match of one of the club's teams. homeMatch tells which side is the club's own team. referees is
 * one display text.
 */
public class Match extends TeamAttendanceEvent {

    private String matchId;

    private Team homeTeam;

    private Team awayTeam;

    private boolean homeMatch;

    private TimeInfo assembleTime;

    private String matchType;

    private boolean awayJersey;

    private String referees;

    private String verificationCode;

    private String matchRemark;

    private List<Player> assistants;

    private TasksInfo tasks;

    public String getMatchId() {
        return matchId;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public boolean isHomeMatch() {
        return homeMatch;
    }

    public TimeInfo getAssembleTime() {
        return assembleTime;
    }

    public String getMatchType() {
        return matchType;
    }

    public boolean isAwayJersey() {
        return awayJersey;
    }

    public String getReferees() {
        return referees;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getMatchRemark() {
        return matchRemark;
    }

    public List<Player> getAssistants() {
        return assistants;
    }

    /**
     * Null when no task information came with the match.
     */
    public TasksInfo getTasks() {
        return tasks;
    }

    @Override
    public String getEventId() {
        return matchId;
    }

    /**
     * The club's own side: the home team for a home match, the away team otherwise.
     */
    public Team getTeam() {
        // homeMatch is also false when the field is missing from the JSON, which then yields
        // awayTeam.
        return homeMatch ? homeTeam : awayTeam;
    }

    /**
     * True when an assigned task has the given task type bit, e.g. hasTask(4) for shirts.
     */
    public boolean hasTask(int taskType) {
        // Both the TasksInfo and its list may be null; either case gives false rather than an
        // exception.
        if (tasks != null && tasks.getTasks() != null) {
            for (AssignedTask assignedTask : tasks.getTasks()) {
                TaskItem taskItem = assignedTask.getTaskItem();
                // A bitwise test, so a mask with several bits matches a task having any one of
                // them: type 6 matches hasTask(4) and hasTask(2), and hasTask(5) is true for type
                // 4. Assigned tasks without an item are skipped.
                if (taskItem != null && (taskItem.getTaskType() & taskType) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Ends with super.toString() so the inherited attendance fields appear too.
        return "Match [matchId=" + matchId + ", homeTeam=" + homeTeam + ", awayTeam=" + awayTeam + ", homeMatch="
                + homeMatch + ", assembleTime=" + assembleTime + ", matchType=" + matchType + ", awayJersey="
                + awayJersey + ", referees=" + referees + ", verificationCode=" + verificationCode
                + ", matchRemark=" + matchRemark + ", assistants=" + assistants + ", tasks=" + tasks + ", "
                + super.toString() + "]";
    }
}
