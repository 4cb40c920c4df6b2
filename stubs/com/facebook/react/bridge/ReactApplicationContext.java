// Stand-in for React Native's ReactApplicationContext: the context that the host hands to packages and modules.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
