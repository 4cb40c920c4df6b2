// Stand-in for React Native's ReadableArray: an array that JS hands to Java.
package com.facebook.react.bridge;

public interface ReadableArray {
}
