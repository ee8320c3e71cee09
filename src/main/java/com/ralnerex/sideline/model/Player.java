/*
 * Extends Member with one attendance status, and adds that status to equality and hashing on top
 * of Member's own.
 */
package com.ralnerex.sideline.model;

/**
 * A team member as listed for a team or an event, with this member's attendance for the event (null
 * when not asked yet).
 */
public class Player extends Member {

    private Attendance status;

    public Attendance getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Player [status=" + status + ", " + super.toString() + "]";
    }

    @Override
    public int hashCode() {
        int prime = 31;
        // Starts from Member's hash and mixes the status in, so the hash covers the same fields
        // that equals compares.
        int result = super.hashCode();
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        Player other = (Player) obj;
        // Status is compared by reference, not with equals.
        if (status != other.status) {
            return false;
        }
        return true;
    }
}
