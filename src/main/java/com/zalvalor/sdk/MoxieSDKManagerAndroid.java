/*
 * React Native module that starts a MoxieSDK task from JS and sends the outcome back as JS events
 * through MyMoxieCallBack. requestForMoxie builds an MxParam from the keys "userid" and "type"
 * plus optional keys, and remembers the user id. getSharedPreferValue reads the private
 * "apikey_and_token" preferences and falls back, per key, to this module's fields.
 * requestForMoxieCheck uses that lookup to put the token into a verification page address. destroy
 * asks the SDK to release its references.
 */
package com.zalvalor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zalvalor.MainActivity;
import com.zalvalor.util.CommonUtils;
import com.moxie.client.manager.MoxieSDK;
import com.moxie.client.model.MxParam;

public class MoxieSDKManagerAndroid extends ReactContextBaseJavaModule implements Handler.Callback {
    private ReactApplicationContext reactContext;

    /**
     * Set by requestForMoxie and used as the fallback for "userId"; it is null until the first
     * request.
     */
    private String mUserId;
    private String mApiKey = "YOUR_MOXIE_API_KEY";
    private String mBannerColor = "#000000";
    private String mTextColor = "#ffffff";
    private String mThemeColor = "#ff9500";
    private String mAgreementUrl = "https://api.51datakey.com/h5/agreement.html";

    private MxParam mxParam;

    public MoxieSDKManagerAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void requestForMoxie(ReadableMap params) {

        // "userid" and "type" are read without a hasKey check, unlike every other key.
        mUserId = params.getString("userid");

        mxParam = new MxParam();
        mxParam.setUserId(mUserId);
        mxParam.setApiKey(mApiKey);
        mxParam.setFunction(params.getString("type"));
        if (params.hasKey("themeColor")) {
            mxParam.setThemeColor(params.getString("themeColor"));
        }
        if (params.hasKey("cacheDisable")) {
            mxParam.setCacheDisable(params.getString("cacheDisable"));
        }
        if (params.hasKey("loadingViewText")) {
            mxParam.setLoadingViewText(params.getString("loadingViewText"));
        }
        if (params.hasKey("quitDisable")) {
            // quitDisable is the only option read as a boolean; the rest are passed as strings or
            // converted maps.
            mxParam.setQuitDisable(params.getBoolean("quitDisable"));
        }
        if (params.hasKey("quitLoginDone")) {
            mxParam.setQuitLoginDone(params.getString("quitLoginDone"));
        }
        if (params.hasKey("extendParam")) {
            mxParam.setExtendParams(CommonUtils.readableMapToHashMap(params.getMap("extendParam")));
        }
        if (params.hasKey("loginCustomBank")) {
            mxParam.setLoginCustom(CommonUtils.readableMapToHashMap(params.getMap("loginCustomBank")));
        }
        if (params.hasKey("loginType")) {
            mxParam.setLoginType(params.getString("loginType"));
        }
        if (params.hasKey("userBaseInfo")) {
            mxParam.setUserBaseInfo(CommonUtils.readableMapToHashMap(params.getMap("userBaseInfo")));
        }

        // The current activity is cast to MainActivity, so it must be one (or null) when JS calls
        // this. Results go to a new MyMoxieCallBack built on this module's context.
        MoxieSDK.getInstance().start((MainActivity) getCurrentActivity(), mxParam, new MyMoxieCallBack(reactContext));
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String requestForMoxieCheck(String type) {
        // As a blocking synchronous method, it returns the string straight to JS. "token" has no
        // case in the one-argument lookup, so it falls back to the initial defValue rather than to
        // a field.
        return String.format("https://api.51datakey.com/h5/vertification/%s/index.html?token=%s", type, getSharedPreferValue("token"));
    }

    /**
     * 功能：清除所有引用，回收内存
     */
    @ReactMethod
    public void destroy() {
        MoxieSDK.getInstance().clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return "MoxieSDKManagerAndroid";
    }

    public String getSharedPreferValue(String key) {
        String defValue = "";
        // Chooses the fallback for known keys. For example, "themeColor" with nothing stored
        // returns mThemeColor, and an unknown key keeps the initial defValue.
        switch (key) {
            case "userId":
                defValue = mUserId;
                break;
            case "apiKey":
                defValue = mApiKey;
                break;
            case "bannerBgColor":
                defValue = mBannerColor;
                break;
            case "bannerTxtColor":
                defValue = mTextColor;
                break;
            case "themeColor":
                defValue = mThemeColor;
                break;
            case "agreementUrl":
                defValue = mAgreementUrl;
                break;
            default:
                break;
        }
        return getSharedPreferValue(key, defValue);
    }

    /**
     * @param key Key
     * @return String Value
     * @summary 根据键 key 获取相应值
     */
    private String getSharedPreferValue(String key, String defValue) {
        // Reads the app-private preference file "apikey_and_token"; nothing in this class writes
        // to it.
        SharedPreferences sp = reactContext.getSharedPreferences("apikey_and_token", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
