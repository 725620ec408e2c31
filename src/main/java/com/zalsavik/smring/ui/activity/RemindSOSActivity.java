/*
 * Screen for the emergency (SOS) reminder of the connected device, with a contact number, a
 * message and a power toggle. onResume opens the SmartDeviceManager, shows or hides the isConnect
 * view by connection state, registers this as a SmartRemindModule callback and requests the
 * emergency config. The reply in onConfigsReceivedFromDevice stores the raw value and turns the
 * toggle on or off. pushEmergencyConfig sends that stored value back with only Power taken from
 * the toggle. The SOS checkbox sends added or removed notifications, a contact picker fills the
 * number field, and onCreate loads the EmergencyInfo row, creating an empty one first if none
 * exists.
 */
package com.zalsavik.smring.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;
import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.ModuleException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;
import com.zalsavik.smartdeviceapi.module.SmartRemindCallBack;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule.EmergencyConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.dao.EmergencyDao;
import com.zalsavik.smring.util.FileUtils;
import com.zalsavik.smring.util.ToastUtils;
import com.zalsavik.smring.beans.EmergencyInfo;
import com.zalsavik.smring.ui.custom.ClearEditText;

import java.util.List;

/**
 * 添加一键紧急联系人Activity
 * 
 * 
 */
