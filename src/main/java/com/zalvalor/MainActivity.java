/*
 * Hosts the React Native root component "DTS", starts JPushInterface in onCreate and passes pause
 * and resume on to it. checkUpdateVersion registers listeners with TMSelfUpdateManager and starts
 * an update check. Toasts, the update prompt and the progress dialog are all routed to the main
 * thread. An update found with method 1 or 2 opens a SelfDialog whose confirm button starts the
 * self-update. Progress callbacks drive a single shared ProgressDialog, which the state callbacks
 * dismiss.
 */
package com.zalvalor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.ReactActivity;
import com.zalvalor.util.CommonUtils;
import com.zalvalor.view.SelfDialog;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class MainActivity extends ReactActivity {

    /**
     * Holds the update prompt on screen now; each new prompt dismisses the old one and replaces
     * it.
     */
    private SelfDialog selfDialog;
    /**
     * Created on the first progress callback and reused for all later ones; dismiss calls do
     * nothing until then.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "DTS";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.init(this);//initialise jpush
    }

    /**
     * Each call builds new listeners and runs init again before checkSelfUpdate, because init is
     * where the listeners are handed to the manager; the View parameter is not used.
     */
    public void checkUpdateVersion(View view) {
        ITMSelfUpdateListener mListener = new ITMSelfUpdateListener() {
            @Override
            public void onDownloadAppStateChanged(int state, final int errorCode, String errorMsg) {
                // Only state 2 leaves the progress dialog up. Every other listed state shows a
                // toast and dismisses the dialog, and unlisted states are ignored.
                switch (state) {
                    case 1:
                        showToast("等待中");
                        dismissProgressDialog();
                        break;
                    case 2:
                        showToast("下载中");
                        break;
                    case 3:
                        showToast("下载暂停");
                        dismissProgressDialog();
                        break;
                    case 4:
                        showToast("下载成功");
                        dismissProgressDialog();
                        break;
                    case 5:
                        showToast("下载失败，errorCode : " + errorCode + " errorMsg : " + errorMsg);
                        dismissProgressDialog();
                        break;
                    case 100:
                        showToast("自更新任务成功");
                        dismissProgressDialog();
                        break;
                    case 102:
                        showToast("自更新任务失败");
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDownloadAppProgressChanged(final long receiveDataLen, final long totalDataLen) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 100L makes the product a long, so large byte counts don't overflow int
                        // before the division. For example, 512 of 2048 bytes gives 51200 / 2048 =
                        // 25.0, shown as 25%.
                        final int progress = (int) ((double) (100L * receiveDataLen) / totalDataLen);
                        showProgressDialog("更新中 ： " + progress + "%");
                    }
                });

            }

            @Override
            public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
                // A null result is ignored without any message, while a non-zero status is
                // reported to the user as a failed check.
                if (tmSelfUpdateUpdateInfo != null) {
                    System.out.println("检测更新结果:" + tmSelfUpdateUpdateInfo.getStatus());
                    if (tmSelfUpdateUpdateInfo.getStatus() == 0) {
                        final int upCode = tmSelfUpdateUpdateInfo.getUpdateMethod();
                        System.out.println("更新包情况结果：" + upCode);
                        // Method 0 and unknown methods do nothing. Methods 1 and 2 open the same
                        // prompt, and 2 shows a toast first.
                        switch (upCode) {
                            case 0:
                                //无更新
                                break;
                            case 1:
                                //普通更新
                                showNormalUpdateDialog(tmSelfUpdateUpdateInfo);
                                break;
                            case 2:
                                //免流量更新
                                showToast("有免流量更新");
                                showNormalUpdateDialog(tmSelfUpdateUpdateInfo);
                                break;
                            default:
                                break;
                        }
                    } else {
                        //检测更新失败
                        showToast("检查更新失败");
                    }
                }
            }
        };
        YYBDownloadListener yybDownloadListener = new YYBDownloadListener() {
            @Override
            public void onDownloadYYBStateChanged(String s, int state, int errorCode, String errorMsg) {

            }

            @Override
            public void onDownloadYYBProgressChanged(String s, long receiveDataLen, long totalDataLen) {

            }

            @Override
            public void onCheckDownloadYYBState(String s, int state, long receiveDataLen, long totalDataLen) {

            }
        };

        // The second argument is the app identifier given to init; the last argument is passed as
        // null.
        TMSelfUpdateManager.getInstance().init(getApplicationContext(), "52626641", mListener, yybDownloadListener, null);
        TMSelfUpdateManager.getInstance().checkSelfUpdate();

    }


    public void showToast(final String toast) {

        // Posting to a Handler on the main looper lets showToast be called from any thread, since
        // a Toast must be shown from a thread with a Looper.
        new Handler(this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void showNormalUpdateDialog(final TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {

        // The update SDK may deliver its result off the UI thread, so the dialog is built and shown
        // on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing before replacing keeps at most one update prompt on screen when
                // results arrive more than once.
                if (selfDialog != null) {
                    selfDialog.dismiss();
                }
                selfDialog = new SelfDialog(MainActivity.this);
                selfDialog.setTitle("更新提示");
                selfDialog.setMessage(tmSelfUpdateUpdateInfo.getNewFeature()); //包更新内容
                // The confirm label embeds the new APK size as formatted by CommonUtils.k2m.
                selfDialog.setYesOnclickListener("更新(" + CommonUtils.k2m(tmSelfUpdateUpdateInfo.getNewApkSize()) + "）", new SelfDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Starts the self-update through the same manager instance that init
                        // configured, then closes the prompt.
                        TMSelfUpdateManager.getInstance().startSelfUpdate(false);
                        selfDialog.dismiss();
                    }
                });
                selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();
            }
        });
    }

    private void showProgressDialog(final String title) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reusing the one dialog means each progress callback only updates its title
                // instead of stacking new dialogs.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(MainActivity.this);
                }
                mProgressDialog.setTitle(title);
                mProgressDialog.show();
            }
        });
    }

    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers state callbacks that arrive before any progress event has
                // created the dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The JPush pause and resume calls are paired with the activity lifecycle, each made after
        // the super call.
        JPushInterface.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
