package com.ralvatia.delivery;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
