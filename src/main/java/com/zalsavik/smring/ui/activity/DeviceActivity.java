/*
 * Shows the device screen with a power-off row and an unbind row; tapping either opens a
 * confirmation dialog whose buttons are handled by listener objects that receive this activity.
 * onResume registers the receiver for five ring broadcast actions and onPause unregisters it, so
 * broadcasts are handled only while the screen is in the foreground. On every resume the power-off
 * row is enabled or greyed according to whether SmartRingManager reports the device as certified.
 * sendPowerOffCommand writes a fixed four-byte packet through SystemModule and then blocks for
 * half a second.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.SystemModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

import java.nio.ByteBuffer;

/**
 * 设备信息界面
 * 
 */
@SuppressLint("NewApi")
public class DeviceActivity extends BaseActivity implements OnClickListener
{
    /**
     * Set to the activity itself in initViews; used to build dialogs, look up strings and reach
     * SystemModule.
     */
    Context context;
    
    final static String TAG = DeviceActivity.class.getSimpleName();
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_device;
    }
    
    @Override
    public void initViews()
    {
        context = this;
        // updatePowerOffState checks this for null and changes no views while it is null.
        smartRing = SmartRing.getInstance(this);
        
        ((TextView)findViewById(R.id.header).findViewById(R.id.tv)).setText(R.string.device);
        powerOffText = (TextView)findViewById(R.id.power_off_tv);
        unbindText = (TextView)findViewById(R.id.unbind_tv);
        findViewById(R.id.power_off_rlay).setOnClickListener(this);
        findViewById(R.id.unbind_rlay).setOnClickListener(this);
    }
    
    /**
     * Holds the most recently shown confirmation dialog; each tap on either row replaces it with a
     * new instance.
     */
    private CustomAlertDialog dialog = null;
    
    /**
     * 发送关机指令
     * 
     * @return 是否发送成功
     */
    public boolean sendPowerOffCommand()
    {
        // Stays true unless the send throws SmartDeviceException or the wait is interrupted; no
        // reply from the ring is read, so true only means the packet was handed over.
        boolean isSuccessed = true;
        try
        {
            SystemModule.getInstance(context).sendPacket(
                ByteBuffer.wrap(new byte[] {(byte)0xFE, (byte)0xFF, (byte)0xFF, (byte)0xFF}));
            // The calling thread waits 500 ms after the send before the method returns.
            Thread.sleep(500);
        }
        catch (InterruptedException | SmartDeviceException e)
        {
            isSuccessed = false;
            e.printStackTrace();
        }
        return isSuccessed;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.power_off_rlay:
                // The power-off dialog has a message but no title; confirm goes to
                // DeviceClickListener and cancel to DeviceCancelListener.
                dialog = new CustomAlertDialog(context).build();
                dialog.setMessage(context.getString(R.string.powerOff_title));
                dialog.setPositiveButton(context.getString(R.string.confirm), new DeviceClickListener(this));
                dialog.setNegativeButton(context.getString(R.string.cancel), new DeviceCancelListener(this));
                // Tapping outside does not dismiss the dialog, so the user has to choose one of
                // the two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.unbind_rlay:
                // The unbind dialog has both a title and a message; confirm goes to
                // DeviceDisconnectListener and cancel to DeviceDismissListener.
                dialog = new CustomAlertDialog(context).build();
                dialog.setTitle(context.getString(R.string.release_bond));
                dialog.setMessage(context.getString(R.string.confirm_release_bond));
                dialog.setPositiveButton(context.getString(R.string.confirm), new DeviceDisconnectListener(this));
                dialog.setNegativeButton(context.getString(R.string.cancel), new DeviceDismissListener(this));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                break;
        }
        
    }
    
    private TextView powerOffText;
    
    private TextView unbindText;
    
    private SmartRing smartRing;
    
    /**
     * When isOn is true the row gets the white background and accepts taps; when false it gets the
     * gray background and is neither enabled nor clickable, so onClick never sees it.
     */
    final void updatePowerOffState(boolean isOn)
    {
        if (smartRing == null)
        {
            Log.e(TAG, "mSmartRing is null");
        }
        else
        {
            if (isOn)
            {
                findViewById(R.id.power_off_rlay).setBackgroundResource(R.drawable.circle_white);
                findViewById(R.id.power_off_rlay).setEnabled(true);
                findViewById(R.id.power_off_rlay).setClickable(true);
            }
            else
            {
                findViewById(R.id.power_off_rlay).setBackgroundResource(R.drawable.circle_gray);
                findViewById(R.id.power_off_rlay).setEnabled(false);
                findViewById(R.id.power_off_rlay).setClickable(false);
            }
        }
    }
    
    private final int mode = 1;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new DeviceMessageHandler(this);
    
    private BroadcastReceiver receiver = new DeviceStateReceiver(this);
    
    @Override
    protected void onPause()
    {
        // Unregisters before super.onPause; this pairs with the registration in each onResume.
        unregisterReceiver(receiver);
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The filter lists five app-specific actions for version updates, update completion,
        // disconnection, certification and user click events on the device.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_VERSION_UPDATED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_UPDATE_COMPLETED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
        registerReceiver(receiver, intentFilter);
        // Re-reading certification on each resume keeps the power-off row current after returning
        // from another screen.
        updatePowerOffState(SmartRingManager.getInstance(getApplicationContext()).isCertified());
    }
    
}
