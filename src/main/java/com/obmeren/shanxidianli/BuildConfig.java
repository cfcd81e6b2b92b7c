package com.obmeren.shanxidianli;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
