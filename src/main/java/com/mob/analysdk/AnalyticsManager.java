/*
 * Turns tracked events and user identities into uploads. init reads the channel and app
 * credentials, authorizeDevice obtains the device id (duid), and updateConfig stores server
 * settings and a clock reference in Settings. reportEvent filters a record, fills in its uid,
 * server-based time and device properties, and caches it through EventCache; uploadCachedEvents
 * later sends the cached batches. reportUser persists the user to Settings and uploads it once
 * duid is known, and restoreUser replays that stored user. The session id is shared between
 * processes through SharedPreferences guarded by a file lock.
 */
package com.mob.analysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobSDK;
import com.mob.analysdk.service.AnalyticsLog;
import com.mob.analysdk.service.AnalyticsService;
import com.mob.analysdk.storage.EventBatch;
import com.mob.analysdk.storage.EventCache;
import com.mob.analysdk.storage.Settings;
import com.mob.commons.ANALYSDK;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.FileLocker;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class AnalyticsManager {
	Context context;
	private Hashon hashon;
	AnalyticsService service;
	private DeviceHelper deviceHelper;
	private String duid;
	private String sessionId;
	private String channel;
	private File lockFile;
	private FileLocker fileLocker;
	Settings settings;
	public AnalyticsManager(Context context) {
		this.context = context;
		hashon = new Hashon();
		service = new AnalyticsService(context);
		deviceHelper = DeviceHelper.getInstance(context);
		fileLocker = new FileLocker();
		settings = Settings.getInstance(context);
		
		// The lock file must exist before FileLocker uses it; a failure to create it is only
		// logged.
		lockFile = new File(context.getFilesDir(), ".processLock2");
		if (!lockFile.exists()) {
			try {
				lockFile.createNewFile();
			} catch (Throwable t) {
				AnalyticsLog.getInstance().w(t);
			}
		}
		fileLocker.setLockFile(lockFile.getAbsolutePath());
	}

	public void init() {
		Bundle appInfo = null;
		try {
			// Reads the manifest meta-data; any failure leaves appInfo null, and the channel is
			// then left as it is.
			appInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;

		} catch (Throwable e) {
		}

		// A channel that is already set is kept; otherwise it comes from the AnalySDK-Channel
		// meta-data entry.
		if (TextUtils.isEmpty(channel) && null != appInfo) {
			channel = appInfo.getString("AnalySDK-Channel");
		}

		service.setAppInfo(MobSDK.getAppkey(), MobSDK.getAppSecret());
	}

	public void authorizeDevice() {
		try {
			duid = DeviceAuthorizer.authorize(new ANALYSDK());
		} catch (Throwable t) {
			AnalyticsLog.getInstance().e(t);
		}
	}
	
	public void updateConfig() {
		try {
			HashMap<String, Object> resHm = service.requestConfig();
			// Local wall time and elapsed time are recorded first as the clock reference; a server
			// timestamp in the config then replaces the wall time, so event times follow the
			// server clock.
			settings.setServerTime(System.currentTimeMillis());
			settings.setElapsedTime(SystemClock.elapsedRealtime());
			if(resHm != null && resHm.containsKey("config")) {
				HashMap<String, Object> conf = (HashMap<String, Object>)resHm.get("config");
				if(conf != null && conf.size() > 0) {
					if(conf.containsKey("timestamp")) {
						long timestamp = Long.parseLong(String.valueOf(conf.get("timestamp")));
						settings.setServerTime(timestamp);
					}
					
					if(conf.containsKey("maxBatchEvent")) {
						int maxBatchEvent = Integer.parseInt(String.valueOf(conf.get("maxBatchEvent")));
						settings.setMaxBatchEvent(maxBatchEvent);
					}
					
					if(conf.containsKey("uploadNetwork")) {
						// List values are saved as their Arrays.toString text, e.g. [wifi, 4g],
						// and are later read back as text by uploadCachedEvents and reportEvent.
						ArrayList<String> uploadNetwork = (ArrayList<String>)conf.get("uploadNetwork");
						String [] uploadNet = uploadNetwork.toArray(new String[uploadNetwork.size()]);
						settings.setUploadNetwork(Arrays.toString(uploadNet));
					}
					
					if(conf.containsKey("scanInterval")) {
						int scanInterval = Integer.parseInt(String.valueOf(conf.get("scanInterval")));
						settings.setScanInterval(scanInterval);
					}
					
					if(conf.containsKey("disableEvent")) {
						ArrayList<String> disableEvent = (ArrayList<String>)conf.get("disableEvent");
						String [] disable = disableEvent.toArray(new String[disableEvent.size()]);
						settings.setDisabledEvents(Arrays.toString(disable));
					}
				}
			}
		} catch (Throwable e) {
			AnalyticsLog.getInstance().e(e);
		}
	}
	
	public void reportEvent(EventRecord event, double longitude, double latitude) { // 接收到事件
		if(event == null) {
			return;
		}
		
		// The disabled names are kept as the list's text, e.g. "[a, b]"; only a whole name matches.
		String disabled = settings.getDisabledEvents();
		if(Arrays.asList(disabled.substring(1, disabled.length() - 1).split(", ")).contains(event.eventName)) {
			return;
		}
		
		String userId = settings.getUserId();
		// A user id stored by reportUser takes precedence over the device id.
		event.uid = TextUtils.isEmpty(userId) ? duid : userId;
		// Converts the elapsedRealtime stamp set in the EventRecord constructor to wall time using
		// the reference saved by updateConfig: an event created at elapsed 12,500, with reference
		// elapsed 10,000 and server time 1,000,000, gets 1,002,500.
		event.timestamp = event.timestamp - settings.getElapsedTime() + settings.getServerTime();
		
		event.properties = buildDeviceInfo(longitude, latitude);
		
		// Only caches, with the converted time; sending is left to uploadCachedEvents.
		EventCache.save(context, event.toString(), event.timestamp); // 缓存
		
	}

	public void uploadCachedEvents() {  // 上传缓存
		//检测网络类型是否白名单中,不是则不上传
		try {
			String netType = deviceHelper.getNetworkType().toLowerCase();
			// Upload runs only on a known network type found in the stored uploadNetwork text; the
			// check is a substring test on that text, e.g. wifi within [wifi, 4g].
			if("none".equals(netType) || TextUtils.isEmpty(netType) || !settings.getUploadNetwork().contains(netType)) {
				return;
			}
			
			ArrayList<EventBatch> cacheEvents = EventCache.load(context, settings.getMaxBatchEvent());
			if(cacheEvents == null || cacheEvents.size() <= 0) {
				return;
			}
			for(int i=0; i< cacheEvents.size(); i++) {
				EventBatch cache = cacheEvents.get(i);
				String jsonStr = cache.json;
				boolean mergeRequest = false;
				// Batches of more than one entry go as merged requests, with their JSON gzipped
				// and Base64-encoded; a single entry goes as plain JSON.
				if(cache.entries.size() > 1) {
					mergeRequest = true;
					jsonStr = compressAndEncode(cache.json);
				}
				// Each batch gets its own callback holding this manager and that batch, so results
				// are handled per batch.
				service.uploadEvents(jsonStr, mergeRequest, new EventUploadCallback(this, cache));
			}
		} catch (Throwable e) {
			AnalyticsLog.getInstance().w(e);
		}
	}

	public void restoreUser() {
		String userStr = settings.getUserJson();
		if(!TextUtils.isEmpty(userStr)) {
			// Replays the stored user through reportUser, which rewrites the stored copy and
			// uploads it again if duid is known.
			reportUser(new UserRecord(hashon.fromJson(userStr)));
		}
	}

	public void reportUser(UserRecord user) {
		if(user == null || TextUtils.isEmpty(user.userId)) {
			return;
		}
		user.duid = duid;
		// Stored before the timestamp is adjusted, so restoreUser replays the raw record and its
		// timestamp gets converted again on replay.
		settings.setUserJson(user.toString());
		settings.setUserId(user.userId);
		user.timestamp = user.timestamp - settings.getElapsedTime() + settings.getServerTime();
		// Without a duid, for example before authorizeDevice succeeds, the user is only stored, to
		// be sent by a later restoreUser.
		if(!TextUtils.isEmpty(user.duid)) {
			// The callback receives this one-element array, starting at 1, along with the record.
			int[] retryTime = {1};
			service.uploadUser(user.toString(), new UserUploadCallback(this, retryTime, user));
		}
	}
	
	private HashMap<String, Object> buildDeviceInfo(double longitude, double latitude) {//获取设备信息
		// The session id is loaded lazily on the first event, or created and stored if none
		// exists.
		if(TextUtils.isEmpty(sessionId)) {
			loadSession();
		}
		
		HashMap<String, Object> deviceData = new HashMap<String, Object>();
		deviceData.put("_version", deviceHelper.getAppVersionName());
		
		if(!TextUtils.isEmpty(channel)) {
			deviceData.put("_channel", channel);
		}
		
		deviceData.put("_networkType", deviceHelper.getNetworkType().toLowerCase());
		deviceData.put("_carrier", Integer.parseInt(deviceHelper.getCarrier()));
		deviceData.put("_factory", deviceHelper.getManufacturer());
		deviceData.put("_model", deviceHelper.getModel());
		deviceData.put("_plat", 1);
		deviceData.put("_sysver", deviceHelper.getOSVersionName());
		deviceData.put("_screenHeight", ResHelper.getScreenHeight(context));
		deviceData.put("_screenWidth", ResHelper.getScreenWidth(context));
		deviceData.put("_userId", settings.getUserId());
		// _mobId, _province and _city are sent as explicit null entries, and the coordinates are
		// sent as strings.
		deviceData.put("_mobId", null);
		deviceData.put("_duid", duid);
		deviceData.put("_country", deviceHelper.getOSCountry());
		deviceData.put("_ip", deviceHelper.getIPAddress());
		deviceData.put("_longi", String.valueOf(longitude));
		deviceData.put("_lati", String.valueOf(latitude));
		
		deviceData.put("_province", null);
		deviceData.put("_city", null);
		deviceData.put("_sessionId", sessionId);
		
		return deviceData;
	}
	
	public void createSession() {
		// 通过文件锁来解决跨应用通信的问题，需要确保该文件锁文件存在
		if (fileLocker.lock(true)) {
			SharedPreferences preferences = context.getSharedPreferences("AnalySDK_Session", Context.MODE_MULTI_PROCESS);
			// The id is the MD5 of the app key, the current time at one-second resolution and the
			// device id, so a call within a new second yields a new id.
			sessionId = Data.MD5(MobSDK.getAppkey() + getFormattedTime() + deviceHelper.getDeviceId());

			// commit writes synchronously, so the value is stored before the lock is released.
			preferences.edit().putString("sessionId", sessionId).commit();
		}
		fileLocker.unlock();
	}

	private void loadSession() {
		// 通过文件锁来解决跨应用通信的问题，需要确保该文件锁文件存在
		if (fileLocker.lock(true)) {
			SharedPreferences preferences = context.getSharedPreferences("AnalySDK_Session", Context.MODE_MULTI_PROCESS);
			// An existing stored session is reused; only an empty one is replaced by a freshly
			// generated id.
			sessionId = preferences.getString("sessionId", null);
			if(TextUtils.isEmpty(sessionId)) {
				sessionId = Data.MD5(MobSDK.getAppkey() + getFormattedTime() + deviceHelper.getDeviceId());
				preferences.edit().putString("sessionId", sessionId).commit();
			}
		}
		fileLocker.unlock();
	}
	
	private String compressAndEncode(String str) throws IOException {
		// getBytes uses the platform default charset.
		InputStream in = new ByteArrayInputStream(str.getBytes());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
		int readLen = 0;
		byte[] readBuf = new byte[1024];
		while ((readLen = in.read(readBuf, 0, readBuf.length)) != -1) {
			gzipOut.write(readBuf, 0, readLen);
		}
		gzipOut.flush();
		// Closing the gzip stream writes its trailer, so the bytes must be taken after close, not
		// before.
		gzipOut.close();
		
		byte[] result = baos.toByteArray();
		baos.flush();
		baos.close();
		in.close();
		// NO_WRAP yields a single line with no line breaks.
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
	
	public String getFormattedTime() {
		// Builds a new formatter on each call, in the default time zone, at one-second resolution.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
