/*
 * A MoPub banner view for React Native that gets an Amazon bid before each MoPub load. loadBanner
 * starts an auto-refreshing Amazon request with this view as its callback. onSuccess copies the
 * bid keywords into MoPub and, gated by firstRequest and MoPub initialization, calls loadAd. Each
 * MoPub result clears the keywords, restarts the Amazon loader through loadBanner, and reports to
 * JavaScript through events addressed to this view's id. The setters only store values that
 * loadBanner reads, so they must be called before loadBanner.
 */
package com.garteno.MopubAmazon;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.ads.AdSize;
import com.mopub.common.MoPub;
import com.mopub.common.util.Dips;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * The view serves as its own MoPub banner listener, Amazon bid callback and host lifecycle
 * listener, so all ad traffic for this banner comes back into this one object.
 */
class ReactMopubAmazonAdView extends MoPubView implements MoPubView.BannerAdListener, DTBAdCallback, LifecycleEventListener {

    /**
     * Only the width and height of this size are used. loadBanner fills in BANNER when it is
     * unset.
     */
    AdSize adSize;
    DTBAdRequest dtbLoader;
    /**
     * Only loadBanner reads this value; it is passed to Amazon auto-refresh after being raised to
     * at least 20.
     */
    Integer autoRefreshInterval = 20;
    String adUnitID;
    String amazonUUID;
    AdSize[] validAdSizes;
    String[] testDevices;
    /**
     * Gates MoPub loadAd: the first Amazon success after a reset triggers a MoPub request, and a
     * success that finds it cleared re-arms it. A MoPub result restarts the Amazon loader, so its
     * first bid only sets keywords and its refresh loads MoPub again.
     */
    public boolean firstRequest = true;

    /**
     * MoPub's own auto-refresh is switched off, so new banners are driven only by the Amazon
     * loader's refresh and the onSuccess gate.
     */
    public ReactMopubAmazonAdView(final ReactContext context) {
        super(context);

        this.setBannerAdListener(this);
        context.addLifecycleEventListener(this);

        this.setAutorefreshEnabled(false);
        createAdView();
    }

