package com.vellevel.oneb2f;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
