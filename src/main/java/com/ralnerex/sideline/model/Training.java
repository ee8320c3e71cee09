/*
 * Training session with its own id, team, title, end time, exercise link and trainers on top of
 * the shared attendance fields. getEventId returns trainingId, so attendance for a training is
 * changed under that id.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A training session of a team.
 */
public class Training extends TeamAttendanceEvent {

    private String trainingId;

    private Team team;

    private String title;

    private TimeInfo endTime;

    /**
     * Web page with the training exercises; may be empty.
     */
    private String activityLink;

    /**
     * Trainers are kept apart from the inherited players list; nothing here merges the two or
     * excludes a member from either.
     */
    private List<Player> trainers;

    public String getTrainingId() {
        return trainingId;
    }

    public Team getTeam() {
        return team;
    }

    public String getTitle() {
        return title;
    }

    public TimeInfo getEndTime() {
        return endTime;
    }

    /**
     * Check for empty as well as null before using the link.
     */
    public String getActivityLink() {
        return activityLink;
    }

    public List<Player> getTrainers() {
        return trainers;
    }

    @Override
    public String getEventId() {
        return trainingId;
    }

    @Override
    public String toString() {
        return "Training [trainingId=" + trainingId + ", team=" + team + ", title=" + title + ", endTime="
                + endTime + ", activityLink=" + activityLink + ", trainers=" + trainers + ", " + super.toString() + "]";
    }
}
