// Stand-in for React Native's Callback: the JS side implements it to receive a method's answer.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
