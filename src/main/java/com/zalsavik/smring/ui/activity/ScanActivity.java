/*
 * Runs the ring pairing screen. It starts a Bluetooth scan, picks a ring from the results, asks
 * SmartRingManager to connect, and on failure moves to the fail or welcome screen. Progress lives
 * in the state field, which the handler, the scan callback and the timeout runnables all read and
 * write. Every scheduling step first clears everything pending on the one Handler, so only the
 * latest watchdog or step message can fire. A ring not found before scanDeadline gets one rescan;
 * otherwise the screen unbonds, disconnects and returns to WelcomeActivity.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavik.smartdeviceapi.callback.ListCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.util.ScanDevice;
import com.zalsavik.smring.R;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.service.SmartRingService;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.ui.custom.RippleView;
import com.zalsavik.smring.util.DeviceUtils;

import java.util.List;

public class ScanActivity extends BaseActivity implements View.OnClickListener, ListCallback {
    private final String tag = ScanActivity.class.getName();

    SmartDeviceManager deviceApi;
    SmartRingManager bondManager;

    Context context;

    /**
     * scanTimeoutMillis sets scanDeadline, the window in which a rescan is allowed.
     * retryDelayMillis times both the first scan's watchdog and the connect watchdog.
     * scanDurationMillis is the length of each scan, and a rescan's watchdog fires 200 ms after it
     * ends.
     */
    private final int scanTimeoutMillis = 40 * 1000;
    private final int connectTimeoutMillis = 10 * 1000;
    private final int retryDelayMillis = 20 * 1000;
    private final int scanDurationMillis = 5000;

    /**
     * Set once in initDeviceApi to 40 s after creation. For example, a scan reported as not found
     * 20 s in still has 20 s left, so it can rescan.
     */
    long scanDeadline;

    RippleView rippleLarge;
    RippleView rippleSmall;

    private ScanDevice scannedDevice;

    private TextView titleText;

    private RelativeLayout bondingLayout;

    /**
     * These are the handler message codes: stepNone fails the bond, stepOne rescans, and stepTwo
     * either rescans or gives up.
     */
    private final int stepNone = 0;
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;

    /**
     * retryCount caps rescans at one. stepTwo increments it right after queueing stepOne, so it is
     * already 1 when that rescan's own stepTwo arrives.
     */
    int retryCount = 0;
    int connectCount = 0;

    DeviceState state = DeviceState.ST_INIT;

    CustomAlertDialog alertDialog = null;
    Intent intent;

    //used to monitor the Bluetooth state.
    private BluetoothStateReceiver bluetoothStateReceiver;

    // The receivers' codes (1 and 2 fail, 3 certified) are ScanHandler's.
    ScanHandler scanHandler = new ScanHandler(this);


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Timeout handling: any pending state is marked as failed, then a toast is shown and
            // ConnectFailActivity opens in place of this screen.
            case stepNone:
                // Watching dog
                if (state == DeviceState.ST_SCANING) {
                    state = DeviceState.ST_SCAN_NOT_FOUND;
                }
                if (state == DeviceState.ST_WAITING_DEVICE) {
                    // Not found device
                    state = DeviceState.ST_BOND_TIMEOUT;
                }
                if (state == DeviceState.ST_PAIRING) {
                    // not completed
                    state = DeviceState.ST_BOND_TIMEOUT;
                }
                Toast.makeText(ScanActivity.this, getResources().getString(R.string.binding_fail_tip), Toast.LENGTH_SHORT)
                        .show();
                intent = new Intent();
                intent.setClass(ScanActivity.this, ConnectFailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case stepOne:
                // Retry
                Log.i(tag, "IN stepOne..");
                try {
                    rippleLarge.startRipple();
                    rippleSmall.startRipple();
                    // If startScan throws, the ripples keep running and stepTwo runs at once.
                    // state keeps its earlier value and retryCount is already 1, so that stepTwo
                    // gives up.
                    deviceApi.startScan(ScanActivity.this, scanDurationMillis);
                    state = DeviceState.ST_SCANING;
                } catch (SmartDeviceException e) {
                    e.printStackTrace();
                    sendStepMessage(stepTwo);
                    return;
                }
                // Any older watchdog is dropped before this one is armed. This one stops the
                // rescan and sends stepTwo 5200 ms later, 200 ms after the scan should end.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(tag, "Watch dog for B04.");
                        try {
                            deviceApi.stopScan();
                        } catch (SmartDeviceException e) {
                            e.printStackTrace();
                        }
                        sendStepMessage(stepTwo);
                    }
                }, scanDurationMillis + 200);
                break;

            case stepTwo:
                // Stop, unbond and return to the welcome screen
                if (state == DeviceState.ST_SCAN_NOT_FOUND) {
                    if (scanDeadline > System.currentTimeMillis()) {
                        if (retryCount < 1) {
                            sendStepMessage(stepOne);
                            retryCount++;
                            Log.d(tag, "Try Scan Again, Retry Count:" + retryCount);
                            return;
                        }
                    }
                }

                try {
                    deviceApi.stopScan();
                } catch (SmartDeviceException e) {
                    e.printStackTrace();
                }

                // Both unbond and disconnect run on every give-up path. Clearing the handler keeps
                // later timers from firing on the finished activity.
                bondManager.unbondDevice();
                bondManager.disconnectDevice();

                handler.removeCallbacksAndMessages(null);
                intent = new Intent();
                intent.setClass(ScanActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    };

    private void initDeviceApi() {
        // The deadline counts from creation, not from the first scan. If either getInstance
        // throws, the exception is only printed.
        scanDeadline = System.currentTimeMillis() + scanTimeoutMillis;
        try {
            deviceApi = SmartDeviceManager.getInstance();
            bondManager = SmartRingManager.getInstance(this);
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }
    }

    /**
     * This acts only in ST_SCAN_CONPLETED. If connectDevice returns false, the state does not
     * become ST_WAITING_DEVICE. A connect that failed or timed out counts as the ring not found and
     * goes through stepTwo, which rescans at most once.
     */
    final void tryConnectDevice() {
        String mac_address = scannedDevice.getAddress();

        Log.d(tag, "Try Connect Device : " + mac_address);
        if (state == DeviceState.ST_SCAN_CONPLETED) {
            if (bondManager.connectDevice(mac_address, false)) {
                state = DeviceState.ST_WAITING_DEVICE;
            }

            handler.removeCallbacksAndMessages(null);
            // The connect watchdog replaces all pending handler work. After 20 s it acts only if
            // state is still waiting or completed; if anything has moved state to another value,
            // it does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == DeviceState.ST_WAITING_DEVICE || state == DeviceState.ST_SCAN_CONPLETED) { // Not Found device
                        Log.e(tag, "Connect Timeout,Disconnect.");
                        bondManager.disconnectDevice();
                        state = DeviceState.ST_SCAN_NOT_FOUND;
                        sendStepMessage(stepTwo);
                    }
                }
            }, retryDelayMillis);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    /**
     * The state is set to completed before the list is checked. An empty or null list marks the
     * ring as not found and goes through stepTwo, which rescans at most once.
     */
    @Override
    public void onDevicesFound(List<ScanDevice> list) {
        Log.i(tag, "onDeviceScaned");
        state = DeviceState.ST_SCAN_CONPLETED;

        if (list == null || list.size() == 0) {
            Log.e(tag, "No device be founded.");
            state = DeviceState.ST_SCAN_NOT_FOUND;
            sendStepMessage(stepTwo);
        } else {
            Log.i(tag, "DeviceNum : " + list.size());
            // Logs each reported address with its RSSI before a ring is chosen.
            for (int i = 0; i < list.size(); i++)
            {
                Log.i(tag, list.get(i).getAddress());
                Log.i(tag, "" + list.get(i).getRssi());
            }
            // The ring the intent names, else the first entry in the order the library reports. The
            // scan's watchdog is dropped; the connect attempt is made 2 s later and arms its own.
            scannedDevice = list.get(0);
            // With no such extra, wanted is null and equals never matches, so the first entry is
            // used. The loop does not stop at a match, so the last entry with that address is the
            // one kept.
            String wanted = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
            for (ScanDevice device : list) {
                if (device.getAddress().equals(wanted)) {
                    scannedDevice = device;
                }
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryConnectDevice();
                }
            }, 2000);
        }
    }

    protected void sendStepMessage(int what) {
        // Clearing first cancels every pending runnable and message, including watchdogs, so a
        // step sent here replaces any timer already armed.
        handler.removeCallbacksAndMessages(null);
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    public void initViews() {
        // The font is loaded from assets and set on the title's paint directly.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/astera.ttf");

        ((TextView) findViewById(R.id.scan_title)).getPaint().setTypeface(typeface);

        titleText = (TextView) findViewById(R.id.scan_title);

        findViewById(R.id.cancel).setOnClickListener(this);
        bondingLayout = (RelativeLayout) findViewById(R.id.bonding);

        rippleLarge = (RippleView) findViewById(R.id.bind_ripple);
        rippleSmall = (RippleView) findViewById(R.id.bind_ripple_small);

        rippleLarge.startRipple();
        rippleSmall.startRipple();
    }

    /**
     * Back is swallowed, so the pairing flow can only be left through cancel or a handler step.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            Log.d(tag, "User choose to cancel.");

            try {
                deviceApi.stopScan();
            } catch (SmartDeviceException e) {
                e.printStackTrace();
            }
            bondManager.disconnectDevice();
            // The screen is left only when unbondDevice reports success. Otherwise the scan is
            // stopped and the device disconnected, but the screen stays and its pending timers
            // remain armed.
            if (bondManager.unbondDevice()) {
                handler.removeCallbacksAndMessages(null);
                state = DeviceState.ST_UNBONDED;
                intent = new Intent();
                intent.setClass(ScanActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initDeviceApi();

        // Set here and cleared in onDestroy, so the flag is true while this screen exists.
        SmartRingService.running = true;

        state = DeviceState.ST_INIT;

        // register filter of the system Bluetooth state monitor.
        IntentFilter filterIF = new IntentFilter();
        // System Bluetooth state broadcasts reach BluetoothStateReceiver for as long as this
        // activity lives. Both receivers are unregistered in onDestroy.
        filterIF.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        registerReceiver(bluetoothStateReceiver, filterIF);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        filter.addAction("com.zalsavik.smring.ACTION_SERVICESDISCOVERED");
        filter.addAction("com.zalsavik.smring.ACTION_BONDED");
        registerReceiver(bondReceiver, filter);

        try {
            // If startScan throws, state stays ST_INIT and the 20 s watchdog below still fires. It
            // stops the scan and sends stepTwo, which gives up because state is not
            // ST_SCAN_NOT_FOUND.
            deviceApi.startScan(this, scanDurationMillis);
            state = DeviceState.ST_SCANING;
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }
        handler.removeCallbacksAndMessages(null);
        // The first watchdog waits 20 s, well past the 5 s scan, which gives onDevicesFound time
        // to report. onDevicesFound clears it when results arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(tag, "Watch dog for B04.");
                try {
                    deviceApi.stopScan();
                } catch (SmartDeviceException e) {
                    e.printStackTrace();
                }
                sendStepMessage(stepTwo);
            }
        }, retryDelayMillis);
    }

    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy");
        // One try covers all four calls, so a failure in any of them skips the rest. state and
        // SmartRingService.running are reset after it regardless.
        try {
            rippleLarge.stopRipple();
            rippleSmall.stopRipple();

            unregisterReceiver(bluetoothStateReceiver);
            unregisterReceiver(bondReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = DeviceState.ST_DEINIT;
        SmartRingService.running = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(tag, "onPause");
        // A scan still in progress is left running through the pause. In every other state,
        // stopScan is called and any exception is printed.
        if (state != DeviceState.ST_SCANING) {
            Log.d(tag, "Stop Scan.");
            try {
                deviceApi.stopScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * As a field initializer, the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver bondReceiver = new ScanReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();

        // If Bluetooth is disabled, prompt the user to turn it on.
        if (!DeviceUtils.isBluetoothEnabled()) {
            DeviceUtils.showBluetoothDialog(context, alertDialog);
        }
    }
}
