package com.mob.analysdk;

import java.util.HashMap;

/**
 * Static entry point of the analytics SDK; every call goes to one AnalyticsApi, made on first use.
 */
public class AnalySDK {
	private static AnalyticsApi api;

	/**
	 * Synchronized, so concurrent first calls still share one AnalyticsApi.
	 */
	private static synchronized AnalyticsApi getApi() {
		if(api == null) {
			api = new AnalyticsApi();
		}
		return api;
	}

	public static void trackEvent(String eventName) {
		getApi().trackEvent(eventName, null);
	}

	public static void trackEvent(String eventName, HashMap<String, Object> data) {
		getApi().trackEvent(eventName, data);
	}

	public static void setLocation(double longitude, double latitude) {
		getApi().setLocation(longitude, latitude);
	}

	public static void identifyUser(String userId, User user) {
		getApi().identifyUser(userId, user);
	}
}
