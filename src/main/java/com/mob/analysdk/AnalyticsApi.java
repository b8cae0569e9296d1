/*
 * Serves as the public entry for tracking. The constructor finds the running Application by
 * reflection, then fetches and initializes the shared EventManager. Each method checks its input
 * before handing a built EventRecord or UserRecord to that manager, and trackEventJson converts
 * its JSON to a map and reuses trackEvent.
 */
package com.mob.analysdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mob.analysdk.service.AnalyticsLog;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsApi {
	private Context context;
	private EventManager eventManager;
	private Hashon hashon;
	public AnalyticsApi() {
		try {
			AnalyticsLog.init();
			hashon = new Hashon();
			// ActivityThread.currentApplication is reached by reflection, so no Context has to be
			// passed in; if it returns null, context and eventManager stay unset.
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Object app = cls.getMethod("currentApplication").invoke(null);
			if(null != app) {
				this.context = ((Application)app).getApplicationContext();	
				eventManager = EventManager.getInstance(this.context);
				eventManager.init();
			}
		} catch (Throwable e) {
			AnalyticsLog.getInstance().w(e);
		}
	}
	
	public void setLocation(double longitude, double latitude) {
		eventManager.setLocation(longitude, latitude);
	}
	
	public void trackEvent(String eventName, HashMap<String, Object> data) {
		if(TextUtils.isEmpty(eventName)) {
			AnalyticsLog.getInstance().d("The eventName is null!");
			return;
		}
		EventRecord event = new EventRecord(eventName);
		event.data = data;
		eventManager.trackEvent(event);
	}
	
	public void trackEventJson(String eventName, JSONObject jsonObj) {
		if(TextUtils.isEmpty(eventName)) {
			Log.d("AnalySDK trackEvent ", "The eventName is null!");
			return;
		}
		HashMap<String, Object> data = null;
		if(jsonObj != null) {
			// The JSON is round-tripped through its text into a HashMap; a null jsonObj leaves
			// data null, so the event carries no data entry.
			data = hashon.fromJson(jsonObj.toString());
		}
		trackEvent(eventName, data);
	}
	
	public void identifyUser(String userId, User user) {
		if(TextUtils.isEmpty(userId) || user == null) {
			Log.d("AnalySDK identifyUser ", "The useId of user is null!");
			return;
		}
		UserRecord record = new UserRecord();
		record.userId = userId;
		record.data = user.toHashMap();
		eventManager.identifyUser(record);
	}
}
