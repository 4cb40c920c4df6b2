// Stand-in for Amazon APS's MRAIDPolicy (an ad service, not rebuilt): which SDK renders Amazon's rich creatives.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    MOPUB
}
