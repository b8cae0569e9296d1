/*
 * Stand-in for the data-authorisation SDK, a sign-in service that can't be had here: the result of
 * a task.
 */
package com.moxie.client.manager;

public class MoxieCallBackData {
	private int code;
	private String taskType;
	private String taskId;
	private String message;
	private String account;
	private String result;
	private String businessUserId;
	private String appendResult;
	private boolean loginDone;

	MoxieCallBackData(int code, String taskType, String businessUserId, String message) {
		this.code = code;
		this.taskType = taskType;
		this.businessUserId = businessUserId;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getMessage() {
		return message;
	}

	public String getAccount() {
		return account;
	}

	public String getResult() {
		return result;
	}

	public String getBusinessUserId() {
		return businessUserId;
	}

	public String getAppendResult() {
		return appendResult;
	}

	public boolean isLoginDone() {
		return loginDone;
	}
}
