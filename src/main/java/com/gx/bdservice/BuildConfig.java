package com.gx.bdservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
