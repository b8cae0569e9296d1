/*
 * Stand-in for the app store's self-update SDK, which can't be had here: what it reports of the
 * download of the app store itself.
 */
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {

	void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

	void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

	void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen);
}
