// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter is the JS side's
// receiver of device events.
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, @Nullable Object data);
    }
}
