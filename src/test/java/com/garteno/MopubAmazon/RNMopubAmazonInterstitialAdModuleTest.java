/*
 * Checks the interstitial module through JsSide. initAPSSdk should register both SDKs, and
 * requestAd, isReady and showAd answer through promises, callbacks and device events, in an order
 * the tests fix. Each JsSide resets the SDK flags, so every test starts unregistered, and idle
 * lets posted bids and loads arrive.
 */
package com.garteno.MopubAmazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.garteno.JsSide;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNMopubAmazonInterstitialAdModuleTest {

    /**
     * The MoPub message expected when the ad unit is empty.
     */
    private static final String INVALID_REQUEST = "Invalid ad request, possibly an incorrect ad unit ID was given.";

    private final JsSide js = new JsSide();

    @Test
    public void initAPSSdkSetsUpMoPubAndRegistersAmazon() {
        js.module.initAPSSdk("app-key", "mopub-unit", true);
        js.idle(0);
        assertTrue(MoPub.isSdkInitialized());
        assertTrue(AdRegistration.isInitialized());
        assertEquals(MRAIDPolicy.MOPUB, AdRegistration.getMRAIDPolicy());
        // The testing flag true must switch the APS test mode on.
        assertTrue(AdRegistration.isTestMode());
    }

    @Test
    public void initAPSSdkWithANullTestingFlagSetsUpNeither() {
        // A null testing flag must leave both SDKs uninitialized.
        js.module.initAPSSdk("app-key", "mopub-unit", null);
        js.idle(0);
        assertFalse(MoPub.isSdkInitialized());
        assertFalse(AdRegistration.isInitialized());
    }

    @Test
    public void requestAdLoadsMoPubWithTheAmazonKeywordsAndResolves() {
        js.module.initAPSSdk("app-key", "mopub-unit", false);
        js.module.setAdUnitID("interstitial-unit");
        js.module.setAmazonUUID("interstitial-uuid");
        js.module.requestAd(js.promise("requestAd"));
        js.idle(0);
        // The device event comes before the promise resolves.
        assertEquals(List.of("interstitialAdLoaded null", "requestAd resolved null"), js.received);
        // The Amazon bid's keywords, which name the slot UUID, are expected on the MoPub
        // interstitial.
        assertTrue(js.module.mInterstitialAd.getKeywords().contains("interstitial-uuid"));
    }

    @Test
    public void isReadyFollowsTheLoadAndTheShownAdReportsClickAndDismissal() {
        js.module.initAPSSdk("app-key", "mopub-unit", false);
        js.module.setAdUnitID("interstitial-unit");
        js.module.setAmazonUUID("interstitial-uuid");
        // Asked before any load, isReady gives [false].
        js.module.isReady(js.callback("isReady"));
        js.module.requestAd(js.promise("requestAd"));
        js.idle(0);
        js.module.isReady(js.callback("isReady"));
        js.module.showAd(js.promise("showAd"));
        js.idle(0);
        MoPubInterstitial ad = js.module.mInterstitialAd;
        ad.getInterstitialAdListener().onInterstitialClicked(ad);
        ad.getInterstitialAdListener().onInterstitialDismissed(ad);
        // After showAd resolves, the list ends with the opened and closed events.
        assertEquals(List.of("isReady [false]", "interstitialAdLoaded null", "requestAd resolved null",
                "isReady [true]", "showAd resolved null", "interstitialAdOpened null", "interstitialAdClosed null"),
                js.received);
    }

    @Test
    public void requestAdAndShowAdFailuresRejectWithTheirCodes() {
        js.module.initAPSSdk("app-key", "mopub-unit", false);
        js.module.setAdUnitID("interstitial-unit");
        // With nothing loaded, showAd rejects at once, ahead of any event.
        js.module.showAd(js.promise("showAd"));
        js.module.requestAd(js.promise("withoutUUID"));
        js.idle(0);
        // With a UUID but an empty ad unit, the Amazon bid succeeds, and MoPub refuses the
        // request.
        js.module.setAdUnitID("");
        js.module.setAmazonUUID("interstitial-uuid");
        js.module.requestAd(js.promise("emptyAdUnit"));
        js.idle(0);
        js.module.setAdUnitID("interstitial-unit");
        js.module.requestAd(js.promise("first"));
        js.idle(0);
        // A second request while an ad is loaded rejects with no event.
        js.module.requestAd(js.promise("whileLoaded"));
        js.idle(0);
        // An Amazon failure nests its message under error, and a MoPub failure puts it at the top
        // level.
        assertEquals(List.of("showAd rejected E_AD_NOT_READY Ad is not ready.",
                "interstitialAdFailedToLoad {error={message=A slot has no UUID.}}",
                "withoutUUID rejected ERROR_CODE_INVALID_REQUEST A slot has no UUID.",
                "interstitialAdFailedToLoad {message=" + INVALID_REQUEST + "}",
                "emptyAdUnit rejected ERROR_CODE_INVALID_REQUEST " + INVALID_REQUEST,
                "interstitialAdLoaded null", "first resolved null",
                "whileLoaded rejected E_AD_ALREADY_LOADED Ad is already loaded."), js.received);
    }
}
