/*
 * Builds MainActivity, makes a React context from its application and resumes that context with
 * the activity so the module has a current activity. It then drives MoxieSDKManagerAndroid against
 * the stub SDK. The tests check how JavaScript keys become MxParam fields and that the SDK's
 * answers reach JavaScript as onMoxieCallback or onMoxieError events, read back through
 * ShadowArguments. They also check the check-page address with and without a stored token, and
 * that destroy drops the SDK singleton.
 */
package com.zalvalor.sdk;

import static com.zalvalor.ShadowArguments.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.soloader.SoLoader;
import com.moxie.client.manager.MoxieSDK;
import com.zalvalor.MainActivity;
import com.zalvalor.ShadowArguments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Data authorisation as JavaScript calls it, with MainActivity current. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class MoxieSDKManagerAndroidTest {
    private ReactApplicationContext reactContext;
    private MoxieSDKManagerAndroid module;

    @Before
    public void start() {
        SoLoader.setInTestMode();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reactContext = ShadowArguments.reactContext(activity.getApplication());
        // The module reads the current activity from this context when it starts the SDK.
        reactContext.onHostResume(activity);
        module = new MoxieSDKManagerAndroid(reactContext);
    }

    @Test
    public void requestForMoxieHandsEveryKeyToTheSdkAndItsAnswerToJavaScript() throws Exception {
        module.requestForMoxie(JavaOnlyMap.of("userid", "u1", "type", "email", "themeColor", "#ff0000",
                "cacheDisable", "YES", "loadingViewText", "Wait", "quitDisable", true, "quitLoginDone", "NO",
                "extendParam", JavaOnlyMap.of("a", "1"), "loginCustomBank", JavaOnlyMap.of("bank", "cmb"),
                "loginType", "SMS", "userBaseInfo", JavaOnlyMap.of("name", "Ann")));
        // The MxParam that the module built and passed to the SDK.
        Object param = field(module, "mxParam");
        // Pairs of field name and expected value. Several keys are renamed on the way: userid to
        // userId, type to function, extendParam to extendParams and loginCustomBank to
        // loginCustom. apiKey is not in the JavaScript map and comes from the module itself.
        Object[] expected = {"userId", "u1", "apiKey", "YOUR_MOXIE_API_KEY", "function", "email",
                "themeColor", "#ff0000", "cacheDisable", "YES", "loadingViewText", "Wait", "quitDisable", true,
                "quitLoginDone", "NO", "extendParams", Collections.singletonMap("a", "1"),
                "loginCustom", Collections.singletonMap("bank", "cmb"), "loginType", "SMS",
                "userBaseInfo", Collections.singletonMap("name", "Ann")};
        // Steps by 2 over the pairs; the field name serves as the assertion message.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals((String) expected[i], expected[i + 1], field(param, (String) expected[i]));
        }
        ReadableMap answer = ShadowArguments.event("onMoxieCallback");
        // The stub answers every complete request with RESULT_NOT_SIGNED_IN.
        assertEquals(MoxieSDK.RESULT_NOT_SIGNED_IN, answer.getInt("code"));
        assertEquals("email", answer.getString("taskType"));
        assertEquals("u1", answer.getString("businessUserId"));
        assertNull(answer.getString("account"));
        assertFalse(answer.getBoolean("loginDone"));
        assertTrue(answer.hasKey("taskId") && answer.hasKey("message") && answer.hasKey("result") && answer.hasKey("appendResult"));
        // The module closed the SDK's screen in its callback.
        assertTrue((Boolean) field(field(MoxieSDK.getInstance(), "screen"), "finished"));

        // Without "type" the function is empty, so the SDK reports ERROR_PARAM instead of a
        // result.
        module.requestForMoxie(JavaOnlyMap.of("userid", "u1"));
        ReadableMap error = ShadowArguments.event("onMoxieError");
        assertEquals(MoxieSDK.ERROR_PARAM, error.getInt("errorCode"));
        assertEquals("失败", error.getString("MSG"));
        assertTrue(error.getString("DATA").contains("function"));
    }

    @Test
    public void requestForMoxieCheckUsesTheKeptTokenOrTheDefault() throws Exception {
        // The token is appended after "token="; with none stored, the address ends there.
        String address = "https://api.51datakey.com/h5/vertification/email/index.html?token=";
        assertEquals(address, ShadowArguments.call(module, "requestForMoxieCheck", "email"));
        // commit() writes synchronously, so the next call already reads "t1".
        reactContext.getSharedPreferences("apikey_and_token", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        assertEquals(address + "t1", ShadowArguments.call(module, "requestForMoxieCheck", "email"));
    }

    @Test
    public void destroyClearsTheSdk() {
        MoxieSDK sdk = MoxieSDK.getInstance();
        module.destroy();
        // After destroy, getInstance builds a new SDK object.
        assertNotSame(sdk, MoxieSDK.getInstance());
    }
}
