// Stand-in for React Native's ReadableNativeArray: the host makes it from the Java values of a JS array.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableNativeArray implements ReadableArray {

    private final List<?> values;

    public ReadableNativeArray(List<?> values) {
        this.values = values;
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<Object>(values);
    }
}
