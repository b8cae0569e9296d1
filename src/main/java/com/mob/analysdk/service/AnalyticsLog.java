/*
 * Lazily created singleton over android.util.Log; getInstance calls init itself, so callers need
 * not call init first.
 */
package com.mob.analysdk.service;

import android.util.Log;

/**
 * The SDK's log, under the tag "AnalySDK".
 */
public class AnalyticsLog {
	private static final String TAG = "AnalySDK";
	private static AnalyticsLog instance;

	public static synchronized void init() {
		if(instance == null) {
			instance = new AnalyticsLog();
		}
	}

	public static AnalyticsLog getInstance() {
		init();
		return instance;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}

	public void e(Throwable t) {
		// Logged with an empty message, so only the throwable's text and stack appear.
		Log.e(TAG, "", t);
	}
}
