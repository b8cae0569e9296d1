/*
 * Stand-in for the maker's device sign-in service, which can't be had here: the device id it gives
 * is derived from this device and app, and nothing is asked of a server.
 */
package com.mob.commons.authorize;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.commons.ANALYSDK;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;

public class DeviceAuthorizer {

	public static String authorize(ANALYSDK product) {
		Context context = MobSDK.getContext();
		return Data.MD5(DeviceHelper.getInstance(context).getDeviceId() + context.getPackageName());
	}
}
