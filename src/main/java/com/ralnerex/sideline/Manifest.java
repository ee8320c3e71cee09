/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ralnerex.sideline;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="nl.lisa_is.general.permission.C2D_MESSAGE";
    }

}
