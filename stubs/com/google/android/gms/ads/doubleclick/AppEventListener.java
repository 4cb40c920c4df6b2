// Stand-in for Google Mobile Ads' AppEventListener (an ad service, not rebuilt): told of the app events a creative sends.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

    void onAppEvent(String name, String info);
}
