/*
 * Drives a play screen for the ring. Tapping the vibration label cycles three vibration modes sent
 * through the RemindModule, the breathing light image and the expandable color button get their
 * own listeners, and a drag indicator shows the stored click count. initViews builds the views and
 * gets the ring module; onResume gets it again, creates the RingPoller once and refreshes the
 * click count. onDestroy stops the poller, sends 0 to the ring and clears the SOS detector's
 * playing flag. The receiver listens for disconnect, certification and device click broadcasts
 * between onResume and onPause.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.RemindModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.RingColor;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.RingPoller;
import com.zalsavik.smring.service.SosDetector;
import com.zalsavik.smring.ui.custom.BreathImageView;
import com.zalsavik.smring.ui.custom.ColorChangeEvent;
import com.zalsavik.smring.ui.custom.DragIndicatorView;
import com.zalsavik.smring.ui.custom.allangleexpandablebutton.AllAngleExpandableButton;
import com.zalsavik.smring.ui.custom.allangleexpandablebutton.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PlayActivity extends BaseActivity implements View.OnClickListener {

    final static String tag = PlayActivity.class.getSimpleName();

    /**
     * Stays null if RemindModule.getInstance fails on every attempt; onClick checks for that, and
     * onDestroy then skips the ring reset.
     */
    RemindModule ringDevice;

    private TextView vibrationText;
    private TextView clickStartText;
    DragIndicatorView dragIndicator;
    /**
     * Created once in onResume from ringDevice; vibration mode 1 starts it, and the other modes
     * and onDestroy stop it.
     */
    private RingPoller vibrator;

    /**
     * Filled in initViews because it needs resources. Index 0 is an empty label and 1 and 2 are
     * the slow and fast texts, matching vibrationIcons by index.
     */
    private static String[] modeLabels;
    private static final int[] vibrationIcons = { R.drawable.vibration_on_icon, R.drawable.vibration_slow,
            R.drawable.vibration_fast };

    /**
     * Each entry pairs a color code, cast to a byte, with the drawable shown for it.
     */
    static final ColorChangeEvent[] lightEffects = { new ColorChangeEvent((byte) RingColor.BLUE, R.drawable.light_blue),
            new ColorChangeEvent((byte) RingColor.GREEN, R.drawable.light_green),
            new ColorChangeEvent((byte) RingColor.RED, R.drawable.light_red), new ColorChangeEvent((byte) RingColor.BLUE, R.drawable.light_blue),
            new ColorChangeEvent((byte) RingColor.PURPLE, R.drawable.light_purple) };

    BreathImageView breathImage;
    AllAngleExpandableButton expandButton;
    private SmartRing ring;
    Context context;

    private final int defaultMode = 0;
    private int modeIndex = 0;
    /**
     * True while the click count can be dragged; updateClickState reads it.
     */
    boolean editing = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new PlayHandler(this);
    private BroadcastReceiver receiver = new PlayReceiver(this);

    final void updateClickState() {
        // While editing, the indicator is enabled and shows the text remembered in
        // clickStartText's tag, if any, and the start hint is hidden.
        if (editing) {// to edit
            dragIndicator.setEnabled(true);
            if (clickStartText.getTag() != null) {
                dragIndicator.setText(clickStartText.getTag().toString());
            }
            dragIndicator.setTextColor(Color.WHITE);
            clickStartText.setVisibility(View.GONE);
        } else {
            // The tag is refreshed from the indicator only when it already holds a value; a null
            // tag stays null.
            if (clickStartText.getTag() != null) {
                clickStartText.setTag(dragIndicator.getText().toString());
            }
            // A count of "0" is drawn transparent so the circle looks empty; a count such as "3"
            // is drawn gray.
            if ("0".equals(dragIndicator.getText().toString())) {
                dragIndicator.setTextColor(Color.TRANSPARENT);
            } else {
                dragIndicator.setTextColor(Color.GRAY);
            }
            dragIndicator.setEnabled(false);
            clickStartText.setVisibility(View.VISIBLE);
        }

        // The circle background follows the hint: gray while the hint shows, white while editing.
        if (clickStartText.getVisibility() == View.VISIBLE) {
            findViewById(R.id.clickcount_llay).setBackgroundResource(R.drawable.circle_gray);
        } else {
            findViewById(R.id.clickcount_llay).setBackgroundResource(R.drawable.circle_white);
        }
    }

    private void initExpandButton() {
        expandButton = (AllAngleExpandableButton) findViewById(R.id.button_expandable_0_360);

        List<ExpandableItem> expandList = new ArrayList<ExpandableItem>();

        // Five items: first the lock icon on a transparent background, then one check icon for
        // each of green, red, blue and purple. Icons and colors are matched by index.
        int icons[] = { R.drawable.lock_on, R.drawable.gou, R.drawable.gou, R.drawable.gou, R.drawable.gou };
        int colors[] = { R.color.transparency, R.color.play_color_green, R.color.play_color_red,
                R.color.play_color_blue, R.color.play_color_purple };
        for (int i = 0; i < icons.length; i++) {
            ExpandableItem expandItem = null;
            if (i == 0) {
                expandItem = ExpandableItem.buildIconItem(this, icons[i], 0);
            } else {
                expandItem = ExpandableItem.buildIconItem(this, icons[i], 0);
            }
            expandItem.setBackgroundColorRes(this, colors[i]);
            expandList.add(expandItem);
        }

        expandButton.setItems(expandList);

        expandButton.setButtonEventListener(new ButtonEventListener(this));
    }

    final Animation loadShakeAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.shake_y);
    }

    private void connectDevice() {
        // Any exception here is only printed, so ringDevice keeps its earlier value, which is null
        // if it was never obtained.
        try {
            ringDevice = RemindModule.getInstance(this);
        } catch (SmartDeviceException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    public void initViews() {
        context = this;
        // Rebuilt on every initViews call, since the array is static and its strings come from
        // this activity's resources.
        modeLabels = new String[] { "", getResources().getString(R.string.slow), getResources().getString(R.string.fast) };
        TextView backTv = (TextView) findViewById(R.id.header).findViewById(R.id.tv);
        backTv.setText(R.string.play);
        vibrationText = (TextView) findViewById(R.id.vibration_tv);
        vibrationText.setOnClickListener(this);
        breathImage = (BreathImageView) findViewById(R.id.light);

        breathImage.setOnClickListener(new LightClickListener(this));
        breathImage.setOnLightListener(new LightListener(this));

        ring = SmartRing.getInstance(this);

        connectDevice();

        clickStartText = (TextView) findViewById(R.id.click_start);

        dragIndicator = (DragIndicatorView) findViewById(R.id.clickcount_tv);
        dragIndicator.setOnDragCompleteListenter(new DragCompleteListener(this));

        initExpandButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vibration_tv:
                // Without the ring module (connecting failed) there is nothing to vibrate.
                if (ringDevice == null) {
                    break;
                }
                try {
                    // Worked cycle: from 2 the index becomes 3, which is past the three icons, so
                    // it wraps to 0.
                    modeIndex++;
                    if (modeIndex >= vibrationIcons.length) {
                        modeIndex = 0;
                    }
                    // The label and icon change before any device call, so if sending throws
                    // OtaException the screen already shows the new mode.
                    vibrationText.setText(modeLabels[modeIndex]);
                    vibrationText.setBackgroundResource(vibrationIcons[modeIndex]);
                    switch (modeIndex) {
                        case 0:
                            // Mode 0 stops polling, sends 0 to the ring and asks it for its info;
                            // mode 2 does the same with 1.
                            vibrator.stop();
                            ringDevice.sendSingle((byte) 0, true);
                            ringDevice.requestInfo();
                            break;
                        case 1:
                            vibrator.stop();
                            // Mode 1 stops the poller and starts it again with the value 2000.
                            vibrator.start(2000l);
                            break;
                        case 2:
                            vibrator.stop();
                            ringDevice.sendSingle((byte) 1, true);
                            ringDevice.requestInfo();
                            break;
                        default:
                            break;
                    }
                } catch (OtaException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (vibrator != null) {
            vibrator.stop();
        }
        if (ringDevice != null) {
            try {
                // Sends the same 0 as vibration mode 0 when the screen closes.
                ringDevice.sendSingle((byte) 0, true);
            } catch (OtaException e) {
                e.printStackTrace();
            }
        }
        breathImage.stopBreath();
        // Clears the playing flag on the SOS detector's level object before the activity is torn
        // down.
        SosDetector.getInstance(this).getLevel().playing = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        // Unlike the profile screens, this one also listens for the device's user click event.
        filter.addAction("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
        registerReceiver(receiver, filter);

        // The module is requested again on every resume, so a module that was unavailable during
        // initViews can be picked up later.
        connectDevice();
        handler.sendEmptyMessage(0);

        try {
            handler.sendEmptyMessage(0);
            // The poller is made only once and keeps the ringDevice it got then, even if
            // connectDevice later returns another instance.
            if (vibrator == null) {
                vibrator = new RingPoller(ringDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the stored click count as text; 0 becomes "0", which updateClickState then draws
        // transparent unless editing.
        dragIndicator.setText(SmartRing.getInstance(context).getClickCount() + "");
        updateClickState();

    }
}
