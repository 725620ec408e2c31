/*
 * Main-thread Handler that drives the OTA screen through four message codes. Code 0 marks the
 * update as in progress and restarts the activity's timeout. Code 1 shows the update-failed state
 * with a retry button. msgUpdateDone returns to HomeActivity, and msgConnectFailed shows the
 * connect-failed state with a reconnect button. Code 1 and msgConnectFailed set the result to
 * RESULT_OK, while code 0 sets RESULT_CANCELED.
 */
package com.zalsavik.smring.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zalsavik.smring.R;

/**
 * 处理OTA相关信息的Handler
 */

class OtaHandler extends Handler {

    final OTAUpdateActivity activity;

    OtaHandler(final OTAUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A progress of 0 is replaced by 100 so the bar shows full; any other value is
                // left as it is.
                if (activity.progressView.getProgress() == 0) {
                    activity.updateProgress(100);
                }
                activity.setResult(Activity.RESULT_CANCELED);
                activity.progressView.setUpdateFailed(false);
                // The pending timeout is removed before it is posted again, so repeated code 0
                // messages restart the timeoutMs countdown instead of queuing several timeouts.
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                activity.isUpdating = true;
                activity.handler.postDelayed(activity.timeoutRunnable, OTAUpdateActivity.timeoutMs);
                break;
            case 1:
                // 升级失败
                activity.setResult(Activity.RESULT_OK);
                activity.progressView.setUpdateFailed(true);
                activity.descText.setText(R.string.ota_update_desc);
                activity.updateAgainButton.setText(R.string.ota_fail_again_update);
                // The two failure states keep the buttons mutually exclusive: each shows one
                // button and hides the other.
                activity.updateAgainButton.setVisibility(View.VISIBLE);
                activity.connectAgainButton.setVisibility(View.GONE);
                break;
            // msgUpdateDone: the ring is certified, sent by OtaConnectRunnable. HomeActivity is
            // reused through CLEAR_TOP and SINGLE_TOP.
            case OTAUpdateActivity.msgUpdateDone:
                Log.d(OTAUpdateActivity.TAG, "Connect Succeeded, Go to Home Page.");
                activity.progressView.setConnectFailed(false);
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("NewVersionPath","OTA_CONNECT_FAILED");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // Clearing all callbacks and messages before finish drops any pending timeout, so
                // nothing runs against the finished activity.
                removeCallbacksAndMessages(null);
                activity.finish();
                break;
            // msgConnectFailed: the ring is not certified. It offers to reconnect instead
            // of updating again.
            case OTAUpdateActivity.msgConnectFailed:
                Log.d(OTAUpdateActivity.TAG, "Connect Failed.");
                activity.setResult(Activity.RESULT_OK);
                activity.progressView.setConnectFailed(true);
                activity.descText.setText(R.string.ota_update_success_and_connect_fail);
                activity.connectAgainButton.setText(R.string.start_connect);
                activity.connectAgainButton.setVisibility(View.VISIBLE);
                activity.updateAgainButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
