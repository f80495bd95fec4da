package org.meldevex.waterdropletfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
