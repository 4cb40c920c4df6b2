// Stand-in for Amazon APS's DTBAdSize (an ad service, not rebuilt): a slot to bid on, by its size and UUID.
package com.amazon.device.ads;

public class DTBAdSize {

    final int width;
    final int height;
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    /** A phone interstitial's slot, 320x480. */
    public static class DTBInterstitialAdSize extends DTBAdSize {

        public DTBInterstitialAdSize(String slotUUID) {
            super(320, 480, slotUUID);
        }
    }
}
