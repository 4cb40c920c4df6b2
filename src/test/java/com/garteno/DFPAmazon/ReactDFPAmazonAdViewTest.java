/*
 * Drives the Ad Manager banner through JsSide as JS would: props, then commands, then main-looper
 * time. It checks both the PublisherAdRequest the view builds and the events JS receives. The
 * Amazon bid from DTBAdRequest answers on the main looper, so each load is followed by idle to let
 * it arrive. The @Before method registers the app with APS first, since every bid fails while
 * AdRegistration is uninitialized.
 */
package com.garteno.DFPAmazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.uimanager.ViewGroupManager;
import com.garteno.JsSide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactDFPAmazonAdViewTest {

    /**
     * The events of one load with no adSize prop, which reports 320x50.
     */
    private static final List<String> LOADED = List.of("onSizeChange {height=50.0, width=320.0}", "onAdLoaded null");

    private final JsSide js = new JsSide();

    @Before
    public void initSdks() {
        // Testing is off here, and idle(0) runs whatever the initialization posted to the main
        // looper.
        js.module.initAPSSdk("app-key", "mopub-unit", false);
        js.idle(0);
    }


    @Test
    public void loadBannerSendsAdManagerTheRequestThenReportsTheSize() {
        // "SIMULATOR" is expected to become AdRequest.DEVICE_ID_EMULATOR, and the Amazon UUID is
        // expected among the custom targeting values. adSize is listed ahead of the valid sizes,
        // and onSizeChange reports the adSize, 300x250, not a valid size.
        ReactDFPAmazonAdView view = (ReactDFPAmazonAdView) js.loadedBanner(1, "adSize", "mediumRectangle", "validAdSizes", List.of("banner", "leaderBoard"),
                "adUnitID", "/dfp/unit", "amazonUUID", "dfp-uuid", "contentUrl", "https://example.com/a",
                "testDevices", List.of("SIMULATOR", "phone-1"));
        PublisherAdRequest request = view.adView.getAdRequest();
        assertEquals("https://example.com/a", request.getContentUrl());
        assertEquals(List.of(AdRequest.DEVICE_ID_EMULATOR, "phone-1"), request.getTestDevices());
        assertTrue(request.getCustomTargeting().containsValue("dfp-uuid"));
        assertEquals(List.of(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LEADERBOARD), Arrays.asList(view.adView.getAdSizes()));
        assertEquals(List.of("onSizeChange {height=250.0, width=300.0}", "onAdLoaded null"), js.received);
    }

    @Test
    public void amazonReloadsUntilStopped() {
        ReactDFPAmazonAdView view = (ReactDFPAmazonAdView) js.loadedBanner(1, "adUnitID", "/dfp/unit", "amazonUUID", "dfp-uuid");
        js.received.clear();
        // No autoRefreshInterval is set, yet a reload with the same LOADED events arrives within
        // 20 seconds.
        js.idle(20);
        assertEquals(LOADED, js.received);
        js.command(view, "stopAutoRefresh");
        js.received.clear();
        // After stopAutoRefresh, 60 seconds of looper time bring no event at all.
        js.idle(60);
        assertEquals(List.of(), js.received);
    }

    @Test
    public void aNewContentUrlOrAdUnitGivesAFreshAdViewThatKeepsTheAdUnitAndValidSizes() {
        ReactDFPAmazonAdView view = (ReactDFPAmazonAdView) js.loadedBanner(1, "adUnitID", "/dfp/unit", "amazonUUID", "dfp-uuid",
                "contentUrl", "https://example.com/a", "validAdSizes", List.of("leaderBoard"));
        PublisherAdView first = view.adView;
        js.setProps(view, "contentUrl", "https://example.com/b");
        assertNotSame(first, view.adView);
        PublisherAdView second = view.adView;
        js.setProps(view, "adUnitID", "/dfp/other");
        assertNotSame(second, view.adView);
        js.received.clear();
        js.command(view, "loadBanner");
        js.idle(0);
        // The reload reports leaderBoard, 728x90, so the valid sizes set before both replacements
        // survived.
        assertEquals(List.of("onSizeChange {height=90.0, width=728.0}", "onAdLoaded null"), js.received);
        assertEquals("https://example.com/b", view.adView.getAdRequest().getContentUrl());
    }

    @Test
    public void appEventsAndAdEventsReachJs() {
        // The view is never loaded, so the listeners must be attached as soon as the view is
        // created.
        PublisherAdView ad = ((ReactDFPAmazonAdView) js.banner(1)).adView;
        ad.getAppEventListener().onAppEvent("score", "42");
        ad.getAdListener().onAdOpened();
        ad.getAdListener().onAdClosed();
        ad.getAdListener().onAdLeftApplication();
        // JsSide sorts map keys, so info comes before name in the app event.
        assertEquals(List.of("onAppEvent {info=42, name=score}", "onAdOpened null", "onAdClosed null",
                "onAdLeftApplication null"), js.received);
    }

    @Test
    public void failuresReachJsAndBadPropsAreRefused() {
        ReactDFPAmazonAdView withoutUUID = (ReactDFPAmazonAdView) js.loadedBanner(1, "adUnitID", "/dfp/unit");
        // A bid that fails never reaches Ad Manager, so no request was made.
        assertNull(withoutUUID.adView.getAdRequest());
        ReactDFPAmazonAdView view = (ReactDFPAmazonAdView) js.banner(1, "amazonUUID", "dfp-uuid",
                "validAdSizes", List.of("noSuchSize"), "testDevices", List.of("phone-1"));
        js.setProps(view, "testDevices", Arrays.asList("phone-2", 3));
        js.command(view, "loadBanner");
        js.idle(0);
        // The received list was not cleared, so the first failure is the earlier banner without a
        // UUID. The second is this view, which has a UUID but no ad unit, so Ad Manager refuses
        // it.
        assertEquals(List.of("onAdFailedToLoad {error={message=A slot has no UUID.}}",
                "onAdFailedToLoad {error={message=Invalid ad request, possibly an incorrect ad unit ID was given.}}"), js.received);
        // The unknown size name "noSuchSize" is expected to end up as BANNER.
        assertEquals(List.of(AdSize.BANNER), Arrays.asList(view.adView.getAdSizes()));
        assertEquals(List.of("phone-1"), view.adView.getAdRequest().getTestDevices());
        assertThrows(RuntimeException.class,
                () -> ((ViewGroupManager) js.managers.get(1)).addView(view, new View(js.activity), 0));
    }
}
