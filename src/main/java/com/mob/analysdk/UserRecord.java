/*
 * Holds a user identity for upload and can be rebuilt from the map parsed from its own stored
 * JSON, which lets AnalyticsManager.restoreUser replay a saved user.
 */
package com.mob.analysdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.analysdk.service.AnalyticsLog;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class UserRecord {
	public long timestamp;
	public String userId;
	public String duid;
	public HashMap<String, Object> data;
	public UserRecord() {
		// Stamped with elapsedRealtime; AnalyticsManager.reportUser converts it to wall time.
		timestamp = SystemClock.elapsedRealtime();
	}
	
	public UserRecord(HashMap<String, Object> userMap) {
		if(null != userMap && userMap.size() > 0) {
			if(userMap.containsKey("userId")) {
				userId = String.valueOf(userMap.get("userId"));
			}
			if(userMap.containsKey("duid")) {
				duid = String.valueOf(userMap.get("duid"));
			}
			if(userMap.containsKey("timestamp")) {
				// The value is parsed from its text, so either an Integer or a Long in the map
				// works; without this key the timestamp stays 0.
				timestamp = Long.parseLong(String.valueOf(userMap.get("timestamp")));
			}
			if(userMap.containsKey("data")) {
				data = (HashMap<String, Object>)userMap.get("data");
			}
		}
	}
	
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> user = new HashMap<String, Object>();
		// Both duid and userId are required; otherwise the record serializes as "{}".
		if(TextUtils.isEmpty(duid) || TextUtils.isEmpty(userId)) {
			return user;
		}
		
		try {
			user.put("userId", userId);
			user.put("duid", duid);
			user.put("timestamp", timestamp);
			if(null != data) {
				user.put("data", data);
			}
		} catch (Throwable t) {
			AnalyticsLog.getInstance().w(t);
		}
		return user;
	}
	
	@Override
	public String toString() {
		return new Hashon().fromHashMap(toMap());
	}
}
