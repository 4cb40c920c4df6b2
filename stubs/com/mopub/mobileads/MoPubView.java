// Stand-in for the MoPub SDK's banner view (an ad service, not rebuilt): a load shows one plain
// creative of the set size as its child, on the main looper, as an ad server's answer would come.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    /** Banner sizes by their height in dips; MATCH_VIEW fills the view. */
    public enum MoPubAdSize {
        MATCH_VIEW(0, 0), HEIGHT_50(320, 50), HEIGHT_90(728, 90), HEIGHT_250(300, 250), HEIGHT_280(336, 280);

        final int width;
        final int height;

        MoPubAdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static MoPubAdSize valueOf(int height) {
            for (MoPubAdSize size : values()) {
                if (size.height == height) {
                    return size;
                }
            }
            return MATCH_VIEW;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private String keywords;
    private MoPubAdSize adSize = MoPubAdSize.MATCH_VIEW;
    private BannerAdListener bannerAdListener;
    private int adWidth;
    private int adHeight;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /** This stand-in has no refresh of its own: it loads only on loadAd(). */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    bannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                // A non-empty ad unit always loads, with no network request and no use of the
                // keywords, and shows an empty FrameLayout as the creative. The MoPub SDK fetches
                // a real creative and may fail with no fill. This stub never calls
                // onBannerClicked, onBannerExpanded or onBannerCollapsed.
                float density = getResources().getDisplayMetrics().density;
                adWidth = adSize == MoPubAdSize.MATCH_VIEW ? (int) (getWidth() / density) : adSize.width;
                adHeight = adSize == MoPubAdSize.MATCH_VIEW ? (int) (getHeight() / density) : adSize.height;
                removeAllViews();
                addView(new FrameLayout(getContext()));
                bannerAdListener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
