/*
 * Shows the push-reminder settings: the apps whose reminder config is both available and powered
 * on, a swipe menu for removing one, and a switch for the ring's notification power. On each
 * resume it gets the CommandHub, sends command 0, rebuilds the app list from SmartRemindConfig,
 * sets the power switch from the device's RemindConfig, posts message 0 to the handler and
 * registers configReceiver for the disconnect, certified and config-updated broadcasts. onPause
 * unregisters that receiver, so every register is paired with an unregister. Turning the switch
 * sends a RemindConfig value with a condition mask and then command 0. On first launch it shows a
 * one-time tip, and it always asks for the call permission and then the SMS permission, one after
 * the other.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.protocol.RemindConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提醒推送设置页面
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class RemindNoticeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ScrollView notificationScrollView;//通知滚动页面
    final static String TAG = RemindNoticeActivity.class.getSimpleName();
    @SuppressLint("HandlerLeak")
    Handler handler;
    Context context;
    private SwipeMenuListView appListView;
    private com.zalsavik.smartdeviceapi.protocol.CommandHub ringService;
    private com.zalsavik.smring.ui.activity.adapter.base.RemindNoticeCallback adapterListener;
    private CheckBox powerCheckBox;
    private SmartRing smartRing;
    private final int initialState = 0;
    private final int finalState = 2;
    int touchDownX = 0;
    int touchDownY = 0;

    // The handler, receiver and adapter listener are built here, before onCreate runs, so
    // configReceiver already exists when onResume registers it and onPause unregisters it.
    public RemindNoticeActivity() {
        handler = new NoticeHandler(this);
        configReceiver = new NoticeConfigReceiver(this);
        adapterListener = new NoticeAdapterListener(this);
    }

    // removeAppConfig edits this list directly and then calls notifyDataSetChanged on the adapter.
    // initAppList replaces it on every resume.
    List<ApplicationConfig> applicationConfigs;// 已启用推送的App配置列表
    com.zalsavik.smring.ui.activity.adapter.base.RemindNoticeAdapter<ApplicationConfig> applicationAdapter;

    // Removes the entry at position from the shown list and refreshes the adapter. It then
    // switches that app's power off and saves it through SmartRemindConfig, so the app is left out
    // the next time initAppList filters. Example: for the list [A, B, C] and position 1, B is
    // removed, the list becomes [A, C], and B is saved with power false. A position out of range
    // throws IndexOutOfBoundsException. A null entry is still removed from the list but is not
    // saved.
    final void removeAppConfig(final int position) {
        if (applicationConfigs == null) {
            Log.e(TAG, "ApplicationConfigList is null");
            return;
        }
        ApplicationConfig remindNotice = applicationConfigs.get(position);
        applicationConfigs.remove(position);
        applicationAdapter.notifyDataSetChanged();
        if (remindNotice == null) {
            Log.e(TAG, "remindNotice is null");
            return;
        }
        remindNotice.setPower(false);

        SmartRemindConfig.getInstance(context).updateApplicationConfig(remindNotice, true);
    }

    /**
     * 初始化app列表
     */
    private void initAppList() {
        // A new adapter and a new list are built on each call, which happens on each resume, so
        // the screen always starts from the stored config list.
        applicationAdapter = new com.zalsavik.smring.ui.activity.adapter.base.RemindNoticeAdapter<ApplicationConfig>(
                this, adapterListener);
        applicationConfigs = new ArrayList<ApplicationConfig>();
        List<ApplicationConfig> applicationConfigList = SmartRemindConfig
                .getInstance(context).getApplicationConfigList();
        // Keeps only the entries where isAvailable and isPower are both true. For example, an app
        // that is available but powered off is not shown.
        for (int i = 0; i < applicationConfigList.size(); i++) {
            if (applicationConfigList.get(i).isAvailable()
                    && applicationConfigList.get(i).isPower()) {
                applicationConfigs.add(applicationConfigList.get(i));
            }
        }
        Collections.sort(applicationConfigs, new AppConfigComparator(this));
        applicationAdapter.setItems(applicationConfigs);

        // step 1. create a MenuCreator
        NoticeMenuCreator creator = new NoticeMenuCreator(this);
        // set creator
        appListView.setMenuCreator(creator);

        // step 2. listener item click event
        appListView.setOnMenuItemClickListener(new NoticeMenuItemClickListener(
                this));
        // The adapter is attached only after the list is filtered and sorted and the menu creator
        // and listener are set.
        appListView.setAdapter(applicationAdapter);
    }// end initAppList()

    // Reads the notification power from the device config that SmartRemindConfig holds, not from
    // the ring directly. If srconf is null, the switch is left as it is. setChecked fires
    // onCheckedChanged whenever the state really changes, so a refresh that flips the switch also
    // sends that power value back to the ring.
    final void refreshPowerState() {

        RemindConfig srconf = SmartRemindConfig.getInstance(context).getDeviceConfig().getSrconf();
        Log.d(TAG, "Update SmartRemind UI: " + srconf);
        if (null == srconf)
            return;

        if (srconf.notificationPower) {
            Log.d(TAG, "Notification Power：On");
            powerCheckBox.setChecked(srconf.notificationPower);
            powerCheckBox.setText(R.string.on);
            powerCheckBox
                    .setBackgroundResource(R.drawable.remind_circle_white);
        } else {
            Log.d(TAG, "Notification Power：Off");
            powerCheckBox.setChecked(srconf.notificationPower);
            powerCheckBox.setText(R.string.off);
            powerCheckBox
                    .setBackgroundResource(R.drawable.remind_circle_gray);
        }
    }

    // Returns true when CALL_PHONE is already granted or the OS is older than Android M. Otherwise
    // it starts request 111 and returns false, and the answer arrives later in
    // onRequestPermissionsResult.
    private boolean requestCallPermission() {
        boolean callPermission = false;
        // android 6.0以上需动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                callPermission = true;
            } else {
                callPermission = false;
                shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);

                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        111);

            }

        } else {
            callPermission = true;
        }

        return callPermission;

    }

    // A request made while another is pending is cancelled, so SMS (112) is asked here only when
    // call (111) is granted already, else once the call answer arrives.
    private void requestAllPermissions() {
        if (requestCallPermission()) {
            requestSmsPermission();
        }
    }

    // Works the same way for SEND_SMS under request code 112. It is called from
    // requestAllPermissions when the call permission is already held, and from the answer to
    // request 111.
    private boolean requestSmsPermission() {
        boolean smsPermission = false;
        // android 6.0以上需动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                smsPermission = true;
            } else {
                smsPermission = false;
                shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS);

                requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                        112);

            }

        } else {
            smsPermission = true;
        }

        return smsPermission;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_notice;
    }

    // The power switch's text is set to 15 for a Chinese locale and to 20 otherwise.
    @Override
    public void initViews() {
        context = this;
        smartRing = SmartRing.getInstance(this);

        notificationScrollView = (ScrollView) findViewById(R.id.notification);

        findViewById(R.id.add).setOnClickListener(this);

        TextView titleText = ((TextView) findViewById(R.id.header)
                .findViewById(R.id.tv));
        titleText.setText(getResources().getString(R.string.home_bottom_remind));

        findViewById(R.id.add).setOnClickListener(this);

        findViewById(R.id.contacts).setOnClickListener(this);

        powerCheckBox = (CheckBox) findViewById(R.id.cb_remindnotice);

        if (com.zalsavik.smring.util.DeviceUtils.isChineseLocale(this)) {
            powerCheckBox.setTextSize(15);
        } else {
            powerCheckBox.setTextSize(20);
        }
        powerCheckBox.setOnCheckedChangeListener(this);

        appListView = (SwipeMenuListView) findViewById(R.id.remind_swipemenulistview);

        appListView.setOnTouchListener(new NoticeSwipeTouchListener(this));
    }

    // Builds a RemindConfig from 0 with only notificationPower set to the switch's new state. The
    // condition mask has only bit 62 set. The value and the mask are sent with sendLongs, and then
    // command 0 is sent. Any exception is only printed, and the switch is not reverted, so the
    // screen can disagree with the ring after a failed send.
    @Override
    public void onCheckedChanged(CompoundButton caller, boolean isSelected) {
        com.zalsavik.smartdeviceapi.protocol.RemindConfig remindCfg;

        long condition = 0;
        int id = caller.getId();


        switch (id) {
            case R.id.cb_remindnotice:
                remindCfg = RemindConfig.fromLong(0);         //需要设置的提醒配置
                remindCfg.notificationPower = isSelected;   //需要设置的power状态码，根据当前开关状态设置
                condition |= 0x4000000000000000L;

                try {
                    ringService.sendLongs((byte) 0, remindCfg.toLong(), condition, false);
                    ringService.sendCommand((byte) 0);
                } catch (OtaException e) {

                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }


                break;


            default:
                break;
        }


    }

    // The add button opens AddAppActivity and the contacts button opens VIPContactActivity. Any
    // other id is ignored.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add:
                startActivity(new Intent(RemindNoticeActivity.this,
                        AddAppActivity.class));
                break;

            case R.id.contacts:
                startActivity(new Intent(RemindNoticeActivity.this,
                        VIPContactActivity.class));
                break;
            default:
                break;

        }

    }

    // The stored flag "TipFirstLaunchForRemind" defaults to true. It is saved as false before
    // TipsActivity starts, so the tip appears only on the first launch.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isFirst = AppSettings.load(this, "TipFirstLaunchForRemind",
                true);
        if (isFirst) {
            AppSettings.save(this, "TipFirstLaunchForRemind", false);

            Intent intent = new Intent();
            intent.setClass(this, TipsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("title", getResources().getString(R.string.guide_b_title));
            intent.putExtra("content", getResources().getString(R.string.guide_b_desc));
            startActivity(intent);
        }

        /*
         * 1. 申请拨号权限 2. 申请发短信权限
         */
        requestAllPermissions();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(configReceiver);
        super.onPause();
    }

    /*
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results for 111 (call) and 112 (SMS) are logged; the call answer goes on to the SMS request.
        // A cancelled request gives an empty grantResults, which is treated as denied.
        switch (requestCode) {
            case 111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "PERMISSION GRANTED");
                } else {
                    Log.d(TAG, "PERMISSION DENIED");
                }
                requestSmsPermission();
                return;
            }
        }
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "PERMISSION GRANTED");
                } else {
                    Log.d(TAG, "PERMISSION DENIED");
                }
                return;
            }
        }
    } // end onRequestPermissionsResult

    // ringService is set here and nowhere else, so onCheckedChanged depends on a resume having
    // happened first. If getInstance throws, the exception is only printed and the list and power
    // state still load.
    @Override
    protected void onResume() {

        super.onResume();

        try {
            ringService = CommandHub.getInstance(this);
            ringService.sendCommand((byte) 0);
        } catch (SmartDeviceException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        initAppList();

        refreshPowerState();

        // Message 0 is posted only after the list and the power switch have been set up.
        handler.sendEmptyMessage(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        filter.addAction("com.zalsavik.smring.ACTION_SMARTREMIND_CONFIG_UPDATED");
        registerReceiver(configReceiver, filter);
    }

    private BroadcastReceiver configReceiver;
}
