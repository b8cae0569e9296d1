/*
 * Stand-in for the data-authorisation SDK, a sign-in service that can't be had here: what a task is
 * started with.
 */
package com.moxie.client.model;

import java.util.HashMap;

public class MxParam {
	private String userId;
	private String apiKey;
	private String function;
	private String themeColor;
	private String cacheDisable;
	private String loadingViewText;
	private boolean quitDisable;
	private String quitLoginDone;
	private HashMap<String, String> extendParams;
	private HashMap<String, String> loginCustom;
	private String loginType;
	private HashMap<String, String> userBaseInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setThemeColor(String themeColor) {
		this.themeColor = themeColor;
	}

	public void setCacheDisable(String cacheDisable) {
		this.cacheDisable = cacheDisable;
	}

	public void setLoadingViewText(String loadingViewText) {
		this.loadingViewText = loadingViewText;
	}

	public void setQuitDisable(boolean quitDisable) {
		this.quitDisable = quitDisable;
	}

	public void setQuitLoginDone(String quitLoginDone) {
		this.quitLoginDone = quitLoginDone;
	}

	public void setExtendParams(HashMap<String, String> extendParams) {
		this.extendParams = extendParams;
	}

	public void setLoginCustom(HashMap<String, String> loginCustom) {
		this.loginCustom = loginCustom;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setUserBaseInfo(HashMap<String, String> userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}
}
