package com.ralnerex.sideline;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
