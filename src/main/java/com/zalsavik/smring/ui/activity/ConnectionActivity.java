/*
 * Waiting screen while the app connects to the stored device. onResume either reports an already
 * certified device to the handler at once, or starts a connection and posts a 30-second timeout
 * task. The certified receiver is registered in initViews and unregistered in onDestroy, so it
 * listens for the whole life of the activity, not only while resumed. The unbind button tears down
 * the connection and returns to the welcome screen.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.ui.custom.RippleView;
import com.zalsavik.smring.util.DeviceUtils;

@SuppressLint("HandlerLeak")
public class ConnectionActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = ConnectionActivity.class.getSimpleName();
    /**
     * 30 * 1000 = 30000 ms before retryRunnable runs.
     */
    private final int timeoutMillis = 30 * 1000;
    /**
     * Handler message codes; onResume sends STATE_CONNECTED when the device is already certified.
     */
    private final int STATE_CONNECTED = 0;
    private final int STATE_WAITING = 1;
    private Context context;
    private RippleView rippleLarge;
    private RippleView rippleSmall;
    private CustomAlertDialog bluetoothDialog = null;
    SmartRingManager ringManager;

    @SuppressLint("HandlerLeak")
    Handler handler = new ConnectionHandler(this);

    private Runnable retryRunnable = new ConnectionTimeoutTask(this);

    private BroadcastReceiver receiver = new ConnectionStateReceiver(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_connection;
    }

    @Override
    public void initViews() {
        context = this;
        if (ringManager == null) {
            ringManager = SmartRingManager.getInstance(ConnectionActivity.this);
        }
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/astera.ttf");
        TextView connectTitle = (TextView) findViewById(R.id.connect_header);
        connectTitle.getPaint().setTypeface(typeFace);

        findViewById(R.id.unbind).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(this.receiver, intentFilter);

        rippleLarge = (RippleView) findViewById(R.id.ripple);
        rippleSmall = (RippleView) findViewById(R.id.ripple_small);
        rippleLarge.startRipple();
        rippleSmall.startRipple();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unbind:
                // Disconnects only when connected, then clears every pending handler message and
                // the timeout task, so none of them runs after unbinding.
                if (ringManager.isConnected()) {
                    ringManager.disconnectDevice();
                }

                handler.removeCallbacksAndMessages(null);

                // Moves to the welcome screen only if unbonding succeeds; on failure the user
                // stays here.
                boolean unbinded = ringManager.unbondDevice();
                if (unbinded) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Stops both ripple animations and unregisters the receiver registered in initViews before
        // the base class tears down.
        rippleLarge.stopRipple();
        rippleSmall.stopRipple();
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When Bluetooth is off a dialog is shown, but the certification check and connect attempt
        // below still run.
        if (!DeviceUtils.isBluetoothEnabled()) {
            DeviceUtils.showBluetoothDialog(context, bluetoothDialog);
        }

        if (ringManager.isCertified()) {
            Log.i(ConnectionActivity.TAG, "Device adready Certified.");
            handler.sendEmptyMessage(STATE_CONNECTED);
        } else {
            Log.i(ConnectionActivity.TAG, "Waitting for Device.");
            // Removing the earlier timeout first keeps repeated resumes from stacking several
            // pending timeouts.
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, timeoutMillis);

            final String address = SmartRing.getInstance(context).getAddress();
            ringManager.connectDevice(address, false);
        }
    }
}
