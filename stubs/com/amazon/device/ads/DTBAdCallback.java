// Stand-in for Amazon APS's DTBAdCallback (an ad service, not rebuilt): the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {

    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
