/*
 * Read-only sponsor entry: id, name, logo address, detail text and a flag for whether a detail
 * view applies.
 */
package com.ralnerex.sideline.model;

/**
 * A club sponsor. text is HTML shown in the sponsor detail.
 */
public class Sponsor {

    private String sponsorId;

    private String name;

    private String logoUrl;

    private String text;

    /**
     * hasDetails is a separate flag and is not derived from text, so a sponsor may carry text
     * while hasDetails is false.
     */
    private boolean hasDetails;

    public String getSponsorId() {
        return sponsorId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getText() {
        return text;
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    @Override
    public String toString() {
        return "Sponsor [sponsorId=" + sponsorId + ", name=" + name + ", logoUrl=" + logoUrl + ", text=" + text
                + ", hasDetails=" + hasDetails + "]";
    }
}
