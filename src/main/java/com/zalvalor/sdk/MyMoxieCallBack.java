/*
 * Adapts MoxieSDK callbacks: results and errors go to a MyMoxieCallBackListener, which emits them
 * to JS, and the SDK context is finished afterwards.
 */
package com.zalvalor.sdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.moxie.client.manager.MoxieCallBack;
import com.moxie.client.manager.MoxieCallBackData;
import com.moxie.client.manager.MoxieContext;

public class MyMoxieCallBack extends MoxieCallBack {
    private MyMoxieCallBackListener myMoxieCallBackListener;

    public MyMoxieCallBack(ReactApplicationContext reactContext) {
        myMoxieCallBackListener = new MyMoxieCallBackListener(reactContext);
    }

    @Override
    public boolean callback(MoxieContext mContext, MoxieCallBackData mData) {
        boolean mResult = false;
        // With null data nothing is sent, the context stays open and false is returned.
        if (mData != null) {
            myMoxieCallBackListener.onMoxieCallback(mData);
            mContext.finish();
            mResult = true;
        }
        return mResult;
    }

    @Override
    public boolean onError(MoxieContext mContext, int mCode, Throwable mInfo) {

        // Errors are always forwarded and the context finished, and the method returns true.
        myMoxieCallBackListener.onMoxieError(mCode, mInfo);
        mContext.finish();

        return true;
    }

}
