// Stand-in for the MoPub SDK's MoPubLog (an ad service, not rebuilt): its log levels.
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        DEBUG, INFO
    }
}
