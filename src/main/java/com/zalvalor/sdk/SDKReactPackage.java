/*
 * Builds what React Native asks this package for: three native modules tied to the given context
 * and one manager for the chart view.
 */
package com.zalvalor.sdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import cn.dalvobex.react_native_mpchart.ChartViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules and its chart view with React Native.
 */
public class SDKReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // New instances on every call, each holding the context passed in.
        return Arrays.<NativeModule>asList(
                new AnalySDKManagerAndroid(reactContext),
                new MoxieSDKManagerAndroid(reactContext),
                new SelfUpdateSDKManagerAndroid(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable one-element list.
        return Collections.<ViewManager>singletonList(new ChartViewManager());
    }
}
