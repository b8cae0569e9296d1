/*
 * Forwards download callbacks from the self-update SDK's YYBDownloadListener to JavaScript. Each
 * callback logs to standard output, packs its numbers into a WritableMap and emits it as a device
 * event named after the callback. The first String argument is never forwarded, and the module is
 * exposed to React Native as MyYYBDownloadListener.
 */
package com.zalvalor.sdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;

public class MyYYBDownloadListener extends ReactContextBaseJavaModule implements YYBDownloadListener {
    ReactApplicationContext reactContext;

    public MyYYBDownloadListener(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MyYYBDownloadListener";
    }

    @Override
    public void onDownloadYYBStateChanged(String s, int state, int errorCode, String errorMsg) {
        System.out.println("监听应用宝下载状态改变[errorCode:" + errorCode + ",errorMsg:" + errorMsg + "]");
        WritableMap wMap = Arguments.createMap();
        wMap.putInt("state",state);
        wMap.putInt("errorCode",errorCode);
        wMap.putString("errorMsg",errorMsg);
        // Emitted through RCTDeviceEventEmitter, so JavaScript subscribers listen for the event
        // name onDownloadYYBStateChanged.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onDownloadYYBStateChanged", wMap);
    }

    @Override
    public void onDownloadYYBProgressChanged(String s, long receiveDataLen, long totalDataLen) {
        System.out.println("监听应用宝下载进度[receiveDataLen:" + receiveDataLen + ",totalDataLen:" + totalDataLen + "]");
        WritableMap wMap = Arguments.createMap();
        // WritableMap has no long setter, so byte counts are sent as doubles, which stay exact up
        // to 2^53.
        wMap.putDouble("receiveDataLen",receiveDataLen);
        wMap.putDouble("totalDataLen",totalDataLen);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onDownloadYYBProgressChanged", wMap);
    }

    @Override
    public void onCheckDownloadYYBState(String s, int state, long receiveDataLen, long totalDataLen) {
        //检查下载状态回调
        System.out.println("查询应用宝的下载状态[receiveDataLen:" + receiveDataLen + ",totalDataLen:" + totalDataLen + "]");
        // Carries the queried state together with the same byte counts as the progress event.
        WritableMap wMap = Arguments.createMap();
        wMap.putInt("state",state);
        wMap.putDouble("receiveDataLen",receiveDataLen);
        wMap.putDouble("totalDataLen",totalDataLen);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onCheckDownloadYYBState", wMap);
    }
}
