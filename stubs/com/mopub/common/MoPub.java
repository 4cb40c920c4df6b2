// Stand-in for the MoPub SDK's entry point (an ad service, not rebuilt): keeps whether the SDK is initialised.
package com.mopub.common;

import android.content.Context;
import android.util.Log;

import com.mopub.common.logging.MoPubLog;

public class MoPub {

    private static boolean sdkInitialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        sdkInitialized = true;
        Log.println(configuration.logLevel == MoPubLog.LogLevel.DEBUG ? Log.DEBUG : Log.INFO, "MoPub",
                "SDK initialized with ad unit " + configuration.adUnitId);
        // The listener is called at once, on the caller's thread. The MoPub SDK calls it later,
        // once its initialisation has finished.
        listener.onInitializationFinished();
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
