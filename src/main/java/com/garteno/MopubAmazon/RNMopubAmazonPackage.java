/*
 * Builds the one native module and the two view managers an app gets from this package. The order
 * of the managers list matters: JsSide treats index 0 as the MoPub banner and index 1 as the DFP
 * banner, and finds a view's manager again from that index.
 */
package com.garteno.MopubAmazon;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.garteno.DFPAmazon.RNDFPAmazonBannerViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The package an app lists, handing React Native the interstitial module and
 * both banner view managers.
 */
public class RNMopubAmazonPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list holds only the interstitial module, so JsSide takes it with get(0).
        return Arrays.<NativeModule>asList(new RNMopubAmazonInterstitialAdModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new RNMopubAmazonBannerViewManager(), new RNDFPAmazonBannerViewManager());
    }
}
