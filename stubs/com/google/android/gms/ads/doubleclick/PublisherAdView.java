// Stand-in for Google Mobile Ads' Ad Manager banner view (an ad service, not rebuilt): it keeps the
// request it is given and answers on the main looper, as an ad server's answer would come, serving
// the first of its sizes.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends ViewGroup {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes;
    private AdSize adSize;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private PublisherAdRequest adRequest;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on PublisherAdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    /** The request of the latest loadAd, for the host to read. */
    public PublisherAdRequest getAdRequest() {
        return adRequest;
    }

    public void loadAd(PublisherAdRequest request) {
        adRequest = request;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A non-empty ad unit always loads the first size, with no network request, and
                // the request's targeting is never read. Google Mobile Ads asks its ad server and
                // may fail, for example with no fill. This stub also never calls the app event
                // listener.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    adSize = adSizes[0];
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
