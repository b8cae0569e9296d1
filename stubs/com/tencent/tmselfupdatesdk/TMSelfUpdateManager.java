/*
 * Stand-in for the app store's self-update SDK, which can't be had here. No store is reachable: a
 * check answers "no update" unless a test's own call to offerUpdate offers one, and a download is
 * queued and never receives a byte. It reports to the listeners that the last init gave it.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {
	/** Download states, as the listeners read them. */
	public static final int STATE_WAITING = 1;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_SELF_UPDATE_FAILED = 102;
	/** What checkYYBInstallState answers. */
	public static final int YYB_NOT_INSTALLED = 0;
	public static final int YYB_INSTALLED = 1;
	private static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";
	private static TMSelfUpdateManager instance;

	private Context context;
	private ITMSelfUpdateListener listener;
	private YYBDownloadListener yybListener;
	private TMSelfUpdateUpdateInfo offered;
	private int yybState;
	private boolean log;

	public static synchronized TMSelfUpdateManager getInstance() {
		if (instance == null) {
			instance = new TMSelfUpdateManager();
		}
		return instance;
	}

	public void init(Context context, String channelId, ITMSelfUpdateListener listener,
			YYBDownloadListener yybListener, Bundle extra) {
		this.context = context;
		this.listener = listener;
		this.yybListener = yybListener;
		log("init, channel " + channelId);
	}

	/** Offers an update to the next checks; only a test calls this. */
	public void offerUpdate(TMSelfUpdateUpdateInfo info) {
		offered = info;
	}

	public void checkSelfUpdate() {
		log("checkSelfUpdate");
		if (listener != null) {
			listener.onUpdateInfoReceived(offered != null ? offered : new TMSelfUpdateUpdateInfo(0, 0, 0, 0, null));
		}
	}

	/** With an update on offer its download waits for a store; without one the task fails. */
	public void startSelfUpdate(boolean useYYB) {
		log("startSelfUpdate, useYYB " + useYYB);
		if (listener == null) {
			return;
		}
		if (offered == null || offered.getUpdateMethod() == 0) {
			listener.onDownloadAppStateChanged(STATE_SELF_UPDATE_FAILED, -1, "no update");
			return;
		}
		listener.onDownloadAppStateChanged(STATE_WAITING, 0, null);
		listener.onDownloadAppProgressChanged(0, offered.getNewApkSize());
	}

	public void startPreDownloadYYB(boolean autoInstall) {
		log("startPreDownloadYYB, autoInstall " + autoInstall);
		if (yybListener != null) {
			yybState = STATE_WAITING;
			yybListener.onDownloadYYBStateChanged(YYB_PACKAGE, yybState, 0, null);
			yybListener.onDownloadYYBProgressChanged(YYB_PACKAGE, 0, 0);
		}
	}

	public void cancelYYBDownload() {
		log("cancelYYBDownload");
		if (yybListener != null && yybState == STATE_WAITING) {
			yybState = STATE_PAUSED;
			yybListener.onDownloadYYBStateChanged(YYB_PACKAGE, yybState, 0, null);
		}
	}

	public void checkYYBDownloaded() {
		log("checkYYBDownloaded");
		if (yybListener != null) {
			yybListener.onCheckDownloadYYBState(YYB_PACKAGE, yybState, 0, 0);
		}
	}

	public int checkYYBInstallState() {
		try {
			context.getPackageManager().getPackageInfo(YYB_PACKAGE, 0);
			return YYB_INSTALLED;
		} catch (PackageManager.NameNotFoundException e) {
			return YYB_NOT_INSTALLED;
		}
	}

	public void switchLog(boolean log) {
		this.log = log;
	}

	/** Drops the listeners and what was offered or queued. */
	public void destroy() {
		log("destroy");
		listener = null;
		yybListener = null;
		offered = null;
		yybState = 0;
	}

	private void log(String msg) {
		if (log) {
			Log.d("TMSelfUpdate", msg);
		}
	}
}
