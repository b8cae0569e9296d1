/*
 * Stand-in for the data-authorisation SDK, a sign-in service that can't be had here. Nobody can sign
 * in to an outside account through it: a task answers at once that no account was signed in.
 */
package com.moxie.client.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.moxie.client.model.MxParam;

public class MoxieSDK {
	/** The code of a task that ended with no account signed in. */
	public static final int RESULT_NOT_SIGNED_IN = -1;
	/** The code of a request that lacks the user id, the api key or the function. */
	public static final int ERROR_PARAM = -2;
	private static MoxieSDK instance;
	/** The SDK's screen of the last task. */
	private MoxieContext screen;

	public static synchronized MoxieSDK getInstance() {
		if (instance == null) {
			instance = new MoxieSDK();
		}
		return instance;
	}

	public void start(Activity activity, MxParam param, MoxieCallBack callBack) {
		screen = new MoxieContext();
		if (TextUtils.isEmpty(param.getUserId()) || TextUtils.isEmpty(param.getApiKey())
				|| TextUtils.isEmpty(param.getFunction())) {
			callBack.onError(screen, ERROR_PARAM, new IllegalArgumentException("userId, apiKey and function are required"));
			return;
		}
		callBack.callback(screen, new MoxieCallBackData(RESULT_NOT_SIGNED_IN, param.getFunction(), param.getUserId(),
				"no account signed in"));
	}

	/** Drops the SDK with all it holds; the next getInstance gives a new one. */
	public void clear() {
		synchronized (MoxieSDK.class) {
			instance = null;
		}
	}
}
