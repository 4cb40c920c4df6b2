// Stand-in for React Native's ReactContext: the host's context, with the JS side's modules, the
// lifecycle listeners and the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final ReactContext shared;
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private final List<LifecycleEventListener> listeners = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        this(base, null);
    }

    /** A context that shares the JS modules, listeners and activity of another. */
    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        this.shared = shared == null ? this : shared;
    }

    /** Called by the host: the JS side's object for a JS module interface. */
    public <T> void setJSModule(Class<T> moduleInterface, T module) {
        shared.jsModules.put(moduleInterface, module);
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        Object module = shared.jsModules.get(moduleInterface);
        if (module == null) {
            throw new IllegalStateException("No JS module registered for " + moduleInterface.getName());
        }
        return moduleInterface.cast(module);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        shared.listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        shared.listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return shared.currentActivity;
    }

    public void onHostResume(Activity activity) {
        shared.currentActivity = activity;
        for (LifecycleEventListener listener : new ArrayList<>(shared.listeners)) {
            listener.onHostResume();
        }
    }

    /**
     * Unlike React Native's ReactContext, this stub has no onHostPause, so nothing here ever calls
     * a listener's onHostPause.
     */
    public void onHostDestroy() {
        for (LifecycleEventListener listener : new ArrayList<>(shared.listeners)) {
            listener.onHostDestroy();
        }
    }
}
