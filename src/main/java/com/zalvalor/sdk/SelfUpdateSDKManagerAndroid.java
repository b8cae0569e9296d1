/*
 * Exposes the self-update SDK to JavaScript as the SelfUpdateSDKManagerAndroid module.
 * Construction stores the React context in a static field and initializes the TMSelfUpdateManager
 * singleton with the application context and both listener modules. Every React method then
 * forwards to that singleton, except checkSelfUpdate, which delegates to MainActivity.
 */
package com.zalvalor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zalvalor.MainActivity;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;

/**
 * SdkManager
 */
public class SelfUpdateSDKManagerAndroid extends ReactContextBaseJavaModule implements Handler.Callback {
    private static ReactApplicationContext reactContext;//Context对象

    public static final int UPDATE_MODEL_CALL_LIVE_AND_NEW_PRE_DOWNLOAD_YYB = 2;

    public SelfUpdateSDKManagerAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        // Static, so getReactContext serves code without an instance; each new module instance
        // replaces the stored context.
        SelfUpdateSDKManagerAndroid.reactContext = reactContext;
        initSDK();
    }

    public static ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    public String getName() {
        return "SelfUpdateSDKManagerAndroid";
    }

    private void initSDK() {
        // Passes the application context and new listener instances for update and download
        // events; the final argument is null.
        TMSelfUpdateManager.getInstance().init(reactContext.getApplicationContext(), "52626641",
                new MySelfUpdateListener(reactContext), new MyYYBDownloadListener(reactContext), null);
    }

    @ReactMethod
    public void cancelYYBDownload() {
        TMSelfUpdateManager.getInstance().cancelYYBDownload();
    }

    @ReactMethod
    public void checkSelfUpdate() {//检测软件版本号接口调用
        Activity activity = getCurrentActivity();
        // Does nothing unless the current activity is MainActivity, including when no activity is
        // shown.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkUpdateVersion(null);
        }
    }

    @ReactMethod
    public void checkYYBDownloaded() {
        TMSelfUpdateManager.getInstance().checkYYBDownloaded();
    }

    /**
     * Synchronous, so that JS receives this int as the call's result.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int checkYYBInstallState() {
        return TMSelfUpdateManager.getInstance().checkYYBInstallState();
    }

    @ReactMethod
    public void destroy() {
        TMSelfUpdateManager.getInstance().destroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports every message as unhandled.
        return false;
    }

    @ReactMethod
    public void startPreDownloadYYB(boolean isAutoInstall) {
        TMSelfUpdateManager.getInstance().startPreDownloadYYB(isAutoInstall);
    }

    @ReactMethod
    public void startSelfUpdate(boolean isUseYYB) {
        TMSelfUpdateManager.getInstance().startSelfUpdate(isUseYYB);
    }

    @ReactMethod
    public void switchLog(boolean isLog) {
        TMSelfUpdateManager.getInstance().switchLog(isLog);
    }
}
