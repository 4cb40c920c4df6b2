/*
 * Builds a React context on a Robolectric activity and registers this object as both JS event
 * emitters, so every event becomes one line in received. It creates the module and managers
 * through RNMopubAmazonPackage, as an app would. A view is tied to its manager through its id:
 * banner() sets the id to the manager index plus 1, and setProps and command subtract 1 to find
 * that manager again. Looper time passes only when idle() is called, and that is where the ad SDK
 * classes post their answers.
 */
package com.garteno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.amazon.device.ads.AdRegistration;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.garteno.MopubAmazon.RNMopubAmazonInterstitialAdModule;
import com.garteno.MopubAmazon.RNMopubAmazonPackage;
import com.mopub.common.MoPub;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays React Native's part for the tests and the example: an app that lists RNMopubAmazonPackage,
 * and a JS side that records each event, promise result and callback it receives.
 */
public class JsSide implements RCTEventEmitter, DeviceEventManagerModule.RCTDeviceEventEmitter {

    /**
     * Lines look like "onAdLoaded null", "showAd resolved null" or "isReady [true]". The tests
     * compare the whole list, so order counts.
     */
    public final List<String> received = new ArrayList<>();
    /**
     * The Robolectric activity that serves as the context's current activity and as the parent of
     * test views.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(activity);
    public final RNMopubAmazonInterstitialAdModule module;
    public final List<ViewManager> managers;

    public JsSide() {
        // The ad SDKs keep their state in statics, which outlive a test.
        try {
            // A missing field name makes the constructor throw, as the catch below rethrows.
            for (Field field : Arrays.asList(MoPub.class.getDeclaredField("sdkInitialized"),
                    AdRegistration.class.getDeclaredField("initialized"))) {
                field.setAccessible(true);
                // false makes every test start with neither SDK initialized.
                field.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Both emitter interfaces point here, so view events (receiveEvent) and module events
        // (emit) end up in one list.
        context.setJSModule(RCTEventEmitter.class, this);
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, this);
        // Makes the activity the context's current activity.
        context.onHostResume(activity);
        RNMopubAmazonPackage reactPackage = new RNMopubAmazonPackage();
        module = (RNMopubAmazonInterstitialAdModule) reactPackage.createNativeModules(context).get(0);
        managers = reactPackage.createViewManagers(context);
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        // targetTag is dropped, so events from different views mix in one list in arrival order.
        emit(eventName, event);
    }

    @Override
    public void emit(String eventName, Object data) {
        // TreeMap sorts keys, giving stable text such as {height=50.0, width=320.0}. An event with
        // no data prints "null".
        received.add(eventName + " " + (data == null ? null : new TreeMap<>(((WritableMap) data).toHashMap())));
    }

    public Promise promise(final String name) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                received.add(name + " resolved " + value);
            }

            @Override
            public void reject(String code, String message) {
                received.add(name + " rejected " + code + " " + message);
            }
        };
    }

    public Callback callback(final String name) {
        // The args are printed as an array, so isReady(false) shows as "isReady [false]".
        return args -> received.add(name + " " + Arrays.toString(args));
    }

    /** A banner from the manager at index in the package's list, with the given prop names and values. */
    public View banner(int index, Object... props) {
        ViewManager manager = managers.get(index);
        View view = manager.createView(new ThemedReactContext(context, activity));
        // Ids start at 1, and setProps and command rely on index + 1.
        view.setId(index + 1);
        setProps(view, props);
        return view;
    }

    /** A banner as banner() gives it, after loadBanner and what is due on the main looper. */
    public View loadedBanner(int index, Object... props) {
        View view = banner(index, props);
        command(view, "loadBanner");
        idle(0);
        return view;
    }

    public void setProps(View view, Object... props) {
        Map<String, Object> map = new HashMap<>();
        // props come in name and value pairs, so an odd count throws on props[i + 1].
        for (int i = 0; i < props.length; i += 2) {
            map.put((String) props[i], props[i + 1]);
        }
        managers.get(view.getId() - 1).updateProperties(view, map);
    }

    public void command(View view, String name) {
        ViewManager manager = managers.get(view.getId() - 1);
        // An unknown command name gives a null id, and unboxing it throws.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(name), null);
    }

    /** Runs what is due on the main looper after the given seconds. */
    public void idle(int seconds) {
        // Delayed tasks that fall due inside the period run too, including reposts. idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
