/*
 * Describes a club with ids, names, district, logo URLs, location, contact lists, website, a
 * managed flag and optional colour customization, all readable only through getters. Nothing in
 * the class assigns a field. equals and hashCode cover all fourteen fields, and the nested
 * Customization compares its two colour strings the same way. A club whose customization differs
 * is therefore a different club even with the same clubId.
 */
package com.ralnerex.sideline.model;

import java.util.List;

public class Club {

    private String clubId;

    private String name;

    private String logoUrl;

    private String federationId;

    private String shortName;

    private String district;

    private String districtAbbreviation;

    private Location location;

    /**
     * getEmail and getPhone return these list objects themselves, not copies. Any change made
     * through them alters this club's equals and hashCode results.
     */
    private List<String> email;

    private List<String> phone;

    private String website;

    private String smallLogoUrl;

    private Customization customization;

    private boolean managed;

    public Customization getCustomization() {
        return customization;
    }

    public String getFederationId() {
        return federationId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictAbbreviation() {
        return districtAbbreviation;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getEmail() {
        return email;
    }

    public List<String> getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    public String getClubId() {
        return clubId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isManaged() {
        return managed;
    }

    @Override
    public String toString() {
        return "Club [clubId=" + clubId + ", name=" + name + ", logoUrl=" + logoUrl + ", federationId=" + federationId
                + ", shortName=" + shortName + ", district=" + district + ", districtAbbreviation="
                + districtAbbreviation + ", location=" + location + ", email=" + email + ", phone=" + phone
                + ", website=" + website + ", smallLogoUrl=" + smallLogoUrl + ", customization=" + customization
                + ", managed=" + managed + "]";
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as the other model classes: multiply by 31 and add each field's
        // hash, with 0 for null and 1231 or 1237 for the managed flag. Changing the order of the
        // steps changes every hash value.
        int prime = 31;
        int result = 1;
        result = prime * result + ((clubId == null) ? 0 : clubId.hashCode());
        // Delegates to Customization.hashCode, which is built from its two colour strings.
        result = prime * result + ((customization == null) ? 0 : customization.hashCode());
        result = prime * result + ((district == null) ? 0 : district.hashCode());
        result = prime * result + ((districtAbbreviation == null) ? 0 : districtAbbreviation.hashCode());
        // List hashCode and equals depend on element order. An email list of ["a", "b"] and one of
        // ["b", "a"] give different hashes and unequal clubs.
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + ((federationId == null) ? 0 : federationId.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((logoUrl == null) ? 0 : logoUrl.hashCode());
        result = prime * result + (managed ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + ((shortName == null) ? 0 : shortName.hashCode());
        result = prime * result + ((smallLogoUrl == null) ? 0 : smallLogoUrl.hashCode());
        result = prime * result + ((website == null) ? 0 : website.hashCode());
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
        // getClass rather than instanceof keeps subclasses unequal to Club.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Club other = (Club) obj;
        if (clubId == null) {
            if (other.clubId != null) {
                return false;
            }
        } else if (!clubId.equals(other.clubId)) {
            return false;
        }
        // Two clubs with null customization compare equal here, but a null customization never
        // equals a present one.
        if (customization == null) {
            if (other.customization != null) {
                return false;
            }
        } else if (!customization.equals(other.customization)) {
            return false;
        }
        if (district == null) {
            if (other.district != null) {
                return false;
            }
        } else if (!district.equals(other.district)) {
            return false;
        }
        if (districtAbbreviation == null) {
            if (other.districtAbbreviation != null) {
                return false;
            }
        } else if (!districtAbbreviation.equals(other.districtAbbreviation)) {
            return false;
        }
        if (email == null) {
            if (other.email != null) {
                return false;
            }
        } else if (!email.equals(other.email)) {
            return false;
        }
        if (federationId == null) {
            if (other.federationId != null) {
                return false;
            }
        } else if (!federationId.equals(other.federationId)) {
            return false;
        }
        if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!location.equals(other.location)) {
            return false;
        }
        if (logoUrl == null) {
            if (other.logoUrl != null) {
                return false;
            }
        } else if (!logoUrl.equals(other.logoUrl)) {
            return false;
        }
        if (managed != other.managed) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (phone == null) {
            if (other.phone != null) {
                return false;
            }
        } else if (!phone.equals(other.phone)) {
            return false;
        }
        if (shortName == null) {
            if (other.shortName != null) {
                return false;
            }
        } else if (!shortName.equals(other.shortName)) {
            return false;
        }
        if (smallLogoUrl == null) {
            if (other.smallLogoUrl != null) {
                return false;
            }
        } else if (!smallLogoUrl.equals(other.smallLogoUrl)) {
            return false;
        }
        if (website == null) {
            if (other.website != null) {
                return false;
            }
        } else if (!website.equals(other.website)) {
            return false;
        }
        return true;
    }

    /**
     * Holds two colour strings as given; nothing here parses or checks their format.
     */
    public static class Customization {

        private String appPrimaryColor;

        private String appSecondaryColor;

        public String getAppPrimaryColor() {
            return appPrimaryColor;
        }

        public String getAppSecondaryColor() {
            return appSecondaryColor;
        }

        @Override
        public int hashCode() {
            // Both colours null gives 961. With only appPrimaryColor null, the first step yields
            // 31 and the result is 961 plus the secondary colour's hash.
            int prime = 31;
            int result = 1;
            result = prime * result + ((appPrimaryColor == null) ? 0 : appPrimaryColor.hashCode());
            result = prime * result + ((appSecondaryColor == null) ? 0 : appSecondaryColor.hashCode());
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
            // Requires an exact class match, so a subclass of Customization never equals a
            // Customization.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Customization other = (Customization) obj;
            if (appPrimaryColor == null) {
                if (other.appPrimaryColor != null) {
                    return false;
                }
            } else if (!appPrimaryColor.equals(other.appPrimaryColor)) {
                return false;
            }
            if (appSecondaryColor == null) {
                if (other.appSecondaryColor != null) {
                    return false;
                }
            } else if (!appSecondaryColor.equals(other.appSecondaryColor)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Club.toString embeds this text inside its own.
            return "Customization [appPrimaryColor=" + appPrimaryColor + ", appSecondaryColor=" + appSecondaryColor
                    + "]";
        }
    }
}
