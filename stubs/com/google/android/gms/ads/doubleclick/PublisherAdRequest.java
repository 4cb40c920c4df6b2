// Stand-in for Google Mobile Ads' PublisherAdRequest (an ad service, not rebuilt): what an Ad Manager request carries.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest {

    private final String contentUrl;
    private final List<String> testDevices;
    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        testDevices = new ArrayList<>(builder.testDevices);
        customTargeting = new HashMap<>(builder.customTargeting);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    /**
     * Google's getCustomTargeting returns a Bundle, not a Map.
     */
    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {

        private String contentUrl;
        private final List<String> testDevices = new ArrayList<>();
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Takes any value here; Google's setter rejects a null, empty or over-512-character URL.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
