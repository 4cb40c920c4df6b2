// Stand-in for React Native's Promise: the JS side implements it to receive a method's result.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface Promise {

    void resolve(@Nullable Object value);

    void reject(String code, String message);
}
