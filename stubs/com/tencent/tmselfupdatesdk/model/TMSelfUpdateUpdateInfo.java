/*
 * Stand-in for the app store's self-update SDK, which can't be had here: the result of an update
 * check.
 */
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
	public String versionname;
	public int versioncode;
	private int status;
	private int updateMethod;
	private long newApkSize;
	private long patchSize;
	private String newFeature;

	/**
	 * @param status       0 when the check succeeded
	 * @param updateMethod 0 no update, 1 normal update, 2 update without mobile data
	 */
	public TMSelfUpdateUpdateInfo(int status, int updateMethod, long newApkSize, long patchSize, String newFeature) {
		this.status = status;
		this.updateMethod = updateMethod;
		this.newApkSize = newApkSize;
		this.patchSize = patchSize;
		this.newFeature = newFeature;
	}

	public int getStatus() {
		return status;
	}

	public int getUpdateMethod() {
		return updateMethod;
	}

	public long getNewApkSize() {
		return newApkSize;
	}

	public long getPatchSize() {
		return patchSize;
	}

	public String getNewFeature() {
		return newFeature;
	}

	@Override
	public String toString() {
		return "status=" + status + ", updateMethod=" + updateMethod + ", newApkSize=" + newApkSize
				+ ", patchSize=" + patchSize + ", versionname=" + versionname + ", versioncode=" + versioncode;
	}
}
