/*
 * Registers the native component "RNMopubAmazonBannerView" with React Native and creates a
 * ReactMopubAmazonAdView for each instance. It maps JavaScript props onto that view's setters and
 * exports six direct event names. It also routes the loadBanner and stopAutoRefresh commands to
 * the view. Prop and command errors are logged and swallowed, while errors from view creation and
 * event export are logged and rethrown.
 */
package com.garteno.MopubAmazon;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Map;

public class RNMopubAmazonBannerViewManager extends ViewGroupManager<ReactMopubAmazonAdView> {

    public static final String REACT_CLASS = "RNMopubAmazonBannerView";

    /**
     * These IDs must match both the values in getCommandsMap and the cases in receiveCommand.
     */
    public static final int COMMAND_LOAD_BANNER = 1;
    public static final int COMMAND_STOP_AUTO_REFRESH = 2;

    public static final String PROP_AD_SIZE = "adSize";
    public static final String PROP_AD_UNIT_ID = "adUnitID";
    public static final String PROP_AMAZON_UUID = "amazonUUID";
    public static final String PROP_AUTO_REFRESH_INTERVAL = "autoRefreshInterval";
    public static final String PROP_TEST_DEVICES = "testDevices";

    /**
     * Each name is exported with a registrationName equal to itself, so the JavaScript handler
     * prop has the same name as the event.
     */
    public static final String EVENT_SIZE_CHANGE = "onSizeChange";
    public static final String EVENT_LOADED = "onLoaded";
    public static final String EVENT_FAILED = "onFailed";
    public static final String EVENT_CLICKED = "onClicked";
    public static final String EVENT_EXPANDED = "onExpanded";
    public static final String EVENT_COLLAPSED = "onCollapsed";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactMopubAmazonAdView createViewInstance(ThemedReactContext context) {
        // The error is logged and then rethrown so React Native still sees that the view could not
        // be created.
        try {
            return new ReactMopubAmazonAdView(context);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
            throw e;
        }
    }

    @Override
    public void addView(ReactMopubAmazonAdView parent, View child, int index) {
        // Always throws, so this component can never take children.
        throw new RuntimeException("RNMopubAmazonBannerView cannot have subviews");
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        try {
            MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
            String[] eventTypes = {
                    EVENT_SIZE_CHANGE,
                    EVENT_LOADED,
                    EVENT_FAILED,
                    EVENT_CLICKED,
                    EVENT_EXPANDED,
                    EVENT_COLLAPSED,
            };

            // Each event becomes {registrationName: name} under its own key, and the order of the
            // array does not matter.
            for (int i = 0; i < eventTypes.length; i++) {
                builder.put(eventTypes[i], MapBuilder.of("registrationName", eventTypes[i]));
            }

            return builder.build();
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
             throw e;
        }
    }

    /**
     * A null adSize makes the string switch throw, which is caught here and leaves the view's size
     * unchanged.
     */
    @ReactProp(name = PROP_AD_SIZE)
    public void setPropAdSize(ReactMopubAmazonAdView view, String adSize) {
        try {
            view.setAdSize(getAdSizeFromString(adSize));
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
        }   
    }

    @ReactProp(name = PROP_AD_UNIT_ID)
    public void setPropAdUnitID(ReactMopubAmazonAdView view, String adUnitID) {
        try {
            view.setAdUnitID(adUnitID);
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
        }
        
    }

    @ReactProp(name = PROP_AMAZON_UUID)
    public void setPropAmazonUUID(ReactMopubAmazonAdView view, String amazonUUID) {
        try {
            view.setAmazonUUID(amazonUUID);
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * Declared as Integer so that null can reach the view.
     */
    @ReactProp(name = PROP_AUTO_REFRESH_INTERVAL)
    public void setAutoRefreshInterval(ReactMopubAmazonAdView view, Integer interval) {
        try {
            view.setAutoRefreshInterval(interval);
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    @ReactProp(name = PROP_TEST_DEVICES)
    public void setPropTestDevices(ReactMopubAmazonAdView view, ReadableArray testDevices) {
        try {
            // The cast exposes toArrayList. A null array, or any element that is not a string when
            // copying into String[], throws; the error is caught, and the view keeps its previous
            // test devices.
            ArrayList<Object> stringsList = ((ReadableNativeArray) testDevices).toArrayList();
            view.setTestDevices(stringsList.toArray(new String[stringsList.size()]));
        } catch (Exception e) {
             Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The portrait, landscape and plain smart banner names all map to SMART_BANNER, and any
     * unknown name falls back to BANNER. A null argument throws instead.
     */
    public static AdSize getAdSizeFromString(String adSize) {
        switch (adSize) {
            case "banner":
                return AdSize.BANNER;
            case "largeBanner":
                return AdSize.LARGE_BANNER;
            case "mediumRectangle":
                return AdSize.MEDIUM_RECTANGLE;
            case "fullBanner":
                return AdSize.FULL_BANNER;
            case "leaderBoard":
                return AdSize.LEADERBOARD;
            case "smartBannerPortrait":
                return AdSize.SMART_BANNER;
            case "smartBannerLandscape":
                return AdSize.SMART_BANNER;
            case "smartBanner":
                return AdSize.SMART_BANNER;
        }
        return AdSize.BANNER;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These are the names JavaScript uses to dispatch commands; each maps to the matching ID
        // constant.
        return MapBuilder.of(
                "loadBanner",
                COMMAND_LOAD_BANNER,
                "stopAutoRefresh",
                COMMAND_STOP_AUTO_REFRESH
        );
    }

    @Override
    public void receiveCommand(
            ReactMopubAmazonAdView root,
            int commandId,
            @javax.annotation.Nullable ReadableArray args
    ) {
        // Unknown command IDs are ignored, and args is never read.
        switch (commandId) {
            case COMMAND_LOAD_BANNER:
                try {
                    root.loadBanner();
                } catch (Exception e) {
                    Log.e("RNMopubAmazon", e.getMessage());
                }
                
                break;
            case COMMAND_STOP_AUTO_REFRESH:
                try {
                    root.stopAutoRefresh();
                } catch (Exception e) {
                    Log.e("RNMopubAmazon", e.getMessage());
                }
                break;
        }
    }
}
