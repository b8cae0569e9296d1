/*
 * Drives AnalySDKManagerAndroid as the bridge would and checks what an AnalyticsServer on PORT
 * receives: event fields, caching of failed uploads, location, user identity, retry limits and the
 * server's config rules. Before and after each test, restartApp clears EventManager's and
 * AnalySDK's static instances by reflection, so each test starts as a fresh app. Work posted to
 * EventManager's handler runs only when drain idles that handler's looper. For that reason every
 * assertion on the server comes after a drain. Each test starts its own server, and the JSON it is
 * given acts as the server's config.
 */
package com.zalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mob.analysdk.AnalySDK;
import com.mob.analysdk.AnalyticsApi;
import com.mob.analysdk.EventManager;
import com.mob.analysdk.storage.EventCache;
import com.zalvalor.util.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AnalyticsServer;

/** Analytics from JavaScript's calls to the analytics server, which listens where the manifest says. */
@RunWith(RobolectricTestRunner.class)
public class AnalySDKManagerAndroidTest {
    private static final int PORT = 8790;
    /**
     * Allows uploads on both network types, so events go out under Robolectric's default network,
     * which the first test shows is reported as "mobile".
     */
    private static final String ALL_NETWORKS = "{\"uploadNetwork\":[\"mobile\",\"wifi\"]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private AnalySDKManagerAndroid module;
    private AnalyticsServer server;

    @Before
    public void startApp() throws Exception {
        restartApp();
    }

    @After
    public void stopServer() throws Exception {
        // Quits the analytics looper of the finished test before its server stops, so no later
        // work reaches a stopped server.
        restartApp();
        server.stop();
    }

    @Test
    public void trackEventReachesTheServerAndAFailedUploadStaysCached() throws Exception {
        // The server must be listening before the event so that this first upload succeeds.
        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        module.trackEvent("open", JavaOnlyMap.of("page", "home"));
        drain();
        JSONObject event = server.events.get(0);
        assertEquals("open", event.getString("eventName"));
        assertEquals("home", event.getJSONObject("data").getString("page"));
        JSONObject properties = event.getJSONObject("properties");
        // With no user identified, an event's uid is the device id it also carries as _duid.
        assertEquals(properties.getString("_duid"), event.getString("uid"));
        assertFalse(properties.getString("_sessionId").isEmpty());
        assertEquals("mobile", properties.getString("_networkType"));
        assertTrue(properties.get("_carrier") instanceof Integer);
        assertTrue(properties.getInt("_screenWidth") > 0);

        // With the server down the upload fails, and the single "closed" event stays in
        // EventCache.
        server.stop();
        module.trackEvent("closed", null);
        drain();
        assertEquals(1, EventCache.load(app, 10).size());

        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        module.trackEvent("reopened", null);
        drain();
        // One upload of two events: the cached "closed" went out together with "reopened", ahead
        // of it, and the cache is emptied after that success.
        assertEquals(Arrays.asList(2), server.uploads);
        assertEquals(Arrays.asList("closed", "reopened"), names());
        assertTrue(EventCache.load(app, 10).isEmpty());
    }

    @Test
    public void laterEventsCarryTheLocation() throws Exception {
        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        // Longitude comes first: 120.5 comes back as _longi and 30.25 as _lati.
        module.setLocation(120.5, 30.25);
        module.trackEvent("here", null);
        drain();
        JSONObject properties = server.events.get(0).getJSONObject("properties");
        assertEquals("120.5", properties.getString("_longi"));
        assertEquals("30.25", properties.getString("_lati"));
    }

    @Test
    public void identifiedUserReachesTheServerAndIsSentAgainAtTheNextStart() throws Exception {
        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        // The birthday goes in as text and reaches the server as milliseconds, as
        // CommonUtils.formatDate gives for the same text.
        module.identifyUser("u1", JavaOnlyMap.of("name", "Ann", "gender", "Woman", "birthday", "1990-05-01",
                "others", JavaOnlyMap.of("vip", "gold")));
        module.trackEvent("after", null);
        drain();
        JSONObject user = server.users.get(0);
        assertEquals("u1", user.getString("userId"));
        assertEquals(server.events.get(0).getJSONObject("properties").getString("_duid"), user.getString("duid"));
        JSONObject data = user.getJSONObject("data");
        assertEquals("Ann", data.getString("name"));
        assertEquals("Woman", data.getString("gender"));
        assertEquals(CommonUtils.formatDate("1990-05-01").getTime(), data.getLong("birthday"));
        assertEquals("gold", data.getJSONObject("others").getString("vip"));
        // Once a user is identified, events carry that user id as uid instead of the device id.
        assertEquals("u1", server.events.get(0).getString("uid"));

        // A fresh start with the same app data: setLocation and drain let the new analytics thread
        // run, and the kept user is uploaded a second time.
        restartApp();
        module.setLocation(0, 0);
        drain();
        assertEquals(2, server.users.size());
        assertEquals("u1", server.users.get(1).getString("userId"));
    }

