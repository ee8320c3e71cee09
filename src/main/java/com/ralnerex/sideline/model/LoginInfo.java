/*
 * Decoded login and member-info response, exposed through getters only. permissions is a bit set
 * tested with a mask, e.g. (getPermissions() & 2) != 0 for member search; a value of 5 grants bits
 * 1 and 4 but not 2.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * What the server returns on login and for the current member's info: the session's api key, the
 * member, the permission bits (1 post club news and share YouTube links, 2 search members, 4 digital
 * match form), the teams in which the member is assistant or treasurer, and the digital match form
 * address.
 */
public class LoginInfo {

    private String apiKey;

    private Member member;

    private int permissions;

    /**
     * Team ids as strings; like treasurerTeamIds, null when the response omits the field.
     */
    private List<String> assistantTeamIds;

    private List<String> treasurerTeamIds;

    private String digitalMatchFormUrl;

    public String getApiKey() {
        return apiKey;
    }

    public Member getMember() {
        return member;
    }

    public int getPermissions() {
        return permissions;
    }

    public List<String> getAssistantTeamIds() {
        return assistantTeamIds;
    }

    public List<String> getTreasurerTeamIds() {
        return treasurerTeamIds;
    }

    public String getDigitalMatchFormUrl() {
        return digitalMatchFormUrl;
    }

    @Override
    public String toString() {
        return "LoginInfo [apiKey=" + apiKey + ", member=" + member + ", permissions=" + permissions
                + ", assistantTeamIds=" + assistantTeamIds + ", treasurerTeamIds=" + treasurerTeamIds
                + ", digitalMatchFormUrl=" + digitalMatchFormUrl + "]";
    }
}
