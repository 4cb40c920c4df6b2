// Stand-in for Amazon APS's DTBAdRequest (an ad service, not rebuilt): a bid request that answers on
// the main looper, from the app's registration and its slots, and asks again on auto-refresh.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DTBAdSize[] sizes = new DTBAdSize[0];
    private int autoRefreshSeconds;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void setAutoRefresh(int seconds) {
        autoRefreshSeconds = seconds;
    }

    public void loadAd(final DTBAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // In this stub, the bid is decided on the device: it fails only when
                // AdRegistration is uninitialized or a slot lacks a UUID, unlike APS, which gets
                // bids from Amazon's servers.
                String problem = AdRegistration.isInitialized() ? null : "The app is not registered with AdRegistration.";
                for (DTBAdSize size : sizes) {
                    if (size.slotUUID == null) {
                        problem = "A slot has no UUID.";
                    }
                }
                if (AdRegistration.isLoggingEnabled()) {
                    Log.d("DTBAdRequest", problem == null ? "bid received" : problem);
                }
                if (problem == null) {
                    callback.onSuccess(new DTBAdResponse(sizes));
                } else {
                    callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, problem));
                }
                if (autoRefreshSeconds > 0) {
                    handler.postDelayed(this, autoRefreshSeconds * 1000L);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
