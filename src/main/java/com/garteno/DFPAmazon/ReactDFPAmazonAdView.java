/*
 * Hosts a Google Ad Manager banner inside a React Native view group and fills it with ads whose
 * requests carry Amazon bid targeting. The prop setters only store settings, except setAdUnitID
 * and setContentUrl, which rebuild the inner ad view when they replace an earlier value.
 * loadBanner applies the sizes and starts an auto-refreshing Amazon bid request. Each successful
 * bid then builds an ad request with test devices and the content URL and loads it into the
 * current ad view. Ad lifecycle callbacks and app events go back to JavaScript as direct events
 * keyed by this view's React tag, and most failures are logged instead of thrown.
 */
package com.garteno.DFPAmazon;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

/**
 * Implements AppEventListener so that createAdView can register this view as each new ad view's
 * app event listener.
 */
class ReactDFPAmazonAdView extends ReactViewGroup implements AppEventListener{

    /**
     * Replaced by every createAdView call, and the listener callbacks read this field at call
     * time, so they always act on the current ad view.
     */
    protected PublisherAdView adView;
    /**
     * Null until loadBanner runs, and stopped and cleared before any replacement, so each view
     * runs at most one Amazon request.
     */
    DTBAdRequest dtbLoader;

    AdSize adSize;
    AdSize[] validAdSizes;
    String[] testDevices;
    String adUnitID;
    String amazonUUID;
    String contentUrl;

    /**
     * Used only by loadBanner, which raises values under 20 before using them.
     */
    Integer autoRefreshInterval = 20;


    public ReactDFPAmazonAdView(Context context) {
        super(context);
        createAdView();
    }

