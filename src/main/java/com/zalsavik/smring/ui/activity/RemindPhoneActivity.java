/*
 * Sets up the phone-call reminder: whether only special contacts trigger it, and a delay that
 * cycles through 0, 3, 6 and 12 seconds, with both saved in SmartRing. Turning the VIP option on
 * while there are no special contacts saves the option as off and shows a dialog whose yes button
 * goes to ContactsDialogClickListener. onResume posts the refresh and load messages to the
 * handler, then sets the checkbox and the delay text from SmartRing. The answer to permission
 * request 123 opens the contact picker.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

@SuppressLint("NewApi")
public class RemindPhoneActivity extends BaseActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Context context;
    private final String TAG = RemindPhoneActivity.class.getSimpleName();
    private SmartRing smartRing;
    private String[] delayLabels;
    private TextView delayedTimeText;
    private TextView delayedSubText;
    private CustomAlertDialog dialog;
    CheckBox vipCheckBox;
    private final int contactPickRequestCode = 21;
    private final int msgLoad = 0;
    @SuppressWarnings("unused")
    private final int msgSync = 1;
    private final int msgRefresh = 2;
    /**
     * Delays in seconds. Each index matches the same index in delayLabels.
     */
    private static final int[] DELAY_STEPS = new int[]{0, 3, 6, 12};
    @SuppressLint("HandlerLeak")
    private Handler handler = new PhoneHandler(this);
    /**
     * Index of the value the next tap will apply. onResume sets it to the stored delay's index, so
     * the first tap applies the current value again. Example: a stored delay of 6 gives index 2.
     * The first tap shows 6s and moves the index to 3, the next tap shows 12s, and the tap after
     * that finds index 4, which is at least the array length of 4, so it resets to 0 and shows 0s.
     */
    private int delayIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_phone;
    }

    @Override
    public void initViews() {
        context = this;
        smartRing = SmartRing.getInstance(context);
        delayLabels = new String[]{
                getResources().getString(R.string.call_reminder_0s),
                getResources().getString(R.string.call_reminder_3s),
                getResources().getString(R.string.call_reminder_6s),
                getResources().getString(R.string.call_reminder_12s)};

        ((TextView) findViewById(R.id.header).findViewById(R.id.tv))
                .setText(getResources().getString(R.string.phone));

        delayedTimeText = ((TextView) findViewById(R.id.iv_delayed));
        delayedTimeText.setOnClickListener(this);

        delayedSubText = ((TextView) findViewById(R.id.delayed_sub_tv));
        vipCheckBox = ((CheckBox) findViewById(R.id.vip_cb));
        vipCheckBox.setOnCheckedChangeListener(this);

        findViewById(R.id.manager_vip_btn).setOnClickListener(this);

    }

    /**
     * When no special contacts exist, the setting is saved as false but the checkbox stays checked
     * while the dialog is shown. onResume calls setChecked, which also runs this method whenever
     * the state changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked && SmartRing.getInstance(context).getSpecialContacts().size() <= 0) {
            SmartRing.getInstance(context).setOnlySpecialContacts(false);
            dialog = new CustomAlertDialog(context).build();
            dialog.setTitle(context.getString(R.string.hint));
            dialog.setMessage(context.getString(R.string.contact_set_concact));
            dialog.setPositiveButton(context.getString(R.string.yes),
                    new ContactsDialogClickListener(this));
            dialog.show();
        } else {
            SmartRing.getInstance(context).setOnlySpecialContacts(isChecked);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_delayed: {
                if (delayIndex >= DELAY_STEPS.length) delayIndex = 0;

                delayedTimeText.setText(new StringBuilder()
                        .append(DELAY_STEPS[delayIndex]).append("s").toString());
                delayedSubText.setText(delayLabels[delayIndex]);
                SmartRing.getInstance(context).setDelayedTime(DELAY_STEPS[delayIndex]);

                delayIndex++;
                break;
            }

            case R.id.manager_vip_btn: {
                startActivity(new Intent(RemindPhoneActivity.this,
                        VIPContactActivity.class));
                break;
            }

            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = RemindPhoneActivity.this;

    }

    /*
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // If granted, opens the system contact picker for a result under
            // contactPickRequestCode (21). If denied, or if the request was cancelled and the
            // array is empty, it only logs.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "PERMISSION GRANTED");

                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), contactPickRequestCode);
                } else {
                    Log.d(TAG, "PERMISSION DENIED");
                }
                return;
            }
        }

    } // end onRequestPermissionsResult

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(msgRefresh);

        handler.sendEmptyMessage(msgLoad);


        // The checkbox follows the stored flag only when special contacts exist. Otherwise it is
        // forced off.
        if (SmartRing.getInstance(context).getSpecialContacts().size() > 0) {
            vipCheckBox.setChecked(SmartRing.getInstance(context)
                    .isOnlySpecialContacts());
        } else {
            vipCheckBox.setChecked(false);
        }

        // When the stored delay matches none of the steps, the text and delayIndex keep their
        // previous values. delayIndex starts at 0.
        for (int i = 0; i < DELAY_STEPS.length; i++) {
            if (SmartRing.getInstance(context).getDelayedTime() == DELAY_STEPS[i]) {
                delayedTimeText.setText(new StringBuilder()
                        .append(DELAY_STEPS[i]).append("s").toString());
                delayedSubText.setText(delayLabels[i]);
                delayIndex = i;
            }
        }

    }

}
