/*
 * Turns Moxie results and errors into WritableMaps and emits them as the device events
 * "onMoxieCallback" and "onMoxieError", the names JS listeners must subscribe to. It extends
 * ReactContextBaseJavaModule, whose constructor needs the context, but here MyMoxieCallBack
 * creates it directly.
 */
package com.zalvalor.sdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.moxie.client.manager.MoxieCallBackData;

public class MyMoxieCallBackListener extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public MyMoxieCallBackListener(ReactApplicationContext reactContext) {
        super(reactContext);  //必须保留
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MyMoxieCallBackListener";
    }

    public void onMoxieCallback(MoxieCallBackData mData) {
        WritableMap params = Arguments.createMap();
        // Each MoxieCallBackData getter is copied under a key of the same name; loginDone is the
        // only boolean.
        params.putInt("code", mData.getCode());
        params.putString("taskType", mData.getTaskType());
        params.putString("taskId", mData.getTaskId());
        params.putString("message", mData.getMessage());
        params.putString("account", mData.getAccount());
        params.putString("result", mData.getResult());
        params.putString("businessUserId", mData.getBusinessUserId());
        params.putString("appendResult", mData.getAppendResult());
        params.putBoolean("loginDone", mData.isLoginDone());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onMoxieCallback", params);
    }

    public void onMoxieError(int mCode, Throwable mInfo) {
        WritableMap params = Arguments.createMap();
        params.putInt("errorCode", mCode);
        params.putString("MSG", "失败");
        // DATA is the throwable's toString, so mInfo must not be null; MSG is a fixed text.
        params.putString("DATA", mInfo.toString());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onMoxieError", params);
    }

}
