package com.mob.analysdk;

import com.mob.analysdk.service.AnalyticsLog;
import com.mob.analysdk.service.AnalyticsService;

/**
 * Sends a user again after a failed upload, up to MAX_TIMES uploads in all, counted in retryTime.
 */
public class UserUploadCallback implements AnalyticsService.Callback {
	private static final int MAX_TIMES = 3;
	private AnalyticsManager manager;
	/**
	 * A one-element array, so the count is shared with whoever passed it in and survives resends
	 * through this same callback.
	 */
	private int[] retryTime;
	private UserRecord user;

	public UserUploadCallback(AnalyticsManager manager, int[] retryTime, UserRecord user) {
		this.manager = manager;
		this.retryTime = retryTime;
		this.user = user;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailed(Throwable t) {
		AnalyticsLog.getInstance().w(t);
		// The count is raised before each resend while it is below MAX_TIMES; a count that starts
		// at 0 allows three resends.
		if(retryTime[0] < MAX_TIMES) {
			retryTime[0]++;
			// uploadUser calls back before it returns, so a failing resend re-enters here on the
			// same thread.
			manager.service.uploadUser(user.toString(), this);
		}
	}
}
