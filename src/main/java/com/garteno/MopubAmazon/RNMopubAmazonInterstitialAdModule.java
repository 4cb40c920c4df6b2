/*
 * Exposes one MoPub interstitial to JavaScript and fetches an Amazon bid before each MoPub load.
 * initAPSSdk sets up both SDKs on the main thread. setAdUnitID builds the interstitial and
 * attaches a listener that sends device events and settles the pending request promise. requestAd
 * stores that promise in mRequestAdPromise, asks Amazon for an interstitial bid using amazonUUID,
 * and on success passes the bid keywords to MoPub and loads. showAd and isReady read the
 * interstitial's readiness on the main thread. The calls are meant to come in this order:
 * initAPSSdk, setAdUnitID, setAmazonUUID, requestAd, then showAd.
 */
package com.garteno.MopubAmazon;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

public class RNMopubAmazonInterstitialAdModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this, so JavaScript finds the native module under this name.
     */
    public static final String REACT_CLASS = "RNMopubAmazonInterstitial";


    /**
     * These are the device-event names emitted to JavaScript. Loaded and failed-to-load come from
     * the MoPub listener, and failed-to-load also comes from the Amazon bid failure. A click is
     * reported as opened and a dismissal as closed.
     */
    public static final String EVENT_AD_LOADED = "interstitialAdLoaded";
    public static final String EVENT_AD_FAILED_TO_LOAD = "interstitialAdFailedToLoad";
    public static final String EVENT_AD_OPENED = "interstitialAdOpened";
    public static final String EVENT_AD_CLOSED = "interstitialAdClosed";
    public static final String EVENT_AD_LEFT_APPLICATION = "interstitialAdLeftApplication";

    public static final String EVENT_LOADED = "onLoaded";
    public static final String EVENT_FAILED = "onFailed";
    public static final String EVENT_CLICKED = "onClicked";
    public static final String EVENT_SHOWN = "onShown";
    public static final String EVENT_DISMISSED = "onDismissed";

    /**
     * This is null until the first setAdUnitID call, and each later call destroys it and replaces
     * it.
     */
    MoPubInterstitial mInterstitialAd;
    String adUnitID;
    String amazonUUID;
    String[] testDevices;
    /**
     * This holds the promise of the latest requestAd that passed the readiness check. It is
     * settled later, from a different callback: the MoPub listener resolves or rejects it, or the
     * Amazon failure callback rejects it.
     */
    private Promise mRequestAdPromise;

    public RNMopubAmazonInterstitialAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Emits a global device event rather than a view event. Any exception is logged here instead
     * of being thrown into the SDK callback that triggered it.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The SDK setup is posted to the main looper, so this method returns before any of it runs.
     * Both inner and outer exceptions are only logged, so JavaScript gets no result from this
     * call.
     */
    @ReactMethod
    public void initAPSSdk(final String pubId, final String adUnitId, final Boolean testing) {
        try {
            Handler mainHandler = new Handler(getReactApplicationContext().getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // adUnitId is the MoPub initialization ID. Logging is DEBUG when testing
                        // and INFO otherwise; a null testing value fails to unbox here and is
                        // logged by the catch below.
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                                .withLogLevel(testing ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.INFO)
                                .build();

                        // Initialization finishes asynchronously. Its listener only logs, and
                        // nothing in this module waits for it.
                        MoPub.initializeSdk(getReactApplicationContext(), sdkConfiguration, new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                Log.d("RNMopubAmazon", "Mopub SDK initialized");
                            }
                        });
                        // Amazon registration runs as soon as initializeSdk returns, not when the
                        // MoPub listener fires. The testing flag switches on both Amazon test mode
                        // and Amazon logging.
                        AdRegistration.getInstance(pubId, getReactApplicationContext());
                        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                        AdRegistration.enableTesting(testing);
                        AdRegistration.enableLogging(testing);
                    } catch (Exception ex) {
                        Log.e("RNMopubAmazon", ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The interstitial is created on the calling thread for the current activity. Its listener is
     * attached later on the main thread, so results only reach JavaScript once that posted task
     * has run.
     */
    @ReactMethod
    public void setAdUnitID(String adUnitID) {
        try {
            this.adUnitID = adUnitID;
            // Destroying the old interstitial first means only one instance is ever live and able
            // to fire callbacks into this module.
            if (mInterstitialAd != null)
                mInterstitialAd.destroy();
            mInterstitialAd = new MoPubInterstitial(getCurrentActivity(), this.adUnitID);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This listener is the only place where a MoPub load result reaches
                        // JavaScript and the promise stored by requestAd.
                        mInterstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                sendEvent(EVENT_AD_LOADED, null);
                                // This settles the promise that requestAd stored, not any promise
                                // passed to showAd.
                                mRequestAdPromise.resolve(null);
                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                try {
                                    String code = "ERROR_UNKNOWN";
                                    String message = "Unknown error";
                                    // The MoPub error code is mapped to a JavaScript code and
                                    // message, and any value not listed keeps ERROR_UNKNOWN. For
                                    // example, NETWORK_NO_FILL maps to ERROR_CODE_NETWORK_ERROR,
                                    // not to ERROR_CODE_NO_FILL.
                                    switch (errorCode) {
                                        case INTERNAL_ERROR:
                                            code = "ERROR_CODE_INTERNAL_ERROR";
                                            message = "Internal error, an invalid response was received from the ad server.";
                                            break;
                                        case MISSING_AD_UNIT_ID:
                                            code = "ERROR_CODE_INVALID_REQUEST";
                                            message = "Invalid ad request, possibly an incorrect ad unit ID was given.";
                                            break;
                                        case NO_CONNECTION:
                                        case NETWORK_TIMEOUT:
                                        case NETWORK_NO_FILL:
                                        case NETWORK_INVALID_STATE:
                                            code = "ERROR_CODE_NETWORK_ERROR";
                                            message = "The ad request was unsuccessful due to network connectivity.";
                                            break;
                                        case NO_FILL:
                                            code = "ERROR_CODE_NO_FILL";
                                            message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                                            break;
                                    }

                                    // In this failure event the message sits at the top level of
                                    // the map. The Amazon failure path in requestAd nests its
                                    // message under "error" instead.
                                    WritableMap errorMap = Arguments.createMap();
                                    errorMap.putString("message", message);
                                    sendEvent(EVENT_AD_FAILED_TO_LOAD, errorMap);
                                    mRequestAdPromise.reject(code, message);
                                } catch (Exception ex) {
                                    Log.e("RNMopubAmazon", ex.getMessage());
                                }

                            }

                            // A shown ad emits no event; the promise from showAd has already
                            // resolved by then.
                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                sendEvent(EVENT_AD_OPENED, null);
                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                sendEvent(EVENT_AD_CLOSED, null);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("RNMopubAmazon", ex.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    @ReactMethod
    public void setAmazonUUID(String UUID) {
        amazonUUID = UUID;
    }

    /**
     * The JavaScript array is copied into a String array. A non-string entry makes toArray throw
     * ArrayStoreException, which is logged, and the previous testDevices value is kept.
     */
    @ReactMethod
    public void setTestDevices(ReadableArray devices) {
        try {
            ArrayList<Object> list = ((ReadableNativeArray) devices).toArrayList();
            testDevices = list.toArray(new String[list.size()]);
        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * Precondition: setAdUnitID has already created the interstitial. If it has not, the exception
     * is logged and the promise is rejected. When an ad is already loaded, this promise is
     * rejected and the stored one is left as it was.
     */
    @ReactMethod
    public void requestAd(final Promise promise) {
        // All the work runs on the main looper, so the readiness check and the assignment of
        // mRequestAdPromise happen in order with the listener callbacks posted by setAdUnitID.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mInterstitialAd.isReady()) {
                        promise.reject("E_AD_ALREADY_LOADED", "Ad is already loaded.");
                    } else {
                        // This replaces any earlier stored promise. Later MoPub or Amazon
                        // callbacks settle only the promise from the most recent accepted request.
                        mRequestAdPromise = promise;

                        // A fresh Amazon request is built for each call, sized as an interstitial
                        // slot for the current amazonUUID. That means setAmazonUUID must come
                        // before requestAd.
                        final DTBAdRequest loader = new DTBAdRequest();
                        loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(amazonUUID));
                        loader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                try {
                                    String code = "ERROR_UNKNOWN";
                                    // The Amazon error code is mapped to a JavaScript code, and
                                    // any value not listed stays ERROR_UNKNOWN. The promise
                                    // message is Amazon's own message, not a fixed text.
                                    switch (adError.getCode()) {
                                        case NETWORK_ERROR:
                                            code = "ERROR_CODE_NETWORK_ERROR";
                                            break;
                                        case NETWORK_TIMEOUT:
                                            code = "ERROR_CODE_NETWORK_TIMEOUT";
                                            break;
                                        case NO_FILL:
                                            code = "ERROR_CODE_NO_FILL";
                                            break;
                                        case INTERNAL_ERROR:
                                            code = "ERROR_CODE_INTERNAL_ERROR";
                                            break;
                                        case REQUEST_ERROR:
                                            code = "ERROR_CODE_INVALID_REQUEST";
                                            break;
                                    }
                                    // The message is nested under "error", which gives the same
                                    // event name a different shape from the MoPub failure in the
                                    // listener.
                                    WritableMap errorMap = Arguments.createMap();
                                    WritableMap params = Arguments.createMap();
                                    params.putString("message", adError.getMessage());
                                    errorMap.putMap("error", params);
                                    sendEvent(EVENT_AD_FAILED_TO_LOAD, errorMap);
                                    mRequestAdPromise.reject(code, adError.getMessage());
                                } catch (Exception e) {
                                    Log.e("RNMopubAmazon", e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse response) {
                                try {
                                    // The Amazon bid reaches MoPub only as keywords set before
                                    // load. The load result then arrives through the listener that
                                    // setAdUnitID attached. If this block throws, the error is
                                    // only logged and the stored promise stays unsettled.
                                    mInterstitialAd.setKeywords(response.getMoPubKeywords());
                                    mInterstitialAd.load();
                                } catch (Exception e) {
                                    Log.e("RNMopubAmazon", e.getMessage());
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("RNMopubAmazon", e.getMessage());
                    // This path also covers a missing interstitial: if setAdUnitID was never
                    // called, isReady throws and the request is rejected here.
                    promise.reject("ERROR_CODE_INVALID_REQUEST", e.getMessage());
                }
            }
        });
    }

    /**
     * Resolves right after show() is called, without waiting for the ad to appear. It rejects if
     * nothing is loaded, or if no interstitial is set or show() throws.
     */
    @ReactMethod
    public void showAd(final Promise promise) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interstitial that is still loading reports not ready, so calling show
                        // during a requestAd in flight takes the reject branch.
                        if (mInterstitialAd.isReady()) {
                            mInterstitialAd.show();
                            promise.resolve(null);
                        } else promise.reject("E_AD_NOT_READY", "Ad is not ready.");
                    } catch (Exception e) {
                        Log.e("RNMopubAmazon", e.getMessage());
                        promise.reject("E_AD_NOT_READY", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }

    /**
     * The callback gets false when no interstitial exists yet, rather than an error. Readiness is
     * read on the main thread, so the answer arrives asynchronously.
     */
    @ReactMethod
    public void isReady(final Callback callback) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.invoke(mInterstitialAd != null && mInterstitialAd.isReady());
                    } catch (Exception e) {
                        Log.e("RNMopubAmazon", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("RNMopubAmazon", e.getMessage());
        }
    }
}
