/*
 * Lets the user view and change the ring's anti-lost alert: whether it is on, how long it waits
 * after a disconnection and how many vibrations it gives, plus a phone-side notification toggle.
 * Each change goes to the device through CommandHub as a RemindConfig packed into a long together
 * with a mask, followed by sendCommand((byte) 0x00). onResume sends that command too, then redraws
 * from the device config cached in SmartRemindConfig. delayIndex and vibCountIndex hold the
 * current position in DELAY_TIMES and VIB_COUNTS; updateUi sets them and taps advance them.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.protocol.RemindConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.util.DeviceUtils;

public class AntilostActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    final String TAG = AntilostActivity.class.getSimpleName();

    /**
     * Allowed vibration counts; the screen shows each one times ten, so 1 to 6 appear as 10 to 60,
     * and taps cycle through them in order.
     */
    private static final byte VIB_COUNTS[] = {1, 2, 3, 4, 5, 6};
    /**
     * Allowed disconnection delays, paired by index with delaySubtitles; updateUi shows 3 as "0s"
     * and the others as they are.
     */
    private static final byte DELAY_TIMES[] = {3, 20, 40};

    private String[] delaySubtitles;
    private String[] vibCountDescriptions;

    /**
     * Message code that onResume sends to the handler; what the handler does with it is in
     * AntilostHandler.
     */
    private final int MSG_UPDATE_UI = 0;
    private final int initialCount = 2;
    /**
     * Index into DELAY_TIMES of the value last shown or sent; each tap moves it one step forward
     * before sending.
     */
    private int delayIndex = 0;
    private int vibCountIndex = 0;
    private Context context;
    private TextView delayValueView;
    private TextView delaySubView;
    private TextView vibCountView;
    private TextView vibCountDescView;
    private CheckBox noticeCheckBox;
    private CheckBox powerCheckBox;
    private CommandHub commandHub;

    @SuppressLint("HandlerLeak")
    Handler handler = new AntilostHandler(this);

    /**
     * Starts from RemindConfig.fromLong(0L) and sets only antilostPower; the mask sent with it has
     * only bit 61 set. Unlike the delay and count setters, no pause separates sendLongs from
     * sendCommand.
     */
    private void setAntilostPower(boolean enabled) {
        RemindConfig config = RemindConfig.fromLong(0L);
        config.antilostPower = enabled;
        long updateMask = 0L | 0x2000000000000000L;
        Log.d(TAG, "set antilost.power:" + enabled + ",mask:" + updateMask
                + ",config.convert()" + config.toLong());
        try {
            commandHub.sendLongs((byte) 0x00, config.toLong(), updateMask, false);
            commandHub.sendCommand((byte) 0x00);
        } catch (OtaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setAntilostPower, with the mask covering bits 40 to 47; a 400 ms pause on
     * the calling thread separates sendLongs from sendCommand.
     */
    private void setAntilostDelay(byte delay) {
        Log.d(TAG, "set antilost.dely:" + delay + "");
        RemindConfig config = RemindConfig.fromLong(0L);
        config.antilostDelay = delay;
        long updateMask = 0L | 0xff0000000000L;
        Log.d(TAG, "set antilost.delyTime:" + delay + "" + ",mask:"
                + updateMask + ",config.convert()" + config.toLong());
        try {
            commandHub.sendLongs((byte) 0x00, config.toLong(), updateMask, false);
            Thread.sleep(400);
            commandHub.sendCommand((byte) 0x00);
        } catch (OtaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setAntilostDelay, but it sets antilostCount, and its mask covers bits 32 to 39.
     */
    private void setAntilostCount(byte count) {
        Log.d(TAG, "set antilost.count:" + count + "");
        RemindConfig config = RemindConfig.fromLong(0L);
        config.antilostCount = count;
        long updateMask = 0L | 0xff00000000L;
        Log.d(TAG, "set antilost.count:" + count + "" + ",mask:" + updateMask
                + ",config.convert()" + config.toLong());
        try {
            commandHub.sendLongs((byte) 0x00, config.toLong(), updateMask, false);
            Thread.sleep(400);
            commandHub.sendCommand((byte) 0x00);
        } catch (OtaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws from the cached config and does nothing if it is null. Calling setChecked on
     * powerCheckBox fires onCheckedChanged when the state changes, and that sends the same value
     * back through setAntilostPower.
     */
    final void updateUi() {
        RemindConfig srconf = SmartRemindConfig.getInstance(context)
                .getDeviceConfig().getSrconf();
        Log.d(TAG, "Update SmartRemind UI: " + srconf);
        if (srconf != null) {
            if (srconf.antilostPower) {
                powerCheckBox.setChecked(srconf.antilostPower);
                powerCheckBox.setText(R.string.on);
                powerCheckBox
                        .setBackgroundResource(R.drawable.remind_circle_white);

                Log.d(TAG, "AntiLost Power：On");
            } else {
                powerCheckBox.setChecked(srconf.antilostPower);
                powerCheckBox.setText(R.string.off);
                powerCheckBox
                        .setBackgroundResource(R.drawable.remind_circle_gray);
                Log.d(TAG, "AntiLost Power：Off");
            }
            Log.d(TAG, "antilostDely:" + srconf.antilostDelay);
            // A delay of 0 is replaced by 3 inside srconf itself, and 3 is also saved to
            // SmartRing.
            if(srconf.antilostDelay == 0 ) srconf.antilostDelay =  3;
            SmartRing.getInstance(context).setAntilostDelayedTime(srconf.antilostDelay);
            // Looks up the delay in DELAY_TIMES: 20 is index 1, so the label reads "20s", the
            // subtitle is delaySubtitles[1] and delayIndex becomes 1, while 3 reads "0s". A value
            // in no slot, such as 10, leaves the labels and delayIndex unchanged.
            for (int i = 0; i < DELAY_TIMES.length; i++) {
                if (srconf.antilostDelay == DELAY_TIMES[i]) {
                    Log.d(TAG, "getAntilostDelayedTime:" + SmartRing.getInstance(context).getAntilostDelayedTime()
                            + ",AntilostDelay:" + srconf.antilostDelay + ","
                            + " TIMES[i]:" + DELAY_TIMES[i]);
                    byte delay = DELAY_TIMES[i] == 3 ? 0 : DELAY_TIMES[i];
                    delayValueView.setText(delay + "s");
                    delaySubView.setText(delaySubtitles[i]);
                    delayIndex = i;
                }
            }
            // A count of 0 becomes 1, then the same lookup runs on VIB_COUNTS: count 3 is index 2,
            // which shows "30" with vibCountDescriptions[2].
            if (srconf.antilostCount == 0) srconf.antilostCount = 1;
            SmartRing.getInstance(context).setAntilostVibCount(srconf.antilostCount);
            for (int i = 0; i < VIB_COUNTS.length; i++) {
                if (srconf.antilostCount == VIB_COUNTS[i]) {
                    Log.d(TAG, "getAntilostVibCount:" + SmartRing.getInstance(context).getAntilostVibCount()
                            + ",AntilostCount:" + srconf.antilostCount + ","
                            + " VIBCOUNT[i]:" + VIB_COUNTS[i]);
                    vibCountView.setText(VIB_COUNTS[i] * 10 + "");
                    vibCountDescView.setText(vibCountDescriptions[i]);
                    vibCountIndex = i;
                }
            }

            // Sends the count and delay, which may have just been defaulted, back together, with
            // both masks combined into 0xffff00000000; no sendCommand follows here.
            RemindConfig config = RemindConfig.fromLong(0L);
            config.antilostCount = srconf.antilostCount;
            config.antilostDelay = srconf.antilostDelay;
            long updateMask = 0L | 0xff00000000L
                    | 0xff0000000000L;
            try {
                commandHub.sendLongs((byte) 0x00, config.toLong(), updateMask, false);
            } catch (OtaException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_antilost_notice;
    }

    @Override
    public void initViews() {
        context = this;
        // Same order as DELAY_TIMES, because updateUi indexes both arrays with one i.
        delaySubtitles = new String[]{getResources().getString(R.string.bluetooth_disconnect_reminder_0s),
                getResources().getString(R.string.bluetooth_disconnect_reminder_20s),
                getResources().getString(R.string.bluetooth_disconnect_reminder_40s)};

        // Six entries, one for each VIB_COUNTS slot, in the same order.
        vibCountDescriptions = new String[]{getResources().getString(R.string.antilost_notice_vib_count_describe_10),
                getResources().getString(R.string.antilost_notice_vib_count_describe_20),
                getResources().getString(R.string.antilost_notice_vib_count_describe_30),
                getResources().getString(R.string.antilost_notice_vib_count_describe_40),
                getResources().getString(R.string.antilost_notice_vib_count_describe_50),
                getResources().getString(R.string.antilost_notice_vib_count_describe_60)};

        ((TextView) findViewById(R.id.header).findViewById(R.id.tv))
                .setText(getResources().getString(R.string.remind_anti_lost_title));
        delayValueView = (TextView) findViewById(R.id.iv_delayed);
        delayValueView.setOnClickListener(this);
        delaySubView = (TextView) findViewById(R.id.delayed_sub_tv);
        vibCountView = (TextView) findViewById(R.id.antilost_notice_vib_count_tv);
        vibCountView.setOnClickListener(this);
        vibCountDescView = (TextView) findViewById(R.id.antilost_notice_vib_count_desc_tv);
        noticeCheckBox = (CheckBox) findViewById(R.id.antilost_notice_cb);
        noticeCheckBox.setOnCheckedChangeListener(this);
        powerCheckBox = (CheckBox) findViewById(R.id.cb_antilost);
        powerCheckBox.setOnCheckedChangeListener(this);
        if(DeviceUtils.isChineseLocale(this))
            powerCheckBox.setTextSize(15);
        else
            powerCheckBox.setTextSize(20);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.antilost_notice_cb:
                Log.d(TAG, " isChecked:" + isChecked);
                // The notification toggle is saved only on the phone through SmartRing and nothing
                // is sent to the device; setChecked with the value just received does not fire
                // this listener again, since CompoundButton only notifies on a change.
                SmartRing.getInstance(this).setAntilostNotification(isChecked);
                noticeCheckBox.setChecked(isChecked);
                break;
            case R.id.cb_antilost:
                // Sends the new power state right away; the checkbox text and background are
                // redrawn only by updateUi.
                setAntilostPower(isChecked);


                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_record:
                Intent intent = new Intent();
                intent.setClass(this, AntilostRecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.iv_delayed:// 设置断联报警时长
                // Taps act only while a device config is cached. delayIndex steps 0, 1, 2 and then
                // wraps: from 2 it goes to 3, resets to 0 and sends 3. The labels change only when
                // updateUi runs.
                RemindConfig srconf = SmartRemindConfig.getInstance(context).getDeviceConfig().getSrconf();
                if (srconf != null) {
                    delayIndex++;
                    if (delayIndex >= DELAY_TIMES.length) {
                        delayIndex = 0;
                    }
                    setAntilostDelay(DELAY_TIMES[delayIndex]);
                    Log.d(TAG, "TIMES[index]:" + DELAY_TIMES[delayIndex]);
                }
                break;
            case R.id.antilost_notice_vib_count_tv: // 设置震动次数
                RemindConfig srconf2 = SmartRemindConfig.getInstance(context).getDeviceConfig().getSrconf();
                if (srconf2 != null) {
                    // Same wrap-around for the vibration count: index 5 (count 6) goes back to
                    // index 0 and sends 1.
                    vibCountIndex++;
                    if (vibCountIndex >= VIB_COUNTS.length) {
                        vibCountIndex = 0;
                    }
                    setAntilostCount(VIB_COUNTS[vibCountIndex]);
                    Log.d(TAG, "VIBCOUNT[vibCountIndex]:"
                            + VIB_COUNTS[vibCountIndex]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the TipsActivity guide only on the first launch: the flag defaults to true and is
        // saved as false before the tip starts, so later launches return here.
        if (!AppSettings.load(this, "TipFirstLaunchForAntilost",
                true)) {
            return;
        }
        AppSettings.save(this, "TipFirstLaunchForAntilost", false);

        Intent intent = new Intent();
        intent.setClass(this, TipsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title",getResources().getString(R.string.guide_c_title));
        intent.putExtra("content",getResources().getString(R.string.guide_c_desc));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The command goes out before updateUi, which draws from whatever config is cached at that
        // moment; a failure here is printed and the screen still draws.
        try {
            commandHub = CommandHub.getInstance(this);
            commandHub.sendCommand((byte) 0x00);
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUi();
        noticeCheckBox.setChecked(SmartRing.getInstance(this)
                .isAntilostNotification());
        handler.sendEmptyMessage(MSG_UPDATE_UI);

        // Registered here and removed in onPause, so the pair must stay balanced; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        filter.addAction("com.zalsavik.smring.ACTION_SMARTREMIND_CONFIG_UPDATED");
        registerReceiver(receiver, filter);

    }

    /**
     * Although declared last, it is set when the instance is created, so it already exists when
     * onResume registers it.
     */
    private BroadcastReceiver receiver = new AntilostReceiver(this);
}
