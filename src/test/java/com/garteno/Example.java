/*
 * Runs the interstitial, then the MoPub banner, then the DFP banner. Each is followed by idle(0)
 * so the main-looper answers arrive, and print then empties received, so each heading shows only
 * its own lines.
 */
package com.garteno;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The README's example, run with mvn test -Dtest=Example: plays React Native's part for the
 * interstitial and both banners, and prints what JS receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        JsSide js = new JsSide();
        // true turns on the APS test mode.
        js.module.initAPSSdk("example-app-key", "example-ad-unit", true);
        js.module.setAdUnitID("example-interstitial-unit");
        js.module.setAmazonUUID("example-interstitial-uuid");
        js.module.requestAd(js.promise("requestAd"));
        js.idle(0);
        // isReady runs after idle, by which time the interstitial has loaded, so its callback gets
        // [true].
        js.module.isReady(js.callback("isReady"));
        js.module.showAd(js.promise("showAd"));
        js.idle(0);
        print("Interstitial", js);

        View mopub = js.banner(0, "adSize", "banner", "adUnitID", "example-banner-unit",
                "amazonUUID", "example-banner-uuid", "autoRefreshInterval", 30.0);
        js.command(mopub, "loadBanner");
        js.idle(0);
        print("MoPub banner", js);

        View dfp = js.banner(1, "adSize", "mediumRectangle", "validAdSizes", Arrays.asList("banner"),
                "adUnitID", "/example/dfp-unit", "amazonUUID", "example-dfp-uuid",
                "contentUrl", "https://example.com/article", "testDevices", Arrays.asList("SIMULATOR"));
        js.command(dfp, "loadBanner");
        js.idle(0);
        print("DFP banner", js);
    }

    private static void print(String heading, JsSide js) {
        System.out.println(heading + ":");
        for (String line : js.received) {
            System.out.println("  " + line);
        }
        // Clearing here keeps one section's events out of the next heading.
        js.received.clear();
    }
}
