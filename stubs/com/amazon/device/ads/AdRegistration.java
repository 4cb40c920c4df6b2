// Stand-in for Amazon APS's AdRegistration (an ad service, not rebuilt): the app's registration and its settings.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static boolean initialized;
    private static boolean testMode;
    private static boolean logging;
    private static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String appKey, Context context) {
        // In this stub, the key and context are ignored and any call marks the app registered,
        // unlike APS, which registers the app under that key.
        initialized = true;
        return new AdRegistration();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }

    public static void enableTesting(boolean enable) {
        testMode = enable;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    static boolean isLoggingEnabled() {
        return logging;
    }
}
