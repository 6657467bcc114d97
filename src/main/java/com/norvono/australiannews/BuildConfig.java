package com.norvono.australiannews;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
