/*
 * Fixes the names, event sets and command sets the package exposes, because JS finds the module,
 * components, events and commands by these strings. Index 0 of the managers must stay the MoPub
 * banner and index 1 the DFP banner, which JsSide relies on.
 */
package com.garteno.MopubAmazon;

import static org.junit.Assert.assertEquals;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ViewManager;
import com.garteno.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RNMopubAmazonPackageTest {

    private final JsSide js = new JsSide();

    @Test
    public void handsOverTheModuleAndBothBannersWithTheirEventsAndCommands() {
        ViewManager mopub = js.managers.get(0);
        ViewManager dfp = js.managers.get(1);
        assertEquals("RNMopubAmazonInterstitial", js.module.getName());
        assertEquals("RNMopubAmazonBannerView", mopub.getName());
        assertEquals("RNDFPAmazonBannerView", dfp.getName());
        // The MoPub banner uses its own event names, such as onLoaded and onFailed, which differ
        // from the DFP names.
        assertEquals(Set.of("onSizeChange", "onLoaded", "onFailed", "onClicked", "onExpanded", "onCollapsed"),
                mopub.getExportedCustomDirectEventTypeConstants().keySet());
        assertEquals(Set.of("onSizeChange", "onAdLoaded", "onAdFailedToLoad", "onAdOpened", "onAdClosed",
                "onAdLeftApplication", "onAppEvent"), dfp.getExportedCustomDirectEventTypeConstants().keySet());
        // Each event's registration name equals its event name.
        assertEquals(MapBuilder.of("registrationName", "onAppEvent"),
                dfp.getExportedCustomDirectEventTypeConstants().get("onAppEvent"));
        assertEquals(Set.of("loadBanner", "stopAutoRefresh"), mopub.getCommandsMap().keySet());
        assertEquals(Set.of("loadBanner", "stopAutoRefresh"), dfp.getCommandsMap().keySet());
    }
}