    /**
     * Stops and drops any Amazon loader and re-arms the firstRequest gate. Nothing is loaded here;
     * a new loader only comes from loadBanner.
     */
    private void createAdView() {

        try {
            if (dtbLoader != null) {
                dtbLoader.stop();
                dtbLoader = null;
            }
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }

        try {
            firstRequest = true;
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // The ad size is given in dips and converted to pixels, and the same pixel box is applied
        // to the child and to its first child.
        final int w = Dips.asIntPixels(this.getAdWidth(), getContext());
        final int h = Dips.asIntPixels(this.getAdHeight(), getContext());
        child.measure(w, h);
        child.layout(0, 0, w, h);

        // The child is cast to ViewGroup, so a child that is not a group throws here.
        View grandkid = ((ViewGroup) child).getChildAt(0);
        if (grandkid != null) {
            grandkid.measure(w, h);
            grandkid.layout(0, 0, w, h);
        }
    }

    private void sendOnSizeChangeEvent(int width, int height) {
        try {
            WritableMap params = Arguments.createMap();
            params.putDouble("width", width);
            params.putDouble("height", height);
            sendEvent("onSizeChange", params);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The event is sent through RCTEventEmitter keyed by getId(), so it reaches only the
     * JavaScript handler of this view instance. Failures are logged.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        try {
            ReactContext reactContext = (ReactContext) getContext();
            reactContext
                    .getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), eventName, params);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The loader is stopped but kept, unlike createAdView and loadBanner, which also set it to
     * null.
     */
    public void stopAutoRefresh(){
        try {
            if (dtbLoader != null)
                dtbLoader.stop();
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * Every call stops and replaces the Amazon loader. Calling it again, as both MoPub result
     * callbacks do, restarts the bid cycle from a new request.
     */
    public void loadBanner(){

        try {

            if (this.adSize == null)
                this.adSize = AdSize.BANNER;

            if (dtbLoader != null) {
                dtbLoader.stop();
                dtbLoader = null;
            }

            // Example: an interval of 10 becomes 20, and so does a null interval.
            if (this.autoRefreshInterval == null || this.autoRefreshInterval < 20)
                this.autoRefreshInterval = 20;

            dtbLoader = new DTBAdRequest();
            // The Amazon slot and the MoPub view take their size from the same adSize, so the bid
            // and the banner match.
            dtbLoader.setSizes(new DTBAdSize(this.adSize.getWidth(), this.adSize.getHeight(), this.amazonUUID));
            this.setAdSize(MoPubAdSize.valueOf(this.adSize.getHeight()));
            dtbLoader.setAutoRefresh(this.autoRefreshInterval);
            dtbLoader.loadAd(this);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    /**
     * Only a change from an earlier unit stops the loader and resets firstRequest. The first call
     * just sets the unit, and neither case starts a load.
     */
    public void setAdUnitID(String adUnitID) {
        try {
            if (this.adUnitID != null) {
                createAdView();
            }

            this.adUnitID = adUnitID;
            this.setAdUnitId(adUnitID);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    public void setAmazonUUID(String amazonUUID) {
        this.amazonUUID = amazonUUID;
    }

    public void setTestDevices(String[] testDevices) {
        this.testDevices = testDevices;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAutoRefreshInterval(Integer interval) {
        this.autoRefreshInterval = interval;
    }

    /**
     * An Amazon failure is reported as onFailed with the message nested under "error", and MoPub
     * is not asked to load.
     */
    @Override
    public void onFailure(AdError adError) {
        try {
            WritableMap params = Arguments.createMap();
            WritableMap ev = Arguments.createMap();
            ev.putString("message", adError.getMessage());
            params.putMap("error", ev);
            sendEvent("onFailed", params);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        try {
            this.setKeywords(dtbAdResponse.getMoPubKeywords());
            // This is repeated on every bid to keep MoPub's own refresh off after each load.
            this.setAutorefreshEnabled(false);
            Log.i("RNDFPAmazon", "firstRequest:" + firstRequest);

            // Example: with MoPub not yet initialized, firstRequest true stays true and false
            // becomes true. Without the SDK check, loadAd would be called before MoPub was ready.
            if (MoPub.isSdkInitialized() && firstRequest) {
                Log.i("RNDFPAmazon", "loadAD:");
                firstRequest = false;
                this.loadAd();
            } else firstRequest = true;
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // Clearing the keywords before restarting means the next MoPub request carries only the
        // keywords from a fresh bid.
        this.setKeywords("");
        loadBanner();
        try {
            final int viewLeft = this.getLeft();
            final int viewTop = this.getTop();

            // The ad size is in dips: the view is laid out in pixels and JS is told the dips.
            final int w = this.getAdWidth();
            final int h = this.getAdHeight();
            final int pw = Dips.asIntPixels(w, getContext());
            final int ph = Dips.asIntPixels(h, getContext());
            this.measure(pw, ph);

            // The view keeps its current left and top position and is resized to the ad's pixel
            // size.
            this.layout(viewLeft, viewTop, viewLeft + pw, viewTop + ph);

            this.sendOnSizeChangeEvent(w, h);
            this.sendEvent("onLoaded", null);

        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // A failure goes through the same clear-and-restart path as a load, so bidding continues
        // after a failed banner.
        this.setKeywords("");
        loadBanner();
        try {
            // Handle various error types here.
            String message = "Unknown error";
            // Only a message is produced, with no error code. Any value not listed keeps "Unknown
            // error", and NETWORK_NO_FILL counts as a network error.
            switch (moPubErrorCode) {
                case INTERNAL_ERROR:
                    message = "Internal error, an invalid response was received from the ad server.";
                    break;
                case MISSING_AD_UNIT_ID:
                    message = "Invalid ad request, possibly an incorrect ad unit ID was given.";
                    break;
                case NO_CONNECTION:
                case NETWORK_TIMEOUT:
                case NETWORK_NO_FILL:
                case NETWORK_INVALID_STATE:
                    message = "The ad request was unsuccessful due to network connectivity.";
                    break;
                case NO_FILL:
                    message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                    break;
            }

            WritableMap params = Arguments.createMap();
            WritableMap ev = Arguments.createMap();
            ev.putString("message", message);
            params.putMap("error", ev);
            sendEvent("onFailed", params);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        sendEvent("onClicked", null);
    }

    /**
     * Expanded and collapsed are forwarded unchanged so JavaScript can track a full-screen banner.
     */
    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        sendEvent("onExpanded", null);
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        sendEvent("onCollapsed", null);
    }

    /**
     * Resume and pause are no-ops; only host destroy acts, stopping the Amazon loader and leaving
     * the host's listeners before the view is destroyed.
     */
    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        try {
            // The loader is stopped first so that no Amazon callback can call loadAd on a view
            // that is being destroyed.
            stopAutoRefresh();
            ((ReactContext) getContext()).removeLifecycleEventListener(this);
            destroy();
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

}
