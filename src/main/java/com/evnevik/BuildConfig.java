package com.evnevik;

/**
 * Build constants that MainActivity reads; the Android build tools would generate this class.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.evnevik";
}
