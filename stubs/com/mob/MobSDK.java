/*
 * Stand-in for the maker's MobSDK, which can't be had here: the app key and secret come from the
 * manifest's meta-data "Mob-AppKey" and "Mob-AppSecret".
 */
package com.mob;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MobSDK {

	/** The running application, found as AnalyticsApi finds it. */
	public static Context getContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return ((Application) app).getApplicationContext();
		} catch (Exception e) {
			throw new IllegalStateException("No running application", e);
		}
	}

	public static String getAppkey() {
		return metaData("Mob-AppKey");
	}

	public static String getAppSecret() {
		return metaData("Mob-AppSecret");
	}

	private static String metaData(String name) {
		Context context = getContext();
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
