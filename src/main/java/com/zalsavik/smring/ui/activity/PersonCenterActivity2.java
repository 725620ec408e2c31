/*
 * Shows the registered profile, with the photo in two CircleImageViews, and offers buttons for the
 * SOS record, the emergency contacts, the about screen and unbinding. initViews binds the name and
 * phone fields and the four click targets, and refreshProfile fills them from the SmartRing
 * singleton on every resume. onClick either starts another activity, finishes, or posts message 6
 * to the handler. The broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.CircleImageView;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.UriBitmapLoader;

@SuppressLint("NewApi")
public class PersonCenterActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate, right after super.onCreate returns.
     */
    Context context;
    EditText nameEdit;
    EditText telEdit;

    final String tag = PersonCenterActivity2.class.getSimpleName();

    private ImageView genderImage;
    private final int defaultMode = 0;
    CustomAlertDialog dialog = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new PersonCenterHandler2(this);
    private BroadcastReceiver receiver = new PersonCenter2Receiver(this);
    private SmartRing ring;

    /**
     * Needs nameEdit and telEdit from initViews; it looks up the gender and photo views itself on
     * each call.
     */
    private void refreshProfile() {
        nameEdit.setText(SmartRing.getInstance(this).getRegisterName());
        nameEdit.addTextChangedListener(new NameWatcher(this));

        telEdit.setText(SmartRing.getInstance(this).getRegisterTel());
        telEdit.addTextChangedListener(new PersonCenter2TelWatcher(this));

        genderImage = (ImageView) findViewById(R.id.person_gender);
        // Gender 0 selects the male icon; every other value selects the female icon.
        if (SmartRing.getInstance(this).getRegisterGender() == 0) {
            genderImage.setImageResource(R.drawable.male);
        } else {
            genderImage.setImageResource(R.drawable.female);
        }

        CircleImageView circle = (CircleImageView) findViewById(R.id.person_image);
        CircleImageView circleSmall = (CircleImageView) findViewById(R.id.person_photo_small);
        String photoPath = SmartRing.getInstance(this).getRegisterPhoto();
        if (!TextUtils.isEmpty(photoPath)) {
            // The stored photo value is a file path. The same decoded bitmap fills both the large
            // and the small circle.
            Bitmap bm = UriBitmapLoader.decodeSampledBitmap(PersonCenterActivity2.this, Uri.fromFile(new java.io.File(photoPath)), 200, 200);
            circle.setImageBitmap(bm);
            circleSmall.setImageBitmap(bm);
        } else {
            if (SmartRing.getInstance(this).getRegisterGender() == 0) {
                circle.setImageResource(R.drawable.default_gender_male);
                circleSmall.setImageResource(R.drawable.default_gender_male);
            } else {
                circle.setImageResource(R.drawable.default_gender_female);
                circleSmall.setImageResource(R.drawable.default_gender_female);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personcenter2;
    }

    @Override
    public void initViews() {
        ring = SmartRing.getInstance(this);
        TextView backTv = (TextView) findViewById(R.id.header).findViewById(R.id.tv);
        backTv.setText(getResources().getString(R.string.about_function_title));
        nameEdit = (EditText) findViewById(R.id.person_name);
        telEdit = (EditText) findViewById(R.id.person_tel);
        // Only these four views get this activity as their click listener; onClick tells them
        // apart by view id.
        findViewById(R.id.sos_record).setOnClickListener(this);
        findViewById(R.id.sos_constacts).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.unbind).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed().
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.unbind:
                // Unbinding is handed to PersonCenterHandler2 as message 6 instead of being done
                // inline.
                handler.sendEmptyMessage(6);
                break;
            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                startActivity(i);
                break;
            case R.id.sos_record:
                startActivity(new Intent(this, EmergencyRecordActivity.class));
                break;
            case R.id.sos_constacts:
                startActivity(new Intent(this, EmergencyContactActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned after super.onCreate, so any code run inside the superclass onCreate
        // still sees it as null.
        context = this;
    }

    @Override
    protected void onPause() {
        // Balances the registration made in onResume.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so changes saved elsewhere appear on return to this
        // screen.
        refreshProfile();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, filter);
        // Message 0 is posted on every resume, after the receiver is registered.
        handler.sendEmptyMessage(0);

    }

}
