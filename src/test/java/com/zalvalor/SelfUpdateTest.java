/*
 * Drives the update flow through MainActivity and SelfUpdateSDKManagerAndroid against the shared
 * TMSelfUpdateManager, whose offerUpdate gives the result that the next check reports. UI checks
 * idle the main looper so that posted work runs, then find dialogs and their views by text. Bridge
 * checks read what was emitted from ShadowArguments.events. Each test starts from a freshly set-up
 * activity, a destroyed SDK, cleared events and a new module.
 */
package com.zalvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.soloader.SoLoader;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.zalvalor.sdk.SelfUpdateSDKManagerAndroid;
import com.zalvalor.view.SelfDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The update check with its dialog, and the update SDK's calls and events for JavaScript. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class SelfUpdateTest {
    private final TMSelfUpdateManager sdk = TMSelfUpdateManager.getInstance();
    private MainActivity activity;
    private SelfUpdateSDKManagerAndroid module;

    @Before
    public void start() {
        SoLoader.setInTestMode();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk.destroy();
        ReactApplicationContext reactContext = ShadowArguments.reactContext(activity.getApplication());
        // Gives the context a current activity, as a resumed host would have.
        reactContext.onHostResume(activity);
        module = new SelfUpdateSDKManagerAndroid(reactContext);
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForAnUpdate() throws InterruptedException {
        activity.checkUpdateVersion(null);
        assertNull(ShadowDialog.getLatestDialog());

        // The last test's bridge event shows that the second to fifth values arrive as
        // updateMethod, newApkSize, patchSize and newFeature.
        sdk.offerUpdate(new TMSelfUpdateUpdateInfo(0, 1, 5767168, 0, "Faster charts"));
        // Called from another thread, as native modules are, and then joined; idling the main
        // looper afterwards runs what that thread posted, which shows the dialog.
        Thread nativeModules = new Thread(module::checkSelfUpdate);
        nativeModules.start();
        nativeModules.join();
        shadowOf(Looper.getMainLooper()).idle();
        SelfDialog dialog = (SelfDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, "更新提示") != null && text(dialog, "Faster charts") != null);
        text(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());

        activity.checkUpdateVersion(null);
        dialog = (SelfDialog) ShadowDialog.getLatestDialog();
        // 5767168 / 1024 / 1024 = 5.5, which appears as "5.50M" in the button label.
        text(dialog, "更新(5.50M）").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("等待中"));
        // The progress dialog replaces the update dialog as the latest one and starts at 0%.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("更新中 ： 0%", shadowOf(progress).getTitle().toString());
    }

    @Test
    public void updateCheckToastsAnUpdateWithoutMobileDataAndAFailedCheck() {
        // With update method 2 the check is expected to toast and still show the dialog.
        sdk.offerUpdate(new TMSelfUpdateUpdateInfo(0, 2, 1024, 0, "Smaller"));
        activity.checkUpdateVersion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("有免流量更新"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With -1 as the first value the check is expected to fail and toast.
        sdk.offerUpdate(new TMSelfUpdateUpdateInfo(-1, 0, 0, 0, null));
        activity.checkUpdateVersion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("检查更新失败"));
    }

    @Test
    public void javaScriptCallsReachTheSdkAndItsCallbacksReachJavaScript() throws Exception {
        TMSelfUpdateUpdateInfo info = new TMSelfUpdateUpdateInfo(0, 1, 2048, 512, "Notes");
        info.versionname = "2.0";
        info.versioncode = 20;
        sdk.offerUpdate(info);
        // A check started on the SDK itself still reaches JavaScript as an event.
        sdk.checkSelfUpdate();
        ReadableMap update = ShadowArguments.event("onUpdateInfoReceived");
        assertEquals(1, update.getInt("updateMethod"));
        assertEquals(2048, update.getDouble("newApkSize"), 0);
        assertEquals(512, update.getDouble("patchSize"), 0);
        assertEquals("Notes", update.getString("newFeature"));
        assertEquals("2.0", update.getString("versionname"));
        assertEquals(20, update.getInt("versioncode"));

        module.startSelfUpdate(false);
        assertEquals(TMSelfUpdateManager.STATE_WAITING, ShadowArguments.event("onDownloadAppStateChanged").getInt("state"));
        // The progress total is the new APK size from the offered update.
        assertEquals(2048, ShadowArguments.event("onDownloadAppProgressChanged").getDouble("totalDataLen"), 0);

        module.startPreDownloadYYB(true);
        assertEquals(TMSelfUpdateManager.STATE_WAITING, ShadowArguments.event("onDownloadYYBStateChanged").getInt("state"));
        assertEquals(0, ShadowArguments.event("onDownloadYYBProgressChanged").getDouble("receiveDataLen"), 0);
        // Cancelling reports state PAUSED, and checkYYBDownloaded later reports the same state.
        module.cancelYYBDownload();
        assertEquals(TMSelfUpdateManager.STATE_PAUSED, ShadowArguments.event("onDownloadYYBStateChanged").getInt("state"));
        module.switchLog(true);
        module.checkYYBDownloaded();
        assertEquals(TMSelfUpdateManager.STATE_PAUSED, ShadowArguments.event("onCheckDownloadYYBState").getInt("state"));
        // switchLog(true) turns on logging, which Robolectric's ShadowLog records under the tag
        // "TMSelfUpdate".
        assertTrue(ShadowLog.getLogsForTag("TMSelfUpdate").size() > 0);
        // call returns null for any method that the bridge treats as async, so getting a real
        // value here also shows that checkYYBInstallState is a synchronous method.
        assertEquals(TMSelfUpdateManager.YYB_NOT_INSTALLED, ShadowArguments.call(module, "checkYYBInstallState"));

        module.destroy();
        // Cleared after destroy so that the emptiness check sees only what follows: nothing
        // reaches JavaScript once the module is destroyed.
        ShadowArguments.events.clear();
        module.checkYYBDownloaded();
        assertTrue(ShadowArguments.events.isEmpty());
    }

    /**
     * Searches the dialog's whole window, decor included, for a TextView with exactly that text;
     * buttons match too, since Button extends TextView.
     */
    private static TextView text(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in pre-order: returns the first match, checking the view itself before its
     * children, or null if there is none.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
