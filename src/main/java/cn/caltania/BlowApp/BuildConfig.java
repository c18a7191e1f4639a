package cn.caltania.BlowApp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
