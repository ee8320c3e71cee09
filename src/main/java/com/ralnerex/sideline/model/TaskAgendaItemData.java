/*
 * Adds a service type string to the common agenda item data; toString lists it before the parent's
 * fields.
 */
package com.ralnerex.sideline.model;

/**
 * Detail of a task agenda item.
 */
public class TaskAgendaItemData extends AgendaItemData {

    private String serviceType;

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public String toString() {
        return "TaskAgendaItemData [serviceType=" + serviceType + ", " + super.toString() + "]";
    }
}
