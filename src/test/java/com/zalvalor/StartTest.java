/*
 * Starts the app's MainActivity under Robolectric with the ShadowArguments shadows and checks that
 * its window is shown and that push start-up has logged. It then reads the React Native host's
 * package list and asks each SDKReactPackage for its native modules and view managers. The
 * collected names must match one exact ordered list. The activity is torn down at the end.
 */
package com.zalvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import com.zalvalor.sdk.SDKReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class StartTest {

    @Test
    public void mainActivityStartsAndRegistersTheNativeModules() throws Exception {
        SoLoader.setInTestMode();
        // setup() takes the activity through create, start and resume and makes it visible, which
        // is what lets isShown() below return true.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        // Push is initialised: its client checks the app (and stops here, without its native library).
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("JIGUANG-JPush")));

        ReactNativeHost host = ((MainApplication) activity.getApplication()).getReactNativeHost();
        // getPackages is looked up on ReactNativeHost with getDeclaredMethod because it is not
        // public there; invoking it on host still runs MainApplication's override by virtual
        // dispatch.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object reactPackage : (List<?>) getPackages.invoke(host)) {
            // Only SDKReactPackage instances count, so packages that come from React Native itself
            // never reach the name list.
            if (reactPackage instanceof SDKReactPackage) {
                ReactPackage appPackage = (ReactPackage) reactPackage;
                for (NativeModule module : appPackage.createNativeModules(ShadowArguments.reactContext(activity))) {
                    names.add(module.getName());
                }
                // View managers are added after all native modules, which is why "MPChart" comes
                // last in the expected list.
                for (ViewManager manager : appPackage.createViewManagers(ShadowArguments.reactContext(activity))) {
                    names.add(manager.getName());
                }
            }
        }
        // assertEquals on lists compares order too, so a reordered or extra module fails this
        // check.
        assertEquals(Arrays.asList("AnalySDKManagerAndroid", "MoxieSDKManagerAndroid",
                "SelfUpdateSDKManagerAndroid", "MPChart"), names);
        // Ends the activity in lifecycle order once the checks are done.
        controller.pause().stop().destroy();
    }
}
