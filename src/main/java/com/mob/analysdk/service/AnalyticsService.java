/*
 * Sends requests to the analytics server over HttpURLConnection and reports upload results through
 * a Callback. The server base URL is read once from application meta-data, and setAppInfo supplies
 * the credentials sent with every later request. requestConfig returns the parsed reply and throws
 * on failure, while the upload methods report through their callback instead.
 */
package com.mob.analysdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.tools.utils.Hashon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Plain HTTP to the analytics server named by the manifest's meta-data "AnalySDK-Server"; the app
 * key and secret go with each request as headers.
 */
public class AnalyticsService {
	private String server;
	private String appKey;
	private String appSecret;

	public interface Callback {
		void onSuccess();

		void onFailed(Throwable t);
	}

	public AnalyticsService(Context context) {
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("AnalySDK-Server");
		} catch (Throwable t) {
			// Any failure, such as missing meta-data, is only logged and leaves server null.
			AnalyticsLog.getInstance().w(t);
		}
	}

	public void setAppInfo(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public HashMap<String, Object> requestConfig() throws IOException {
		return new Hashon().fromJson(request("/config", null));
	}

	/**
	 * A merged upload is several events, gzipped and Base64-encoded.
	 */
	public void uploadEvents(String json, boolean merged, Callback callback) {
		send("/events?merged=" + merged, json, callback);
	}

	public void uploadUser(String json, Callback callback) {
		send("/user", json, callback);
	}

	private void send(String path, String body, Callback callback) {
		try {
			// Runs on the caller's thread and calls exactly one callback method. onSuccess sits
			// outside the try, so an exception it throws propagates instead of being reported
			// through onFailed.
			request(path, body);
		} catch (Throwable t) {
			callback.onFailed(t);
			return;
		}
		callback.onSuccess();
	}

	private String request(String path, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("appkey", appKey);
			conn.setRequestProperty("appsecret", appSecret);
			// Without a body nothing is written and the request stays a GET; setDoOutput makes it
			// a POST.
			if(body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, counts as a failure.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + path);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1) {
				res.write(buf, 0, len);
			}
			in.close();
			return res.toString("UTF-8");
		} finally {
			// Disconnects in finally, also when writing or reading throws.
			conn.disconnect();
		}
	}
}
