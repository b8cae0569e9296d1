package com.mob.analysdk.storage;

import java.util.ArrayList;

/**
 * Cached events uploaded together: json is one event's JSON, or a JSON array of several; entries are
 * their row ids in the cache.
 */
public class EventBatch {
	public String json;
	/**
	 * Ids in the same order as the events in json.
	 */
	public ArrayList<Long> entries = new ArrayList<Long>();
}