    /**
     * Stops and clears the Amazon loader before destroying the old ad view so its auto-refresh
     * stops feeding bids. The new view has no ad unit ID or sizes, so callers must set the ID
     * again and run loadBanner again.
     */
    private void createAdView() {
        try {
            if (adView != null) {
                try {
                    if (dtbLoader != null) {
                        dtbLoader.stop();
                        dtbLoader = null;
                    }
                    adView.destroy();
                    removeView(adView);
                } catch (Exception e) {
                    Log.e("RNDFPAmazon", e.getMessage());
                }
            }


            Context context = getContext();
            // The new ad view is added as this group's only child at the end, after both listeners
            // are attached.
            adView = new PublisherAdView(context);
            adView.setAppEventListener(this);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // Sizes and lays out the child by hand at the served ad's pixel size,
                        // keeping its current left and top. It reports the size before onAdLoaded
                        // so JavaScript can resize the container first.
                        int width = adView.getAdSize().getWidthInPixels(context);
                        int height = adView.getAdSize().getHeightInPixels(context);
                        int left = adView.getLeft();
                        int top = adView.getTop();
                        adView.measure(width, height);
                        adView.layout(left, top, left + width, top + height);
                        sendOnSizeChangeEvent();
                        sendEvent("onAdLoaded", null);
                    } catch (Exception e) {
                        Log.e("RNDFPAmazon", e.getMessage());
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        // Used for any error code that no case below matches.
                        String message = "Unknown error";

                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                message = "Internal error, an invalid response was received from the ad server.";
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                message = "Invalid ad request, possibly an incorrect ad unit ID was given.";
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                message = "The ad request was unsuccessful due to network connectivity.";
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                                break;
                        }

                        // The payload has the shape {error: {message}}, the same shape the Amazon
                        // onFailure path sends under the same event name.
                        WritableMap error = Arguments.createMap();
                        WritableMap event = Arguments.createMap();
                        event.putString("message", message);
                        error.putMap("error", event);
                        sendEvent("onAdFailedToLoad", error);
                    } catch (Exception e) {
                        Log.e("RNDFPAmazon", e.getMessage());
                    }
                }

                @Override
                public void onAdOpened() {
                    sendEvent("onAdOpened", null);
                }

                @Override
                public void onAdClosed() {
                    sendEvent("onAdClosed", null);
                }

                @Override
                public void onAdLeftApplication() {
                    sendEvent("onAdLeftApplication", null);
                }
            });

            addView(adView);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    /**
     * The local adSize is the size the ad view actually served, not the adSize prop.
     */
    private void sendOnSizeChangeEvent() {
        try {
            ReactContext reactContext = (ReactContext) getContext();
            WritableMap event = Arguments.createMap();
            AdSize adSize = adView.getAdSize();
            int width;
            int height;
            // Smart banner width and height are not real dimensions, so the pixel size is
            // converted to DIP; at density 2, a width of 640 px becomes 320. Fixed sizes are
            // already in DP.
            if (adSize == AdSize.SMART_BANNER) {
                width = (int) PixelUtil.toDIPFromPixel(adSize.getWidthInPixels(reactContext));
                height = (int) PixelUtil.toDIPFromPixel(adSize.getHeightInPixels(reactContext));
            } else {
                width = adSize.getWidth();
                height = adSize.getHeight();
            }
            event.putDouble("width", width);
            event.putDouble("height", height);
            sendEvent("onSizeChange", event);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    /**
     * Delivers a direct event to the JavaScript component whose tag is getId(), with params null
     * for events that carry no payload.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        try {
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    eventName,
                    params);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    /**
     * Stops only the Amazon auto-refresh and keeps dtbLoader set, so the next loadBanner stops it
     * again and replaces it.
     */
    public void stopAutoRefresh() {
        try {
            if (dtbLoader != null) {
                dtbLoader.stop();
            }
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    /**
     * The ad view gets the adSize prop first, then each valid size; if both are absent it gets
     * BANNER alone. The Amazon slot uses only adSize, or BANNER when that is null. For example,
     * adSize null with validAdSizes [MEDIUM_RECTANGLE] gives the ad view MEDIUM_RECTANGLE but
     * requests a BANNER-sized Amazon bid.
     */
    public void loadBanner() {
        try {
            AdSize adSize = this.adSize;
            ArrayList<AdSize> adSizes = new ArrayList<AdSize>();
            if (adSize != null) {
                adSizes.add(adSize);
            } else {
                // Only the local variable is changed; the field stays null.
                adSize = AdSize.BANNER;
            }


            if (validAdSizes != null) {
                for (int i = 0; i < validAdSizes.length; i++) {
                    adSizes.add(validAdSizes[i]);
                }
            }

            // Reached only when adSize and validAdSizes are both null, or when validAdSizes is
            // empty and adSize is null.
            if (adSizes.size() == 0) {
                adSizes.add(AdSize.BANNER);
            }

            AdSize[] adSizesArray = new AdSize[adSizes.size()];
            adSizesArray = adSizes.toArray(adSizesArray);
            adView.setAdSizes(adSizesArray);

            //amazon
            if (dtbLoader != null) {
                dtbLoader.stop();
                dtbLoader = null;
            }

            // For example, 10 or null becomes 20 and 30 stays 30. The raised value stays in the
            // field.
            if (autoRefreshInterval == null || autoRefreshInterval < 20) {
                autoRefreshInterval = 20;
            }

            dtbLoader = new DTBAdRequest();
            dtbLoader.setSizes(new DTBAdSize(adSize.getWidth(), adSize.getHeight(), amazonUUID));
            // With auto-refresh on, the callbacks below fire repeatedly, and each success loads a
            // fresh ad into whichever ad view is current.
            dtbLoader.setAutoRefresh(autoRefreshInterval);
            dtbLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError error) {
                    try {
                        WritableMap event = Arguments.createMap();
                        WritableMap eventError = Arguments.createMap();
        
                        eventError.putString("message", error.getMessage());
                        event.putMap("error", eventError);

                        sendEvent("onAdFailedToLoad", event);
                    } catch (Exception e) {
                         Log.e("RNDFPAmazon", e.getMessage());
                    }
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    try {
                        // The builder starts with the bid's targeting keys, so the ad request
                        // carries the Amazon bid.
                        PublisherAdRequest.Builder builder = DTBAdUtil.INSTANCE
                                .createPublisherAdRequestBuilder(dtbAdResponse);

                        if (testDevices != null) {
                            for (int i = 0; i< testDevices.length; i++) {
                                String device = testDevices[i];
                                // "SIMULATOR" is mapped to the emulator constant, and every other
                                // entry is passed through as given.
                                if ("SIMULATOR".equals(device)) {
                                    device = AdRequest.DEVICE_ID_EMULATOR;
                                }
                                builder.addTestDevice(device);
                            }
                        }
                        // contentUrl and testDevices are read at callback time, so each refresh
                        // uses their latest values.
                        PublisherAdRequest adRequest = builder.setContentUrl(contentUrl).build();

                        Log.i("RNDFPAmazon", "ad request with content url "+contentUrl);

                        // Ad request with targeting information from the bid response.
                        adView.loadAd(adRequest);

                    } catch (Exception e) {
                        Log.e("RNDFPAmazon", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }


    /**
     * The first call only sets the ID on the view made by the constructor. Later calls rebuild
     * first, because an ad view's ad unit ID can be set only once; the rebuild also drops the
     * sizes and the Amazon loader.
     */
    public void setAdUnitID(String adUnitID) {
        try {
            if (this.adUnitID != null){
                createAdView();
            }
            this.adUnitID = adUnitID;
            adView.setAdUnitId(adUnitID);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }


    /**
     * Replacing an existing URL rebuilds the ad view and reapplies the stored ad unit ID. The URL
     * itself is only read when a bid succeeds.
     */
    public void setContentUrl(String contentUrl) {
        if (this.contentUrl != null){
            createAdView();
            adView.setAdUnitId(adUnitID);
        }

        Log.i("RNDFPAmazon", "ad request with content url "+contentUrl);
        this.contentUrl = contentUrl;
    }

    /**
     * This and the setters below only store the value; it takes effect at the next loadBanner or
     * bid success.
     */
    public void setAmazonUUID(String amazonUUID) {
        this.amazonUUID = amazonUUID;
    }


    public void setTestDevices(String[] testDevices) {
        this.testDevices = testDevices;
    }


    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }


    public void setValidAdSizes(AdSize[] validAdSizes) {
        this.validAdSizes = validAdSizes;
    }

    public void setAutoRefreshInterval(Integer autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }

    /**
     * Forwards the ad's app event name and info unchanged as an onAppEvent event.
     */
    @Override
    public void onAppEvent(
            String name,
            String info
    ) {
        try {
            WritableMap event = Arguments.createMap();
            event.putString("name", name);
            event.putString("info", info);
            sendEvent("onAppEvent", event);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }
}
