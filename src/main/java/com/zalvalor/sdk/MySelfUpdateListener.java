/*
 * Passes TMSelfUpdateManager callbacks on to JS. Each of the three listener methods logs to
 * stdout, copies its arguments into a WritableMap and emits a device event named after the method.
 * Events go out through the context from SelfUpdateSDKManagerAndroid.getReactContext(), not
 * through the reactContext field set here. The class is also a ReactContextBaseJavaModule named
 * "MySelfUpdateListener".
 */
package com.zalvalor.sdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class MySelfUpdateListener extends ReactContextBaseJavaModule implements ITMSelfUpdateListener {
    /**
     * Stored by the constructor but not used by any of the emitting methods.
     */
    ReactApplicationContext reactContext;

    public MySelfUpdateListener(ReactApplicationContext reactContext) {
        super(reactContext);  //必须保留
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MySelfUpdateListener";
    }

    /**
     * 自更新下载状态变化
     *
     * @param state     状态码
     *                  100 自更新成功
     *                  102 自更新失败
     *                  1 等待中
     *                  2 下载中
     *                  3 暂停中
     *                  4 下载成功
     *                  5 下载失败
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    @Override
    public void onDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
        // state, errorCode and errorMsg are passed through unchanged, so JS receives the raw state
        // codes listed above.
        System.out.println("监听更新下载状态改变[errorCode:" + errorCode + ",errorMsg:" + errorMsg + "]");
        WritableMap params = Arguments.createMap();
        params.putInt("state", state);
        params.putInt("errorCode", errorCode);
        params.putString("errorMsg", errorMsg);
        SelfUpdateSDKManagerAndroid.getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onDownloadAppStateChanged", params);

    }

    /**
     * 自更新下载进度改变
     *
     * @param receiveDataLen 当前已经下载的数据长度
     * @param totalDataLen   该apk的最新包总大小
     */
    @Override
    public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
        System.out.println("监听更新下载进度[receiveDataLen:" + receiveDataLen + ",totalDataLen:" + totalDataLen + "]");
        WritableMap params = Arguments.createMap();
        // WritableMap has no long setter, so byte counts are sent as doubles. They stay exact up
        // to 2^53; for example, 52428800 arrives as 52428800.0.
        params.putDouble("receiveDataLen", receiveDataLen);
        params.putDouble("totalDataLen", totalDataLen);
        SelfUpdateSDKManagerAndroid.getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onDownloadAppProgressChanged", params);

    }

    /**
     * 自更新信息接收到,将检测结果和更新信息转发给 JS
     *
     * @param tmSelfUpdateUpdateInfo 自更新信息
     *                               获取查询状态{@link TMSelfUpdateUpdateInfo#getStatus()}
     *                               0  检测更新成功
     *                               <p>
     *                               获取自更新方式{@link TMSelfUpdateUpdateInfo#getUpdateMethod()}
     *                               0:没有更新
     *                               1:普通更新
     *                               2:免流量更新
     *                               <p>
     *                               获取apk包大小及更新说明
     *                               {@link TMSelfUpdateUpdateInfo#getNewApkSize()}
     *                               {@link TMSelfUpdateUpdateInfo#getPatchSize()}
     *                               {@link TMSelfUpdateUpdateInfo#getNewFeature()}
     */
    @Override
    public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
        // toString is called with no null check, so the info must be non-null, unlike
        // MainActivity's listener, which ignores null.
        System.out.println("检测更新结果[" + tmSelfUpdateUpdateInfo.toString() + "]");
        WritableMap params = Arguments.createMap();
        params.putInt("status", tmSelfUpdateUpdateInfo.getStatus());
        params.putInt("updateMethod", tmSelfUpdateUpdateInfo.getUpdateMethod());
        // Sizes are sent as doubles, and versionname and versioncode are read directly from public
        // fields.
        params.putDouble("newApkSize", tmSelfUpdateUpdateInfo.getNewApkSize());
        params.putDouble("patchSize", tmSelfUpdateUpdateInfo.getPatchSize());
        params.putString("newFeature", tmSelfUpdateUpdateInfo.getNewFeature());
        params.putString("versionname", tmSelfUpdateUpdateInfo.versionname);
        params.putInt("versioncode", tmSelfUpdateUpdateInfo.versioncode);
        // JS receives every field whatever the status, so it must check status and updateMethod
        // itself before using the sizes or feature text.
        SelfUpdateSDKManagerAndroid.getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onUpdateInfoReceived", params);

    }
}
