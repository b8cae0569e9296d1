/*
 * Application that serves React Native through one ReactNativeHost, built with the core package
 * and the app's SDK package.
 */
package com.zalvalor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.zalvalor.sdk.SDKReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Created once with the application, so getReactNativeHost hands every caller the same host.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // No generated BuildConfig here, so the packager's developer support stays off.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The core package comes first, followed by the app's modules and chart view.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new SDKReactPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
