/*
 * Shows the SOS screen. It displays the wearer's photo, name and phone, the first emergency
 * contact, and a sensitivity label that steps through three detection levels and an off state on
 * each tap. SmartRing holds a power flag and a level of 0–2. refreshProfileAndContact and onClick
 * turn that level into a SosDetector level, and updateSensitivityView turns it into the label and
 * colours. onResume runs those refreshes in order and then registers the broadcast receiver that
 * onPause unregisters, so the two calls must stay paired. Permissions and the first-launch tip are
 * handled once, in onCreate.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.SosDetector;
import com.zalsavik.smring.service.SosLevel;
import com.zalsavik.smring.ui.custom.CircleImageView;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.DeviceUtils;
import com.zalsavik.smring.util.ImageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

@SuppressLint("NewApi")
public class SOSActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed by the stored level: 0, 1 and 2 are the three sensitivity names and 3 is the off
     * label. It is filled in initViews because the strings come from resources.
     */
    private static String[] sensitivityLabels = null;

    private Context context;
    private TextView sensitivityText;
    private TextView sensitivityDesc;
    private TextView tryText;
    private LinearLayout sensitivityLayout;
    private CircleImageView personPhoto;
    private CircleImageView sosPhoto;
    private TextView personName;
    private TextView personTel;
    private TextView emergencyName;
    private TextView emergencyTel;

    /**
     * Of the three actions registered in onResume, only the connected action leads to any work
     * here. The other two are received and ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalsavik.smring.ACTION_CONNECTED")) {
                setToggleOn();
            }
        }
    };

    private IWXAPI wxApi;
    public final String registerUrl = "http://203.0.113.10/Security/app/CrazyServlet/register";
    public final String registerWechatUserUrl = "http://203.0.113.10/Security/app/CrazyServlet/registerWechatUser";
    private final String tag = "SOSActivity";

    private CustomAlertDialog contactDialog;

    private void refreshProfileAndContact() {
        // Level 0 maps to LEVEL_LOW and 1 to LEVEL_MEDIUM. Any other value, including one outside
        // 0–2, maps to LEVEL_HIGH, so the detector always gets a level.
        if (SmartRing.getInstance(SOSActivity.this).getSensitivyLevel() == 0) {
            SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_LOW);
        } else if (SmartRing.getInstance(SOSActivity.this).getSensitivyLevel() == 1) {
            SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_MEDIUM);
        } else {
            SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_HIGH);
        }

        String photoPath = SmartRing.getInstance(SOSActivity.this).getRegisterPhoto();
        // A stored photo is decoded through ImageUtils with a 200 by 200 target. With no path, a
        // default picture is chosen by gender: 0 gives the male one and any other value gives the
        // female one.
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bitmap = ImageUtils.decodeSampledFile(photoPath, 200, 200);
            personPhoto.setImageBitmap(bitmap);
        } else {
            if (SmartRing.getInstance(SOSActivity.this).getRegisterGender() == 0) {
                personPhoto.setImageResource(R.drawable.default_gender_male);
            } else {
                personPhoto.setImageResource(R.drawable.default_gender_female);
            }
        }

        String name = SmartRing.getInstance(SOSActivity.this).getRegisterName();
        String telephone = SmartRing.getInstance(SOSActivity.this).getRegisterTel();
        // An empty value leaves whatever text the view already shows, whether that is the layout's
        // text or an earlier refresh's.
        if (!TextUtils.isEmpty(name)) {
            personName.setText(name);
        }
        if (!TextUtils.isEmpty(telephone)) {
            personTel.setText(telephone);
        }

        // Only the first contact is shown. With a null or empty list, the name view falls back to
        // a generic label and the phone view is removed from the layout.
        List<EmergencyContact> list = EmergencyContactManager.getInstance(SOSActivity.this).getEmergencyContactList();
        if (list != null && list.size() > 0) {
            EmergencyContact emergencyContact = list.get(0);
            emergencyTel.setVisibility(View.VISIBLE);
            emergencyName.setText(emergencyContact.getName());
            emergencyTel.setText(emergencyContact.getTelephone());
        } else {
            emergencyName.setText(this.getResources().getString(R.string.sos_emergency_contact));
            emergencyTel.setVisibility(View.GONE);
        }
    }

    /**
     * When the power flag is off, this overwrites the label with the off string. When it is on, it
     * only logs and keeps the label that updateSensitivityView chose. It runs from onResume after
     * that update and from the receiver on each connect broadcast.
     */
    private void setToggleOn() {
        if (SmartRing.getInstance(context).getEmergencyPower()) {
            Log.d(tag, "setToggleOn()---********---");
        } else {
            Log.d(tag, "setToggleOff()---********---");
            sensitivityText.setText(getResources().getString(R.string.sos_close));
        }
    }

    private void updateSensitivityView() {
        // With no emergency contacts, the power flag is forced off and saved, so SOS cannot show
        // as on without anyone to alert.
        if (EmergencyContactManager.getInstance(context).getEmergencyContactList().size() <= 0) {
            SmartRing.getInstance(context).setEmergencyPower(false);
        }
        boolean emergencyPower = SmartRing.getInstance(context).getEmergencyPower();
        int sensitivyLevel = SmartRing.getInstance(context).getSensitivyLevel();
        // Power off selects index 3 whatever level is stored. Otherwise the level must be 0–2,
        // because it indexes sensitivityLabels directly and a larger value would throw
        // ArrayIndexOutOfBoundsException.
        if (!emergencyPower) {
            sensitivyLevel = 3;
        }
        sensitivityText.setText(sensitivityLabels[sensitivyLevel]);
        // The three active levels share one look and differ only in label. The off state hides the
        // try button and description with INVISIBLE, which keeps their space so the layout does
        // not shift, and greys the borders and background.
        switch (sensitivyLevel) {
        case 0:
            tryText.setVisibility(View.VISIBLE);
            sensitivityDesc.setVisibility(View.VISIBLE);
            personPhoto.setBorderColor(Color.WHITE);
            sosPhoto.setBorderColor(Color.WHITE);
            sensitivityLayout.setBackgroundResource(R.drawable.sos_rectangle_white);
            break;
        case 1:
            tryText.setVisibility(View.VISIBLE);
            sensitivityDesc.setVisibility(View.VISIBLE);
            personPhoto.setBorderColor(Color.WHITE);
            sosPhoto.setBorderColor(Color.WHITE);
            sensitivityLayout.setBackgroundResource(R.drawable.sos_rectangle_white);
            break;
        case 2:
            tryText.setVisibility(View.VISIBLE);
            sensitivityDesc.setVisibility(View.VISIBLE);
            sensitivityLayout.setBackgroundResource(R.drawable.sos_rectangle_white);
            personPhoto.setBorderColor(Color.WHITE);
            sosPhoto.setBorderColor(Color.WHITE);
            break;

        case 3:
            tryText.setVisibility(View.INVISIBLE);
            sensitivityDesc.setVisibility(View.INVISIBLE);
            personPhoto.setBorderColor(Color.GRAY);
            sosPhoto.setBorderColor(Color.GRAY);
            sensitivityLayout.setBackgroundResource(R.drawable.sos_rectangle_gray);
            break;
        }
    }

    /**
     * Each check requests its own permission separately. Their return values are ignored here, so
     * all three run even when an earlier one is refused.
     */
    private void checkPermissions() {
        checkCallPhonePermission();
        checkSendSmsPermission();
        checkLocationPermission();
    }

    private boolean checkCallPhonePermission() {
        boolean hasPermission = true;
        // Below Android 6.0 permissions are granted at install, so the method reports true without
        // asking.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {

                }
                // The request is asynchronous: false here means a system dialog is pending, not
                // that the user refused. Request code 111 tags the result callback.
                requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 111);
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    private boolean checkSendSmsPermission() {
        boolean hasSendSmsPermission = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {

                }
                // This follows the same pattern as the call-phone check, with request code 112.
                requestPermissions(new String[] {Manifest.permission.SEND_SMS}, 112);
                hasSendSmsPermission = false;
            }
        }
        return hasSendSmsPermission;
    }

    /**
     * These are the request codes for the location permission prompt and for the location settings
     * screen opened when GPS is off.
     */
    private final int locationRequestCode = 124;
    private final int settingsRequestCode = 125;

    @SuppressLint("NewApi")
    private boolean checkLocationPermission() {
        // The GPS switch is checked only once fine location is granted, or on versions without
        // runtime permissions. If GPS is off, the system location settings screen opens. The
        // method returns false on every path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

            }
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
        } else if (!DeviceUtils.isGpsEnabled(context)) {
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(locationIntent, settingsRequestCode);
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sos;
    }

    @Override
    public void initViews() {
        // The array is rebuilt from resources each time the screen's views are set up, replacing
        // the static array. Its order must match the level numbers used in updateSensitivityView.
        sensitivityLabels = new String[] { this.getResources().getString(R.string.sos_easy),
                this.getResources().getString(R.string.sos_secondary), this.getResources().getString(R.string.sos_difficulty),
                this.getResources().getString(R.string.sos_close) };
        context = this;

        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        wxApi.registerApp("WECHAT_APP_ID");

        View header = findViewById(R.id.header);
        TextView headerTv = (TextView) header.findViewById(R.id.tv);
        headerTv.setText(getResources().getString(R.string.home_bottom_sos));

        sensitivityText = (TextView) findViewById(R.id.sos_sensitivity_tv);
        sensitivityText.setOnClickListener(this);

        sensitivityDesc = (TextView) findViewById(R.id.sos_sensity_dec);

        tryText = (TextView) findViewById(R.id.sos_try_tv);
        tryText.setOnClickListener(this);

        personPhoto = (CircleImageView) findViewById(R.id.person_photo);
        personPhoto.setOnClickListener(this);

        sosPhoto = (CircleImageView) findViewById(R.id.sos_photo);
        sosPhoto.setOnClickListener(this);

        sensitivityLayout = (LinearLayout) findViewById(R.id.sos_sensitivity_llay);
        findViewById(R.id.history_record).setOnClickListener(this);

        personName = (TextView) findViewById(R.id.person_name);
        personTel = (TextView) findViewById(R.id.person_tel);
        emergencyName = (TextView) findViewById(R.id.emergency_name);
        emergencyTel = (TextView) findViewById(R.id.emergency_tel);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.history_record:
            intent = new Intent(this, EmergencyRecordActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP makes repeated taps reuse an instance already on top
            // instead of stacking copies. The other navigation cases use the same flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;

        case R.id.person_photo:
            intent = new Intent(this, PersonCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;

        case R.id.sos_photo:
            intent = new Intent(this, EmergencyContactActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;

        case R.id.sos_sensitivity_tv:
            // Each tap moves through a fixed cycle. Off with contacts: power turns on at level 0.
            // On at level 0 goes to 1, and 1 goes to 2. At 2 it wraps: 3 > 2, so the level resets
            // to 0 and power goes off. Off with no contacts: only a prompt appears and the stored
            // state is untouched.
            if (!SmartRing.getInstance(SOSActivity.this).getEmergencyPower()) {
                if (EmergencyContactManager.getInstance(context).getEmergencyContactList().size() <= 0) {
                    // The dialog is kept in a field so the button's listener can dismiss it.
                    contactDialog = new CustomAlertDialog(context).build();
                    contactDialog.setTitle(context.getString(R.string.hint));
                    contactDialog.setMessage(context.getString(R.string.pls_input_emergency_contact));
                    contactDialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contactDialog.dismiss();
                        }
                    });

                    contactDialog.show();
                } else {
                    SmartRing.getInstance(SOSActivity.this).setEmergencyPower(true);
                    SmartRing.getInstance(SOSActivity.this).setSensitivyLevel(0);
                }
            } else {
                int level = SmartRing.getInstance(SOSActivity.this).getSensitivyLevel() + 1;
                if (level > 2) {
                    SmartRing.getInstance(SOSActivity.this).setSensitivyLevel(0);
                    SmartRing.getInstance(SOSActivity.this).setEmergencyPower(false);
                } else {
                    SmartRing.getInstance(SOSActivity.this).setSensitivyLevel(level);
                }
            }
            // The detector level is re-derived after every tap, including the wrap to off. In that
            // case level 0 sets LEVEL_LOW while the label shows off.
            if (SmartRing.getInstance(SOSActivity.this).getSensitivyLevel() == 0) {
                SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_LOW);
            } else if (SmartRing.getInstance(SOSActivity.this).getSensitivyLevel() == 1) {
                SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_MEDIUM);
            } else {
                SosDetector.getInstance(SOSActivity.this).setLevel(SosLevel.LEVEL_HIGH);
            }
            // Redraws the label and colours from the newly stored state.
            updateSensitivityView();
            break;

        case R.id.sos_try_tv:
            intent = new Intent(this, TryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The flag defaults to true and is saved as false before the tip opens, so the guide tip
        // shows on the first visit only. TipsActivity reads the title and content extras set
        // below.
        if (AppSettings.load(this, AppSettings.TipFirstLaunchForSOS, true)) {
            AppSettings.save(this, AppSettings.TipFirstLaunchForSOS, false);
            Intent intent = new Intent();
            intent.setClass(SOSActivity.this, TipsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", getResources().getString(R.string.guide_a_title));
            intent.putExtra("content", getResources().getString(R.string.guide_a_desc));
            startActivity(intent);
        }

        // Checking permissions can bring up a system dialog or the settings screen, and either one
        // pauses this activity, so it is done once here rather than on every resume.
        checkPermissions();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with registerReceiver at the end of onResume. Each resume registers the
        // receiver again, so the two calls must stay balanced.
        unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    protected void onResume() {
        super.onResume();

        // The profile is refreshed first, which also pushes the stored level to SosDetector.
        // updateSensitivityView runs next and may force power off if contacts were removed, so
        // setToggleOn then reads the updated flag.
        refreshProfileAndContact();

        updateSensitivityView();

        setToggleOn();

        // The receiver is registered last, after the views are refreshed, and onPause undoes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_CONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, filter);
    }
}
