package com.mob.analysdk;

import com.mob.analysdk.service.AnalyticsLog;
import com.mob.analysdk.service.AnalyticsService;
import com.mob.analysdk.storage.EventBatch;
import com.mob.analysdk.storage.EventCache;

/**
 * Uploaded events leave the cache; events of a failed upload stay for the next one.
 */
public class EventUploadCallback implements AnalyticsService.Callback {
	private AnalyticsManager manager;
	private EventBatch batch;

	public EventUploadCallback(AnalyticsManager manager, EventBatch batch) {
		this.manager = manager;
		this.batch = batch;
	}

	@Override
	public void onSuccess() {
		// Only this batch's row ids are deleted, so events saved after the batch was loaded stay
		// cached.
		EventCache.remove(manager.context, batch.entries);
	}

	@Override
	public void onFailed(Throwable t) {
		// Nothing is removed, so the rows are loaded again for the next upload.
		AnalyticsLog.getInstance().w(t);
	}
}
