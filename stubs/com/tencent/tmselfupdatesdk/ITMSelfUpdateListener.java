/*
 * Stand-in for the app store's self-update SDK, which can't be had here: what it reports of the
 * app's own update.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {

	void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);

	void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

	void onUpdateInfoReceived(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo);
}
