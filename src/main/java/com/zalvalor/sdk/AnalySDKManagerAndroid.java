/*
 * React Native module "AnalySDKManagerAndroid" that forwards analytics calls from JS to AnalySDK.
 * It covers custom events with optional properties, the user's location, and user identification
 * built from a JS map. ReadableMaps are converted with CommonUtils helpers before they reach the
 * SDK. handleMessage handles nothing and returns false.
 */
package com.zalvalor.sdk;

import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zalvalor.util.CommonUtils;
import com.mob.analysdk.AnalySDK;
import com.mob.analysdk.User;

public class AnalySDKManagerAndroid extends ReactContextBaseJavaModule implements Handler.Callback {
    private ReactApplicationContext reactContext;

    public AnalySDKManagerAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    //事件追踪
    @ReactMethod
    public void trackEvent(String eventId, ReadableMap exMap) {
        // A null property map from JS sends the bare event; otherwise the properties are converted
        // to a HashMap of objects.
        if (exMap == null) {
            AnalySDK.trackEvent(eventId);
        } else {
            AnalySDK.trackEvent(eventId, CommonUtils.readableMapToObjectHashMap(exMap));
        }
    }

    //用户位置上报
    @ReactMethod
    public void setLocation(double longitude, double latitude) {
        AnalySDK.setLocation(longitude, latitude);
    }

    //用户识别
    @ReactMethod
    public void identifyUser(String userId, ReadableMap userInfo) {
        User u = new User();
        // Only keys present in userInfo are copied, so absent fields keep User's defaults.
        if (userInfo.hasKey("name")) {
            u.name = userInfo.getString("name");
        }
        if (userInfo.hasKey("birthday")) {
            u.birthday = CommonUtils.formatDate(userInfo.getString("birthday"));
        }
        if (userInfo.hasKey("gender")) {
            String gender = userInfo.getString("gender");
            // Any gender string other than exactly "Man" or "Woman" leaves gender unset, and the
            // match is case-sensitive.
            if ("Man".equals(gender)) {
                u.gender = User.Gender.Man;
            }
            if ("Woman".equals(gender)) {
                u.gender = User.Gender.Woman;
            }
        }
        if (userInfo.hasKey("firstAccessTime")) {
            u.firstAccessTime = CommonUtils.formatDate(userInfo.getString("firstAccessTime"));
        }
        if (userInfo.hasKey("retistryChannel")) {
            u.retistryChannel = userInfo.getString("retistryChannel");
        }
        if (userInfo.hasKey("country")) {
            u.country = userInfo.getString("country");
        }
        if (userInfo.hasKey("province")) {
            u.province = userInfo.getString("province");
        }
        if (userInfo.hasKey("city")) {
            u.city = userInfo.getString("city");
        }
        if (userInfo.hasKey("registryTime")) {
            // registryTime arrives as a string and is parsed to long. A non-numeric value throws
            // NumberFormatException, and identifyUser is then never reached.
            u.registryTime = Long.parseLong(userInfo.getString("registryTime"));
        }
        if (userInfo.hasKey("others")) {
            u.others = CommonUtils.readableMapToHashMap(userInfo.getMap("others"));
        }
        AnalySDK.identifyUser(userId, u);
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return "AnalySDKManagerAndroid";
    }
}
