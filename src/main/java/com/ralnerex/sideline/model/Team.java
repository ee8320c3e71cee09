/*
 * Read-only team record compared by value over all six fields, so it works by content as a set
 * member or map key. Because the names and teamTabsMask take part, two records with the same
 * teamId but a different tab mask or short name are not equal and hash apart in most cases. Both
 * equals and hashCode walk the fields in the same order, so adding a field means adding it to both
 * methods.
 */
package com.ralnerex.sideline.model;

/**
 * Team record without setters. teamTabsMask tells which team tabs have data: 1 schedule, 2 ranking,
 * 4 results, 8 members, 16 poule schemas. Equality covers every field.
 */
public class Team {

    private String teamId;

    private String teamName;

    private String teamShortName;

    private String clubId;

    private String clubName;

    /**
     * Test a tab by its bit: 5 has bits 1 and 4 set, so schedule and results have data, while
     * ranking (2) does not.
     */
    private int teamTabsMask;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamShortName() {
        return teamShortName;
    }

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public int getTeamTabsMask() {
        return teamTabsMask;
    }

    @Override
    public String toString() {
        return "Team [teamId=" + teamId + ", teamName=" + teamName + ", teamShortName=" + teamShortName
                + ", clubId=" + clubId + ", clubName=" + clubName + ", teamTabsMask=" + teamTabsMask + "]";
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((clubId == null) ? 0 : clubId.hashCode());
        result = prime * result + ((clubName == null) ? 0 : clubName.hashCode());
        result = prime * result + ((teamId == null) ? 0 : teamId.hashCode());
        result = prime * result + ((teamName == null) ? 0 : teamName.hashCode());
        result = prime * result + ((teamShortName == null) ? 0 : teamShortName.hashCode());
        // The mask is added last as a plain int, so changing only the mask from 1 to 3 raises the
        // hash by exactly 2, with int overflow wrapping.
        result = prime * result + teamTabsMask;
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
        Team other = (Team) obj;
        // Each string is compared null-aware: two nulls match, and a null never matches a non-null
        // value.
        if (clubId == null) {
            if (other.clubId != null) {
                return false;
            }
        } else if (!clubId.equals(other.clubId)) {
            return false;
        }
        if (clubName == null) {
            if (other.clubName != null) {
                return false;
            }
        } else if (!clubName.equals(other.clubName)) {
            return false;
        }
        if (teamId == null) {
            if (other.teamId != null) {
                return false;
            }
        } else if (!teamId.equals(other.teamId)) {
            return false;
        }
        if (teamName == null) {
            if (other.teamName != null) {
                return false;
            }
        } else if (!teamName.equals(other.teamName)) {
            return false;
        }
        if (teamShortName == null) {
            if (other.teamShortName != null) {
                return false;
            }
        } else if (!teamShortName.equals(other.teamShortName)) {
            return false;
        }
        // This is the last check, so reaching the return means all five strings and the mask
        // matched.
        if (teamTabsMask != other.teamTabsMask) {
            return false;
        }
        return true;
    }
}
