/*
 * Value object for a server timestamp plus an unknown-time flag. Compare instances with equals,
 * not ==, since two objects with equal fields are still different objects.
 */
package com.ralnerex.sideline.model;

/**
 * A point in time as the server sends it: ts is milliseconds since the epoch (UTC), and
 * timeUnknown marks a day whose time of day is not known yet. In JSON:
 * {"ts": 1718035200000, "time_unknown": false}. Equality covers both fields, so agenda items that
 * hold it compare by value.
 */
public class TimeInfo {

    private long ts;

    private boolean timeUnknown;

    public long getTs() {
        return ts;
    }

    public boolean isTimeUnknown() {
        return timeUnknown;
    }

    @Override
    public String toString() {
        return "TimeInfo [ts=" + ts + ", timeUnknown=" + timeUnknown + "]";
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Uses Boolean's hash constants 1231 and 1237 and Long's high-low fold; for ts 0 and
        // timeUnknown false this gives 31 * (31 * 1 + 1237) + 0 = 39308.
        result = prime * result + (timeUnknown ? 1231 : 1237);
        result = prime * result + (int) (ts ^ (ts >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimeInfo other = (TimeInfo) obj;
        // Two values with the same ts but a different timeUnknown are not equal, so a known-time
        // entry and an unknown-time entry for one instant differ.
        if (timeUnknown != other.timeUnknown) {
            return false;
        }
        if (ts != other.ts) {
            return false;
        }
        return true;
    }
}
