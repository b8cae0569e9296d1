/*
 * Stand-in for the data-authorisation SDK, a sign-in service that can't be had here: how the SDK
 * answers the app.
 */
package com.moxie.client.manager;

public abstract class MoxieCallBack {

	public abstract boolean callback(MoxieContext mContext, MoxieCallBackData mData);

	public abstract boolean onError(MoxieContext mContext, int mCode, Throwable mInfo);
}
