/*
 * Runs the SDK's work on one background HandlerThread. init queues the startup steps, and
 * trackEvent and identifyUser queue report calls, which the AnalyticsManager runs one at a time in
 * posting order. setLocation only stores coordinates, and trackEvent copies them at call time.
 */
package com.mob.analysdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs the AnalyticsManager's steps in order on one background thread.
 */
public class EventManager {
	private static EventManager instance;
	private AnalyticsManager manager;
	private Handler handler;
	private volatile double longitude;
	private volatile double latitude;

	private EventManager(Context context) {
		manager = new AnalyticsManager(context);
		HandlerThread thread = new HandlerThread("AnalySDK");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager and thread; later calls
	 * ignore their context.
	 */
	public static synchronized EventManager getInstance(Context context) {
		if(instance == null) {
			instance = new EventManager(context);
		}
		return instance;
	}

	public void init() {
		// Posted work runs in FIFO order, so events tracked after init are reported only after
		// these startup steps finish.
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.init();
				manager.authorizeDevice();
				manager.updateConfig();
				manager.createSession();
				manager.restoreUser();
				manager.uploadCachedEvents();
			}
		});
	}

	public void setLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public void trackEvent(final EventRecord event) {
		// The location is the one given before the event was tracked.
		final double longi = longitude;
		final double lati = latitude;
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.reportEvent(event, longi, lati);
				manager.uploadCachedEvents();
			}
		});
	}

	public void identifyUser(final UserRecord user) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.reportUser(user);
			}
		});
	}
}
