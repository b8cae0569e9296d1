/*
 * Typed getters and setters over the private SharedPreferences file "AnalySDK_Settings".
 * getInstance builds a new wrapper on each call, but every wrapper reads and writes the same file,
 * so values persist across instances and restarts.
 */
package com.mob.analysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings and the server's config, kept in SharedPreferences. Until the server's config
 * says otherwise nothing is disabled and no network type is allowed to upload.
 */
public class Settings {
	/**
	 * Used by getMaxBatchEvent while no size is stored.
	 */
	private static final int DEFAULT_MAX_BATCH_EVENT = 50;
	private SharedPreferences sp;

	private Settings(Context context) {
		sp = context.getSharedPreferences("AnalySDK_Settings", Context.MODE_PRIVATE);
	}

	public static Settings getInstance(Context context) {
		return new Settings(context);
	}

	public long getServerTime() {
		// Zero when nothing is stored; getElapsedTime defaults the same way.
		return sp.getLong("serverTime", 0);
	}

	public void setServerTime(long serverTime) {
		// commit writes synchronously on the calling thread; its success result is not checked.
		sp.edit().putLong("serverTime", serverTime).commit();
	}

	public long getElapsedTime() {
		return sp.getLong("elapsedTime", 0);
	}

	public void setElapsedTime(long elapsedTime) {
		sp.edit().putLong("elapsedTime", elapsedTime).commit();
	}

	public int getMaxBatchEvent() {
		return sp.getInt("maxBatchEvent", DEFAULT_MAX_BATCH_EVENT);
	}

	public void setMaxBatchEvent(int maxBatchEvent) {
		sp.edit().putInt("maxBatchEvent", maxBatchEvent).commit();
	}

	public String getUploadNetwork() {
		return sp.getString("uploadNetwork", "");
	}

	public void setUploadNetwork(String uploadNetwork) {
		sp.edit().putString("uploadNetwork", uploadNetwork).commit();
	}

	public void setScanInterval(int scanInterval) {
		sp.edit().putInt("scanInterval", scanInterval).commit();
	}

	public String getDisabledEvents() {
		// Defaults to the text of an empty JSON array.
		return sp.getString("disabledEvents", "[]");
	}

	public void setDisabledEvents(String disabledEvents) {
		sp.edit().putString("disabledEvents", disabledEvents).commit();
	}

	public String getUserId() {
		// Null until setUserId stores an id; getUserJson likewise returns null until set.
		return sp.getString("userId", null);
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	public String getUserJson() {
		return sp.getString("userJson", null);
	}

	public void setUserJson(String userJson) {
		sp.edit().putString("userJson", userJson).commit();
	}
}
