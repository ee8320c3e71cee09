/*
 * Holds one agenda entry of a kind from AgendaItemType, with its start time, member, description,
 * ids, team and cancelled, favourite and home-match flags. The class offers only getters and the
 * implicit constructor, so nothing in it changes a field. equals and hashCode both cover all
 * eleven fields. Two items with the same agendaItemId but, for example, a different isCancelled
 * flag are therefore unequal and sit side by side in a HashSet.
 */
package com.ralnerex.sideline.model;

public class AgendaItem {

    private TimeInfo beginTime;

    private AgendaItemType type;

    private String memberId;

    private String memberName;

    private String description;

    private String agendaItemId;

    private String groupingKey;

    private boolean isCancelled;

    private boolean isFavourite;

    private boolean homeMatch;

    private Team team;

    public boolean isCancelled() {
        return isCancelled;
    }

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public AgendaItemType getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getDescription() {
        return description;
    }

    public String getAgendaItemId() {
        return agendaItemId;
    }

    public String getGroupingKey() {
        return groupingKey;
    }

    public Team getTeam() {
        return team;
    }

    public boolean isHomeMatch() {
        return homeMatch;
    }

    @Override
    public String toString() {
        return "AgendaItem [beginTime=" + beginTime + ", type=" + type + ", memberId=" + memberId + ", memberName="
                + memberName + ", description=" + description + ", agendaItemId=" + agendaItemId + ", groupingKey="
                + groupingKey + ", homeMatch=" + homeMatch + ", isFavourite=" + isFavourite + ", isCancelled="
                + isCancelled + ", team=" + team + "]";
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the field's hash. A null field adds 0, and a boolean
        // adds 1231 for true or 1237 for false, the values Boolean.hashCode uses. Reordering the
        // steps changes every resulting hash.
        int prime = 31;
        int result = 1;
        result = prime * result + ((agendaItemId == null) ? 0 : agendaItemId.hashCode());
        // Depends on TimeInfo and Team defining hashCode consistently with their equals; otherwise
        // equal items could hash differently.
        result = prime * result + ((beginTime == null) ? 0 : beginTime.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((groupingKey == null) ? 0 : groupingKey.hashCode());
        result = prime * result + (homeMatch ? 1231 : 1237);
        result = prime * result + (isCancelled ? 1231 : 1237);
        result = prime * result + (isFavourite ? 1231 : 1237);
        result = prime * result + ((memberId == null) ? 0 : memberId.hashCode());
        result = prime * result + ((memberName == null) ? 0 : memberName.hashCode());
        result = prime * result + ((team == null) ? 0 : team.hashCode());
        // Enum hashCode is an identity hash, so this result is not stable across process runs.
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // AgendaItem, which keeps equals symmetric.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AgendaItem other = (AgendaItem) obj;
        if (agendaItemId == null) {
            if (other.agendaItemId != null) {
                return false;
            }
        } else if (!agendaItemId.equals(other.agendaItemId)) {
            return false;
        }
        if (beginTime == null) {
            if (other.beginTime != null) {
                return false;
            }
        } else if (!beginTime.equals(other.beginTime)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (groupingKey == null) {
            if (other.groupingKey != null) {
                return false;
            }
        } else if (!groupingKey.equals(other.groupingKey)) {
            return false;
        }
        // The order of the field checks only affects how early a mismatch returns, not the result.
        if (homeMatch != other.homeMatch) {
            return false;
        }
        if (isCancelled != other.isCancelled) {
            return false;
        }
        if (isFavourite != other.isFavourite) {
            return false;
        }
        if (memberId == null) {
            if (other.memberId != null) {
                return false;
            }
        } else if (!memberId.equals(other.memberId)) {
            return false;
        }
        if (memberName == null) {
            if (other.memberName != null) {
                return false;
            }
        } else if (!memberName.equals(other.memberName)) {
            return false;
        }
        if (team == null) {
            if (other.team != null) {
                return false;
            }
        } else if (!team.equals(other.team)) {
            return false;
        }
        // Enum constants are single instances, so != compares them correctly, including when
        // either side is null.
        if (type != other.type) {
            return false;
        }
        return true;
    }
}
