/*
 * Registers the Ad Manager banner with React Native. JS props arrive as strings or arrays and
 * become calls on ReactDFPAmazonAdView. The commands loadBanner and stopAutoRefresh map to the
 * view's methods of the same names. Every event name is exported as a direct event whose
 * registration name is the name itself. Size strings go through
 * RNMopubAmazonBannerViewManager.getAdSizeFromString, so both banners accept the same size names.
 * The setters that wrap their work in try log any exception instead of passing it to the bridge,
 * and a conversion that throws skips the setter call.
 */
package com.garteno.DFPAmazon;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.garteno.MopubAmazon.RNMopubAmazonBannerViewManager;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Map;

/**
 * Exposes the Ad Manager banner view to JS as RNDFPAmazonBannerView, mapping string props and
 * commands onto the view.
 */
public class RNDFPAmazonBannerViewManager extends ViewGroupManager<ReactDFPAmazonAdView> {

    /**
     * JS finds the component by this exact string, and RNMopubAmazonPackageTest checks it.
     */
    public static final String REACT_CLASS = "RNDFPAmazonBannerView";

    /**
     * getCommandsMap hands these ids to JS, and receiveCommand switches on them, so both must use
     * the same numbers.
     */
    public static final int COMMAND_LOAD_BANNER = 1;
    public static final int COMMAND_STOP_AUTO_REFRESH = 2;

    public static final String PROP_AD_SIZE = "adSize";
    public static final String PROP_VALID_AD_SIZES = "validAdSizes";
    public static final String PROP_AD_UNIT_ID = "adUnitID";
    public static final String PROP_AMAZON_UUID = "amazonUUID";
    public static final String PROP_CONTENT_URL = "contentUrl";
    public static final String PROP_TEST_DEVICES = "testDevices";
    public static final String PROP_AUTO_REFRESH_INTERVAL = "autoRefreshInterval";

    /**
     * Each name here is registered in getExportedCustomDirectEventTypeConstants, and a JS handler
     * prop of the same name receives it.
     */
    public static final String EVENT_SIZE_CHANGE = "onSizeChange";
    public static final String EVENT_AD_LOADED = "onAdLoaded";
    public static final String EVENT_AD_FAILED_TO_LOAD = "onAdFailedToLoad";
    public static final String EVENT_AD_OPENED = "onAdOpened";
    public static final String EVENT_AD_CLOSED = "onAdClosed";
    public static final String EVENT_AD_LEFT_APPLICATION = "onAdLeftApplication";
    public static final String EVENT_APP_EVENT = "onAppEvent";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactDFPAmazonAdView createViewInstance(ThemedReactContext context) {
        // One view is made for each banner JS renders, so props and commands always act on that
        // instance alone.
        return new ReactDFPAmazonAdView(context);
    }

    @Override
    public void addView(ReactDFPAmazonAdView parent, View child, int index) {
        // The banner manages its own content, and JS children are rejected.
        throw new RuntimeException("RNDFPAmazonBannerView cannot have subviews");
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // An event name left out of this array is not exported, so JS cannot register a handler
        // for it.
        String[] eventTypes = {
                EVENT_SIZE_CHANGE,
                EVENT_AD_LOADED,
                EVENT_AD_FAILED_TO_LOAD,
                EVENT_AD_OPENED,
                EVENT_AD_CLOSED,
                EVENT_AD_LEFT_APPLICATION,
                EVENT_APP_EVENT,
        };
        for (String eventType : eventTypes) {
            // Registration name equals the event name, so "onAppEvent" maps to
            // {registrationName=onAppEvent}, and the JS prop onAppEvent gets it.
            builder.put(eventType, MapBuilder.of("registrationName", eventType));
        }
        return builder.build();
    }

    @ReactProp(name = PROP_AD_SIZE)
    public void setPropAdSize(ReactDFPAmazonAdView view, String adSize) {
        try {
            view.setAdSize(RNMopubAmazonBannerViewManager.getAdSizeFromString(adSize));
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @ReactProp(name = PROP_VALID_AD_SIZES)
    public void setPropValidAdSizes(ReactDFPAmazonAdView view, ReadableArray adSizeStrings) {
        try {
            // Every element is cast to String in the loop, so a non-string element throws, and
            // setValidAdSizes is never reached. For example, ["banner", "leaderBoard"] gives
            // [BANNER, LEADERBOARD].
            ArrayList<Object> list = ((ReadableNativeArray) adSizeStrings).toArrayList();
            AdSize[] adSizes = new AdSize[list.size()];
            for (int i = 0; i < adSizes.length; i++) {
                adSizes[i] = RNMopubAmazonBannerViewManager.getAdSizeFromString((String) list.get(i));
            }
            // The sizes are set only once the whole array has converted, so a failure part way
            // leaves the earlier sizes in place.
            view.setValidAdSizes(adSizes);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @ReactProp(name = PROP_AD_UNIT_ID)
    public void setPropAdUnitID(ReactDFPAmazonAdView view, String adUnitID) {
        // This setter has no try, so an exception from the view reaches the caller. The DFP test
        // expects a new ad unit to give the view a fresh PublisherAdView.
        view.setAdUnitID(adUnitID);
    }

    @ReactProp(name = PROP_AMAZON_UUID)
    public void setPropAmazonUUID(ReactDFPAmazonAdView view, String amazonUUID) {
        view.setAmazonUUID(amazonUUID);
    }

    @ReactProp(name = PROP_CONTENT_URL)
    public void setPropContentUrl(ReactDFPAmazonAdView view, String contentUrl) {
        try {
            // The DFP test expects a new content URL to replace the view's PublisherAdView while
            // keeping the ad unit and valid sizes.
            view.setContentUrl(contentUrl);
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @ReactProp(name = PROP_TEST_DEVICES)
    public void setPropTestDevices(ReactDFPAmazonAdView view, ReadableArray testDevices) {
        try {
            // Every element must be a string, or toArray throws and the previous list is kept.
            ArrayList<Object> stringsList = ((ReadableNativeArray) testDevices).toArrayList();
            view.setTestDevices(stringsList.toArray(new String[stringsList.size()]));
        } catch (Exception e) {
            Log.e("RNDFPAmazon", e.getMessage());
        }
    }

    @ReactProp(name = PROP_AUTO_REFRESH_INTERVAL)
    public void setAutoRefreshInterval(ReactDFPAmazonAdView view, Integer interval) {
        // The value is passed through as given, with no range check here.
        view.setAutoRefreshInterval(interval);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends these names, and JsSide.command also looks ids up here by name.
        return MapBuilder.of(
                "loadBanner",
                COMMAND_LOAD_BANNER,
                "stopAutoRefresh",
                COMMAND_STOP_AUTO_REFRESH
        );
    }

    @Override
    public void receiveCommand(
            ReactDFPAmazonAdView root,
            int commandId,
            @javax.annotation.Nullable ReadableArray args
    ) {
        // An id missing from the cases does nothing. The args are ignored, since neither command
        // takes arguments.
        switch (commandId) {
            case COMMAND_LOAD_BANNER:
                root.loadBanner();
                break;
            case COMMAND_STOP_AUTO_REFRESH:
                root.stopAutoRefresh();
                break;
        }
    }
}
