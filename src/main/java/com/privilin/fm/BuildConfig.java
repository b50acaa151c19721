package com.privilin.fm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
