/*
 * Runs a firmware update on the connected ring and shows its progress. Construction creates the
 * handler, a connect runnable and a receiver. onCreate looks up the device managers, registers
 * this activity as a CommandModule callback, and starts OtaFirmwareTask with the firmware path
 * from the intent. Progress callbacks move the circular progress view, and the finish callback
 * forwards its status code to the handler as a message id. onResume checks Bluetooth and the ring
 * link and registers receivers for Bluetooth state and ring broadcasts; the two buttons retry the
 * update or return to the connection screen.
 */
package com.zalsavik.smring.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smartdeviceapi.protocol.PackedFields;
import com.zalsavik.smring.R;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.ui.custom.TasksCompletedView;
import com.zalsavik.smring.util.DeviceUtils;

public class OTAUpdateActivity extends BaseActivity implements View.OnClickListener, CommandCallback {

    static final String TAG = OTAUpdateActivity.class.getSimpleName();

    TasksCompletedView progressView;
    TextView descText;
    Context context;
    SmartRingManager ringConnection;
    TextView connectAgainButton;
    TextView updateAgainButton;
    private SmartDeviceManager deviceManager;
    /**
     * Id returned by commandModule.register in onCreate; onDestroy passes it back to remove this
     * callback.
     */
    private int listenerId;
    private OtaFirmwareTask updateTask;
    private CustomAlertDialog dialog;
    private BluetoothStateReceiver btStateReceiver;
    /**
     * 30 s, written as 30*1000 ms.
     */
    static final int timeoutMs = 30*1000;
    /**
     * Message ids for the handler; onOtaFinished also posts raw status codes, so a status equal to
     * 11 or 12 arrives as one of these.
     */
    static final int msgUpdateDone = 11;
    static final int msgConnectFailed = 12;
    boolean isUpdating = false;
    private String firmwarePath = null;
    CustomAlertDialog connectDialog = null;
    Handler handler;
    Runnable timeoutRunnable;
    CommandModule commandModule;
    private BroadcastReceiver receiver;

    public OTAUpdateActivity(){
        handler = new OtaHandler(this);
        timeoutRunnable = new OtaConnectRunnable(this);
        receiver = new OtaReceiver(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ota_update;
    }

    @Override
    public void initViews() {
        progressView = (TasksCompletedView)findViewById(R.id.tasks_view);
        descText = (TextView)findViewById(R.id.ota_update_desc);

        connectAgainButton = (TextView)findViewById(R.id.ota_again_connect_btn);
        connectAgainButton.setOnClickListener(this);
        connectAgainButton.setVisibility(View.GONE);

        updateAgainButton = (TextView)findViewById(R.id.ota_again_update_btn);
        updateAgainButton.setOnClickListener(this);
        updateAgainButton.setVisibility(View.GONE);
    }

    void updateProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }

    @Override
    public void onOtaProgress(int percent) {
        progressView.setProgress(percent);
    }
    /**
     * Only progress and finish events are acted on here; the remaining CommandCallback methods are
     * left empty.
     */
    @Override
    public void onSoftwareVersionReceived(String version) {
    }
    @Override
    public void onCertified(String address, byte[] value) {
    }

    /**
     * Logs the status and message, then posts the status as the id of an empty message to the
     * handler.
     */
    @Override
    public void onOtaFinished(int status, String message) {
        Log.i(TAG, "Error info : ["+status+" >> "+message+"]");
        handler.sendEmptyMessage(status);
    }

    @Override
    public void onConnected() {
    }
    @Override
    public void onDisconnected() {
    }
    @Override
    public void onError() {
    }
    @Override
    public void onHardwareVersionReceived(String version) {
    }
    @Override
    public void onBonded(String address, byte[] value) {
    }
    @Override
    public void onUserClickEventReceived(int clickCount) {
    }
    @Override
    public void onServicesDiscovered(boolean discovered) {
    }
    @Override
    public void onRequest(PackedFields pf) {
    }
    @Override
    public void onBatteryChargeStateReceived(byte data) {
    }
    @Override
    public void onBatteryValueReceived(int data) {
    }
    @Override
    public void onBondingRequired() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ota_again_update_btn:
                if(SmartRingManager.getInstance(context).isConnected()==false){
                    dialog = new CustomAlertDialog(context).build();
                    dialog.setTitle(context.getString(R.string.hint));
                    dialog.setMessage(context.getString(R.string.hint_connect_fail));
                    dialog.setPositiveButton(context.getString(R.string.yes), new OtaEmptyClickListener(this));
                    dialog.show();
                } else {
                    updateTask.cancel(true);
                    updateTask = new OtaFirmwareTask(this);
                    updateTask.execute(firmwarePath);
                    progressView.setUpdateFailed(false);
                }

                break;
            case R.id.ota_again_connect_btn:
                // Reconnect: passes the OTA_CONNECT_FAILED marker in the NewVersionPath extra;
                // CLEAR_TOP with SINGLE_TOP reuses an existing ConnectionActivity and closes the
                // activities above it.
                Intent intent = new Intent(this, ConnectionActivity.class);
                intent.putExtra("NewVersionPath", "OTA_CONNECT_FAILED");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lookup failures are only printed, leaving deviceManager or commandModule null; onDestroy
        // checks commandModule before unregistering. The update task starts here, once per
        // creation, not on each resume.
        super.onCreate(savedInstanceState);
        context = this;
        if(ringConnection==null) {
            ringConnection = SmartRingManager.getInstance(this);
        }
        try {
            deviceManager = SmartDeviceManager.getInstance();
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        firmwarePath = intent.getStringExtra("NewVersionPath");

        try {
            commandModule = CommandModule.getInstance(this);
            listenerId = commandModule.register(this);
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        } catch (OtaException e) {
            e.printStackTrace();
        }
        updateTask = new OtaFirmwareTask(this);
        updateTask.execute(firmwarePath);

    }
    @Override
    protected void onDestroy() {
        try {
            if (commandModule != null) {
                commandModule.unregister(listenerId);
            }
        } catch (OtaException e) {
            e.printStackTrace();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, where a fresh BluetoothStateReceiver is made
        // each time.
        unregisterReceiver(btStateReceiver);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Each resume prompts to enable Bluetooth when it is off and posts msgConnectFailed to the
        // handler if the ring is not connected, before registering the two receivers.
        super.onResume();

        if(DeviceUtils.isBluetoothEnabled() == false){
            DeviceUtils.showBluetoothDialog(context, connectDialog);
        }

        if(SmartRingManager.getInstance(context).isConnected() == false){
            handler.sendEmptyMessage(msgConnectFailed);
        }

        IntentFilter btIntentFilter = new IntentFilter();
        btIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        btStateReceiver = new BluetoothStateReceiver(this);
        registerReceiver(btStateReceiver, btIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, intentFilter);
    }
}
