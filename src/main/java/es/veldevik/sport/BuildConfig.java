package es.veldevik.sport;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
