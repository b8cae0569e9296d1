/*
 * Holds one tracked event and serializes it to JSON through Hashon; the timestamp starts as
 * elapsedRealtime and is converted to wall time by AnalyticsManager.reportEvent.
 */
package com.mob.analysdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.analysdk.service.AnalyticsLog;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class EventRecord {
	public String eventName;
	public String uid;
	public long timestamp;
	public HashMap<String, Object> data;
	public HashMap<String, Object> properties;
	public EventRecord(String eventName) {
		this.eventName = eventName;
		timestamp = SystemClock.elapsedRealtime();
	}
	
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> event = new HashMap<String, Object>();
		// Without a uid the event serializes as an empty map; data and properties are added only
		// when set.
		if(TextUtils.isEmpty(uid)) {
			return event;
		}
		
		try {
			event.put("uid", uid);
			event.put("eventName", eventName);
			event.put("timestamp", timestamp);
			if(null != data) {
				event.put("data", data);
			}
			
			if(null != properties) {
				event.put("properties", properties);
			}
		} catch (Throwable t) {
			AnalyticsLog.getInstance().w(t);
		}
		return event;
	}
	
	@Override
	public String toString() {
		return new Hashon().fromHashMap(toMap());
	}
}
