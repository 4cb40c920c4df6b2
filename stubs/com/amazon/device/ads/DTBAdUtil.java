// Stand-in for Amazon APS's DTBAdUtil (an ad service, not rebuilt): turns a bid into Ad Manager targeting.
package com.amazon.device.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public enum DTBAdUtil {
    INSTANCE;

    public PublisherAdRequest.Builder createPublisherAdRequestBuilder(DTBAdResponse response) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        for (String keyword : response.getMoPubKeywords().split(",")) {
            String[] pair = keyword.split(":", 2);
            builder.addCustomTargeting(pair[0], pair[1]);
        }
        return builder;
    }
}
