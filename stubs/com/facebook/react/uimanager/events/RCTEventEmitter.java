// Stand-in for React Native's RCTEventEmitter: the JS side's receiver of events sent to a view by its tag.
package com.facebook.react.uimanager.events;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
