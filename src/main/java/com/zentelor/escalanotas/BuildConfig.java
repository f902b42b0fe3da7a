package com.zentelor.escalanotas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
