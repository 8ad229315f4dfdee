package com.bralemex.app.mall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
