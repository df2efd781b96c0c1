package com.tw.zenralor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
