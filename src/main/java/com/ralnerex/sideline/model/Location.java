/*
 * Value type for a place, read from JSON and compared by content, so two decoded copies of the
 * same place are equal and hash alike. It has no setters, so its hash stays fixed once Gson has
 * filled it.
 */
package com.ralnerex.sideline.model;

/**
 * Where something takes place. The coordinates are decimal degrees kept as strings, e.g. "52.0907";
 * when either is empty the address is geocoded instead. Equality covers every field.
 */
public class Location {

    private String name;

    private String address;

    private String phone;

    /**
     * Kept as text and never parsed here, so "52.0907" and "52.09070" count as different values in
     * equals.
     */
    private String geoLat;

    private String geoLon;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getGeoLat() {
        return geoLat;
    }

    public String getGeoLon() {
        return geoLon;
    }

    @Override
    public String toString() {
        return "Location [name=" + name + ", address=" + address + ", phone=" + phone + ", geoLat=" + geoLat
                + ", geoLon=" + geoLon + "]";
    }

    @Override
    public int hashCode() {
        // Folds each field's hash in a fixed order with null counted as 0, so objects equal under
        // equals always share a hash; with only name "A" set (hash 65) the steps give 31, 961,
        // 29791, 923586 and finally 28631166.
        int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((geoLat == null) ? 0 : geoLat.hashCode());
        result = prime * result + ((geoLon == null) ? 0 : geoLon.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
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
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Location.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Location other = (Location) obj;
        // Every field follows this pattern: two nulls match, a null and a non-null differ,
        // otherwise String.equals decides, which is case-sensitive.
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (geoLat == null) {
            if (other.geoLat != null) {
                return false;
            }
        } else if (!geoLat.equals(other.geoLat)) {
            return false;
        }
        if (geoLon == null) {
            if (other.geoLon != null) {
                return false;
            }
        } else if (!geoLon.equals(other.geoLon)) {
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
        return true;
    }
}