    @Test
    public void aFailedUserUploadIsSentAgainABoundedNumberOfTimes() throws Exception {
        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        // Starts the analytics thread while the server is still up, so only the user upload after
        // server.stop() meets a refused connection.
        module.setLocation(0, 0);
        drain();
        server.stop();
        module.identifyUser("u1", JavaOnlyMap.of("name", "Ann"));
        drain();
        // Three ConnectException logs means the user upload was tried three times and then given
        // up.
        assertEquals(3, ShadowLog.getLogsForTag("AnalySDK").stream()
                .filter(log -> log.throwable instanceof ConnectException).count());
    }

    @Test
    public void serverConfigRulesTimesBatchesNetworksAndDisabledEvents() throws Exception {
        // The server's clock in epoch milliseconds; event timestamps are shifted onto it, so each
        // must land within 60000 ms after it.
        long serverTime = 1700000000000L;
        // Batches of at most 2, uploads only on wifi, and events named "banned" dropped.
        server = new AnalyticsServer(PORT, "{\"timestamp\":" + serverTime
                + ",\"maxBatchEvent\":2,\"uploadNetwork\":[\"wifi\"],\"disableEvent\":[\"banned\"]}");
        for (String name : new String[] {"a", "banned", "b", "c"}) {
            module.trackEvent(name, null);
        }
        drain();
        // The default network is mobile, and the config allows only wifi, so all events wait.
        assertTrue(server.events.isEmpty());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        module.trackEvent("d", null);
        drain();
        // Four kept events (a, b, c, d, with "banned" dropped) at 2 per batch give two uploads of
        // 2.
        assertEquals(Arrays.asList(2, 2), server.uploads);
        assertEquals(Arrays.asList("a", "b", "c", "d"), names());
        for (JSONObject event : server.events) {
            long shift = event.getLong("timestamp") - serverTime;
            assertTrue(shift >= 0 && shift < 60000);
        }
    }

    @Test
    public void trackEventJsonRecordsTheFieldsAndDropsAnEmptyName() throws Exception {
        server = new AnalyticsServer(PORT, ALL_NETWORKS);
        // Calls AnalyticsApi directly, so the module's own checks on event names play no part
        // here.
        AnalyticsApi api = new AnalyticsApi();
        // An empty name is dropped with a log message; only "json" reaches the server.
        api.trackEventJson("", new JSONObject("{\"count\":1}"));
        api.trackEventJson("json", new JSONObject("{\"count\":2}"));
        drain();
        assertEquals(1, server.events.size());
        assertEquals(2, server.events.get(0).getJSONObject("data").getInt("count"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("The eventName is null!")));
    }

    /**
     * Event names in the order the server received them.
     */
    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : server.events) {
            names.add(event.getString("eventName"));
        }
        return names;
    }

    /** As if the app had been closed and opened again: the next call makes a new AnalyticsApi. */
    private void restartApp() throws Exception {
        // handler() reads from the EventManager instance, so the old looper is quit only when an
        // instance exists; the first call of a test has none.
        if (field(EventManager.class, "instance").get(null) != null) {
            // quitSafely lets messages already due finish before the old analytics thread stops.
            handler().getLooper().quitSafely();
        }
        // With both statics null, the next call builds a new AnalyticsApi and EventManager, as at
        // app start.
        field(EventManager.class, "instance").set(null, null);
        field(AnalySDK.class, "api").set(null, null);
        module = new AnalySDKManagerAndroid(new ReactApplicationContext(app));
    }

    /** Waits until the analytics thread has done all that it was given. */
    private void drain() throws Exception {
        // Runs on this thread every task now queued on the analytics looper, including any that
        // the tasks themselves post.
        shadowOf(handler().getLooper()).idle();
    }

    private Handler handler() throws Exception {
        // The private handler of the current EventManager instance, read by reflection.
        return (Handler) field(EventManager.class, "handler").get(field(EventManager.class, "instance").get(null));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds fields of the named class only, not of its superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
