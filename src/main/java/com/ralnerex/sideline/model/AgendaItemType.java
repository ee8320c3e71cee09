/*
 * Kinds of agenda entry; the lower-case constant names are exactly what name() and valueOf use.
 */
package com.ralnerex.sideline.model;

public enum AgendaItemType {
    match, task, referee, practice, federation_event, team_event, club_event, match_task;
}