public class RemindSOSActivity extends BaseActivity implements
                                                    View.OnClickListener,
                                                    CompoundButton.OnCheckedChangeListener,
                                                    SmartRemindCallBack {

    static final String TAG = RemindSOSActivity.class.getSimpleName();

    /**
     * Overwritten on each onResume registration; onDestroy unregisters whatever id it holds then.
     */
    private int callbackId;
    private SmartDeviceManager deviceManager;
    private SmartRemindModule remindModule;
    
    /**
     * 联系人号码
     */
    private ClearEditText contactNumberView;
    String contactNumber;
    
    /**
     * 预定义信息
     */
    private ClearEditText messageView;
    String contactMessage;

    EmergencyInfo emergencyInfo;
    EmergencyDao emergencyDao;
    /**
     * Raw config from the last onConfigsReceivedFromDevice call, of any type; 0 until a reply
     * arrives.
     */
    private long configValue;
    /**
     * Set in onCreate; onCheckedChanged uses it to get the module when onResume has not set it
     * yet.
     */
    private Context context;
    
    private CheckBox sosCheckBox;
    
    /**
     * 输入号码监听
     */
    TextWatcher numberWatcher = new NumberWatcher(this);
    
    /**
     * 输入消息内容监听
     */
    TextWatcher messageWatcher = new MessageWatcher(this);
    
    /**
     * Rebuilds the emergency config from the last value received from the device. Only Power is
     * replaced with the toggle state before the config is sent back. Errors are only
     * printed.
     */
    final void pushEmergencyConfig() {
        // The long is cast to int before parsing, so only its low 32 bits are used.
        SmartRemindModule.EmergencyConfig servConfig = SmartRemindModule.EmergencyConfig.buid((int) configValue);
        try {
            servConfig.Power = getToggleView().isChecked();
            // MASK_POWER goes with the converted value, while the other fields carry what the
            // device last reported.
            remindModule.setConfigs(SmartRemindModule.TYPE_TAG_EMERGENCY, servConfig.convert(), EmergencyConfig.MASK_POWER,
                    false);
            Log.d(TAG, "setvalue setConfigs===========:" + servConfig.toString());
        } catch (ModuleException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_sos;
    }

    @Override
    public void initViews() {
        setTitle(R.string.remind_sos);
        setDisplayMode(0);
        contactNumberView = (ClearEditText) findViewById(R.id.sos_contacts_clearedit_num);
        messageView = (ClearEditText) findViewById(R.id.sos_contacts_clearedit_message);
        sosCheckBox = (CheckBox) findViewById(R.id.sos_check);
        showConnectedState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result is read as a contact pick.
        if (resultCode == Activity.RESULT_OK) {
            List<String> numbers = FileUtils.getContactNumbers(this, data.getData());
            // When the contact has several numbers the first is used; an empty list leaves the
            // field unchanged.
            if(numbers.size() >= 1) {
                contactNumberView.setText(numbers.get(0));
            }
        }
    }

    @Override
    public void onBatteryChargeStateReceived(byte chargeState) {

    }

    @Override
    public void onBatteryValueReceived(int batteryValue) {

    }

    @Override
    public void onBonded(String deviceName) {

    }

    @Override
    public void onBondingRequired() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox can change before onResume has set the module, so it is fetched here with
        // the context saved in onCreate.
        if (remindModule == null) {
            try {
                remindModule = SmartRemindModule.getInstance(context);
            } catch (SmartDeviceApiException e) {
                e.printStackTrace();
            }
        }
        // Checking sends an added notification for the emergency type and unchecking sends a
        // removed one; failures are only printed.
        if (isChecked) {
            try {
                remindModule.handlerNotification(SmartRemindModule.TYPE_TAG_EMERGENCY, SmartRemindModule.Data.COMMAND_ID_NTF_ADDED);
            } catch (ModuleException e) {
                e.printStackTrace();
            }

        } else {
            try {
                remindModule.handlerNotification(SmartRemindModule.TYPE_TAG_EMERGENCY, SmartRemindModule.Data.COMMAND_ID_NTF_REMOVED);
            } catch (ModuleException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sos_contacts_iv:
                // Picks a contact; the result returns in onActivityResult with request code 0.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // When no app can handle the pick, a toast is shown instead of starting it.
                if(FileUtils.isIntentResolvable(this, intent)) {
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.show(this, getString(R.string.system_no_exist_app), 1000);
                }
                break;
        }
    }

    @Override
    public void onConfigsReceivedFromDevice(byte type, long config) {
        Log.d(TAG, "onConfigsReceivedFromDevice type: " + type + " config: " + config);
        EmergencyConfig emergencyConfig;
        showConnectedState();
        // Stored for every type, so pushEmergencyConfig reuses the latest received value and
        // changes only Power.
        configValue = config;
        // Only the emergency type moves the toggle. Other types are logged and stored but leave
        // the views unchanged.
        switch (type) {
            case SmartRemindModule.TYPE_TAG_EMERGENCY:
                // Same int cast as in pushEmergencyConfig; Power alone decides between turnOn and
                // turnOff.
                emergencyConfig = EmergencyConfig.buid((int) config);
                Log.d(TAG,"emergencyConfig:" + emergencyConfig.toString());
                if(emergencyConfig.Power){
                    Log.d(TAG, "setToggleOn()---********---"+emergencyConfig.Power);
                    getToggleView().turnOn();
                }else{
                    Log.d(TAG, "setToggleOff()---********---"+emergencyConfig.Power);
                    getToggleView().turnOff();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before the checkbox listener is attached, since onCheckedChanged reads it.
        context = RemindSOSActivity.this;
        
        // Relies on contactNumberView, messageView and sosCheckBox already having been set by
        // initViews at this point.
        contactNumberView.addTextChangedListener(numberWatcher);
        messageView.addTextChangedListener(messageWatcher);
        
        sosCheckBox.setOnCheckedChangeListener(this);
        
        emergencyDao = new EmergencyDao(getHelper());
        emergencyInfo = emergencyDao.getEmergencyInfo();
        // When no row is stored, an empty EmergencyInfo is saved and read back, so emergencyInfo
        // always comes from the stored row.
        if(emergencyInfo == null) {
            emergencyDao.saveEmergencyInfo(new EmergencyInfo());
            emergencyInfo = emergencyDao.getEmergencyInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters the id from the latest onResume; any exception is printed and ignored.
            remindModule.unregisterCallBack(callbackId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceConnected() {
        Log.d(TAG, "onDeviceConnected");
        // Hides the not-connected notice and applies the connected state; onDeviceDisconnected
        // does the reverse.
        findViewById(R.id.isConnect).setVisibility(View.GONE);
        showConnectedState();
    }

    @Override
    public void onDeviceDisconnected() {
        Log.d(TAG, "onDeviceDisconnected");
        findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
        showDisconnectedState();
    }

    @Override
    public void onDeviceNotSupported() {

    }

    @Override
    public void onDeviceScanFailed(String errMsg) {

    }

    @Override
    public void onDeviceScaned(List<DeviceResult> devices) {

    }

    @Override
    public void onError(String msg, int errorCode) {
        Log.d(TAG, "onError message:" + msg + ", errorCode:" + errorCode);
    }

    @Override
    public void onLinklossOccur() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The state is checked on each resume, so the notice reflects a connection change made
            // while the screen was paused.
            deviceManager = SmartDeviceManager.openSmartDeviceManager();
            if (BluetoothProfile.STATE_CONNECTED == deviceManager.getConnectState()) {
                findViewById(R.id.isConnect).setVisibility(View.GONE);
            } else {
                findViewById(R.id.isConnect).setVisibility(View.VISIBLE);
            }
            remindModule = SmartRemindModule.getInstance(this);
            callbackId = remindModule.registerCallBack(this);
            // Requests the emergency config. The reply arrives in onConfigsReceivedFromDevice, which
            // sets the toggle to match.
            remindModule.getConfigs(SmartRemindModule.TYPE_TAG_EMERGENCY);
            // The toggle listener is installed only after the config request has been sent.
            setOnToggleListener(new ConfigCallback(this));
        } catch (SmartDeviceApiException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServicesDiscovered(boolean supportedNewServices) {
        Log.d(TAG, "onServicesDiscovered:" + supportedNewServices);
    }
}
