/*
 * Groups sponsors under a category name; the list is returned as stored and is null if it was
 * never set.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A named group of sponsors, e.g. "Gold".
 */
public class SponsorCategory {

    private String name;

    private List<Sponsor> sponsors;

    public String getName() {
        return name;
    }

    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    @Override
    public String toString() {
        return "SponsorCategory [name=" + name + ", sponsors=" + sponsors + "]";
    }
}
