// Stand-in for Amazon APS's DTBAdResponse (an ad service, not rebuilt): a bid, whose keywords name its slots.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

public class DTBAdResponse {

    private final DTBAdSize[] sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = sizes;
    }

    /** One "amzn_slot:UUID,amzn_size:WxH" pair for each slot, comma-separated. */
    public String getMoPubKeywords() {
        List<String> keywords = new ArrayList<>();
        for (DTBAdSize size : sizes) {
            keywords.add("amzn_slot:" + size.slotUUID + ",amzn_size:" + size.width + "x" + size.height);
        }
        return String.join(",", keywords);
    }
}
