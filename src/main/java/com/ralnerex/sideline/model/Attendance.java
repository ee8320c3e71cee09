/*
 * Three attendance answers; name() yields the lower-case text exactly as written.
 */
package com.ralnerex.sideline.model;

public enum Attendance {
    accepted,
    declined,
    undecided;
}
