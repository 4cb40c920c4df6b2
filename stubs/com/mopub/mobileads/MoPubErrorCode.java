// Stand-in for the MoPub SDK's MoPubErrorCode (an ad service, not rebuilt): why a load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    INTERNAL_ERROR, MISSING_AD_UNIT_ID, NO_CONNECTION, NETWORK_TIMEOUT, NETWORK_NO_FILL, NETWORK_INVALID_STATE, NO_FILL
}
