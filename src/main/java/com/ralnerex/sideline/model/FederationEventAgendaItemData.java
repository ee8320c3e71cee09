/*
 * Adds the organizer to the shared agenda fields; toString prints it first, then wraps the base
 * class string.
 */
package com.ralnerex.sideline.model;

/**
 * Detail of a federation_event or club_event agenda item.
 */
public class FederationEventAgendaItemData extends AgendaItemData {

    private String organizer;

    public String getOrganizer() {
        return organizer;
    }

    @Override
    public String toString() {
        return "FederationEventAgendaItemData [organizer=" + organizer + ", " + super.toString() + "]";
    }
}
