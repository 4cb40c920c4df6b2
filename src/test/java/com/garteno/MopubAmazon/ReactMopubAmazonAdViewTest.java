/*
 * Exercises the MoPub banner, whose view is itself a MoPubView, through JsSide. It checks the size
 * events, the Amazon keywords merged into the MoPub request, the refresh timing, the listener
 * events, the teardown on host destroy and the failures. The @Before method registers the app
 * first, so the bids can succeed.
 */
package com.garteno.MopubAmazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.uimanager.ViewGroupManager;
import com.garteno.JsSide;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactMopubAmazonAdViewTest {

    private final JsSide js = new JsSide();

    @Before
    public void initSdks() {
        js.module.initAPSSdk("app-key", "mopub-unit", false);
        js.idle(0);
    }


    @Test
    @Config(qualifiers = "xhdpi")
    public void loadBannerReportsTheAdSizeThenLoadedAndKeepsTheAmazonKeywords() {
        MoPubView view = (MoPubView) js.loadedBanner(0, "adSize", "mediumRectangle", "adUnitID", "banner-unit", "amazonUUID", "banner-uuid");
        assertEquals(List.of("onSizeChange {height=250.0, width=300.0}", "onLoaded null"), js.received);
        assertTrue(view.getKeywords().contains("banner-uuid"));
        assertEquals(List.of(600, 500), List.of(view.getWidth(), view.getHeight()));
    }

    @Test
    public void amazonReloadsMopubAtTwentySecondsAtLeastUntilStopped() {
        // An interval of 10 seconds is expected to act as 20: nothing at 19 s, then a reload at 20
        // s.
        MoPubView view = (MoPubView) js.loadedBanner(0, "adUnitID", "banner-unit", "amazonUUID", "banner-uuid", "autoRefreshInterval", 10.0);
        js.received.clear();
        js.idle(19);
        assertEquals(List.of(), js.received);
        js.idle(1);
        assertEquals(List.of("onSizeChange {height=50.0, width=320.0}", "onLoaded null"), js.received);
        // The reload must carry the Amazon keywords again.
        assertTrue(view.getKeywords().contains("banner-uuid"));
        js.command(view, "stopAutoRefresh");
        js.received.clear();
        js.idle(60);
        assertEquals(List.of(), js.received);
    }

    @Test
    public void clickExpandCollapseReachJsAndHostDestroyDestroysTheView() {
        MoPubView view = (MoPubView) js.loadedBanner(0, "adUnitID", "banner-unit", "amazonUUID", "banner-uuid");
        js.received.clear();
        view.getBannerAdListener().onBannerClicked(view);
        view.getBannerAdListener().onBannerExpanded(view);
        view.getBannerAdListener().onBannerCollapsed(view);
        assertEquals(List.of("onClicked null", "onExpanded null", "onCollapsed null"), js.received);
        // After a load the view holds one child, which host destroy removes.
        assertEquals(1, view.getChildCount());
        js.context.onHostDestroy();
        assertEquals(0, view.getChildCount());
        js.received.clear();
        // After destroy, no refresh reaches JS.
        js.idle(60);
        assertEquals(List.of(), js.received);
    }

    @Test
    public void failuresReachJsAndSubviewsAreRefused() {
        MoPubView withoutUUID = (MoPubView) js.loadedBanner(0, "adUnitID", "banner-unit");
        MoPubView withoutAdUnit = (MoPubView) js.loadedBanner(0, "amazonUUID", "banner-uuid");
        // The first failure is the bid without a UUID. The second is MoPub refusing the view that
        // has no ad unit.
        assertEquals(List.of("onFailed {error={message=A slot has no UUID.}}",
                "onFailed {error={message=Invalid ad request, possibly an incorrect ad unit ID was given.}}"), js.received);
        // A failed load adds no child.
        assertEquals(0, withoutUUID.getChildCount());
        assertThrows(RuntimeException.class,
                () -> ((ViewGroupManager) js.managers.get(0)).addView(withoutAdUnit, new View(js.activity), 0));
    }
}
