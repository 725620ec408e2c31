/*
 * Shows the home screen for the ring: a looping ring animation, a battery readout with charging
 * and disconnected states, and a radio bar that opens the reminder, camera, anti-lost and SOS
 * screens. onCreate loads the shared SmartRing instance and stores this activity in two static
 * fields. onResume restarts the ring animation, reloads ring data, queues two handler messages and
 * registers a receiver for connection, certification, battery and charger broadcasts, which
 * onPause unregisters. refreshConnectionState and updateBatteryView turn the ring's battery level
 * and charger state into view visibility, text colour and a spinning charge animation. Opening the
 * camera screen goes through runtime camera and storage permission requests, which resume in
 * onRequestPermissionsResult.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.SmartRingService;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Charger state value meaning not charging; updateBatteryView treats any other value, not only
     * stateOn, as charging.
     */
    private final int stateOff;
    private final int stateOn;
    private TextView batteryText;
    private ImageView chargingIcon;
    private RelativeLayout disconnectLayout;
    private ImageView disconnectIcon;
    private SmartRing smartRing;
    /**
     * Static handle set to this activity in onCreate and used for string and colour lookups in
     * updateBatteryView; it holds the most recently created instance.
     */
    static Context appContext;
    private static Activity currentActivity;
    CustomAlertDialog dialog;
    private ImageView ringAnimIcon;
    private AnimationDrawable ringDrawable;
    private ImageView ringClickView;
    private ImageView mouseIcon;
    /**
     * Created in the constructor with this activity; onResume posts messages 1 and 0 to it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;

    /**
     * The handler and receiver are built at construction, so both exist before the first onResume
     * posts to one and registers the other.
     */
    public HomeActivity() {
        stateOff = 0;
        stateOn = 1;
        handler = new HomeHandler(this);
        receiver = new HomeReceiver(this);
    }

    /**
     * Reloads the disconnect frame animation into its view on every call, so the AnimationDrawable
     * fetched next is the one now shown, then starts or stops it according to the flag.
     */
    private void setDisconnectAnimating(boolean animating) {
        ImageView disconnect = (ImageView) this.findViewById(R.id.home_disconnect_iv);
        disconnect.setImageResource(R.drawable.home_disconnect_anim);
        AnimationDrawable animDraw = (AnimationDrawable) disconnect
                .getDrawable();

        if (animating) {
            animDraw.stop();
        } else {
            animDraw.start();
        }
    }

    /**
     * Needs smartRing from onCreate and the views from initViews; with no ring it only logs. The
     * disconnect banner is hidden when connected and shown otherwise, then the battery area is
     * redrawn with the same flag.
     */
    final void refreshConnectionState(boolean connected) {
        if (smartRing == null) {
            Log.e("HomeActivity", "mSmartRing is null");
            return;
        }

        if (connected) {
            disconnectLayout.setVisibility(View.GONE);
        } else {
            disconnectLayout.setVisibility(View.VISIBLE);
        }
        updateBatteryView(connected);
    }

    /**
     * Run from onResume: re-fetches the ring views, restarts the frame animation from its first
     * frame, and wires the ring tap that opens PlayActivity.
     */
    private void startRingAnimation() {
        ringAnimIcon = (ImageView) this.findViewById(R.id.ring_anim_iv);
        ringAnimIcon.setImageResource(R.anim.ring);
        ringClickView = (ImageView) this.findViewById(R.id.ring_click);
        ringClickView.setOnClickListener(this);
        ringDrawable = (AnimationDrawable) ringAnimIcon.getDrawable();
        ringDrawable.start();
    }

    private void updateBatteryView(boolean connected) {
        if (smartRing != null) {
            Log.i("HomeActivity", "Update Current Battery Level: " + smartRing.getOrgBatteryLevel());

            if (connected) {
                // Set when the loading text is shown, so the charging icon stays hidden while the
                // level is not yet trusted.
                boolean flashing = false;

                // Shortly after a level update, a very low reading is shown as "loading"
                if ((System.currentTimeMillis() - SmartRingService.lastUpdateTime < 60000L)
                        && smartRing.getOrgBatteryLevel() < 10) {

                    // For example, a level of 5 read 20 s after SmartRingService.lastUpdateTime
                    // shows the loading text; the same 5 read 70 s after it, or a level of 10 at
                    // any time, shows the formatted level.
                    batteryText.setText(appContext
                            .getString(R.string.battery_loading));
                    flashing = true;

                } else {

                    // battery_volume is a format string that receives the raw level as its single
                    // argument.
                    batteryText.setText(String.format(
                            getResources().getString(
                                    R.string.battery_volume),
                            smartRing.getOrgBatteryLevel()));
                }

                // Any non-zero charger state counts as charging: green text, the charging icon
                // unless loading, and the spinning mouse view.
                if (smartRing.getChargerState() != stateOff) {
                    // Context.getColor(int) exists from API 23; older releases go through
                    // ContextCompat for the same colour.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        batteryText.setTextColor(this.getColor(R.color.green));
                    else
                        batteryText.setTextColor(ContextCompat.getColor(appContext,R.color.green));

                    if (flashing) {
                        chargingIcon.setVisibility(View.GONE);
                    } else {
                        chargingIcon.setVisibility(View.VISIBLE);
                    }

                    mouseIcon.setVisibility(View.VISIBLE);
                    setMouseAnimating(true);
                } else {
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        batteryText.setTextColor(this.getColor(R.color.white));
                    else
                        batteryText.setTextColor(ContextCompat.getColor(appContext,R.color.white));

                    chargingIcon.setVisibility(View.GONE);
                    mouseIcon.setVisibility(View.GONE);
                    setMouseAnimating(false);
                }

                batteryText.setVisibility(View.VISIBLE);
                disconnectIcon.setVisibility(View.GONE);
            } else {
                batteryText.setVisibility(View.GONE);
                chargingIcon.setVisibility(View.GONE);
                mouseIcon.setVisibility(View.GONE);
                disconnectIcon.setVisibility(View.VISIBLE);
                setMouseAnimating(false);
                setDisconnectAnimating(false);
            }
        }
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install. Otherwise, if
     * camera access is missing, it starts the system request with code 3 and returns false; the
     * answer arrives in onRequestPermissionsResult.
     */
    private boolean checkCameraPermission(){
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same pattern as checkCameraPermission, for external storage writes, with request code 4.
     */
    private boolean checkStoragePermission(){
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                //申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Short-circuit order means storage is asked for only once camera is granted. Trace with
     * neither granted: the first call requests camera (3); on grant, onRequestPermissionsResult
     * calls this again, which now requests storage (4); on that grant it runs a third time and
     * opens CameraActivity.
     */
    private void openCameraPage(){
        if(checkCameraPermission() && checkStoragePermission()) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Builds a fresh endless rotation about the view's centre, one full turn every 3000 ms at
     * constant speed; true starts it on the mouse view, false clears whatever animation that view
     * is running.
     */
    public void setMouseAnimating(boolean animating) {
        View mouse = this.findViewById(R.id.mouse);
        RotateAnimation animation = new RotateAnimation(0.0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setFillAfter(true);
        animation.setDuration(3000L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);

        if (animating) {
            mouse.startAnimation(animation);
        } else {
            mouse.clearAnimation();
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.home_about).setOnClickListener(this);

        // Loads the custom font from assets on each initViews call and applies it to the title
        // text's paint.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/astera.ttf");
        TextView tvTemp = (TextView) findViewById(R.id.tv);
        tvTemp.getPaint().setTypeface(tf);

        batteryText = (TextView) findViewById(R.id.home_battery);
        chargingIcon = (ImageView) findViewById(R.id.iv_battery_charging);
        disconnectIcon = (ImageView) findViewById(R.id.home_disconnect_iv);
        mouseIcon = (ImageView) findViewById(R.id.mouse);

        disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect_rlay);
        findViewById(R.id.disconnect_close_iv).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.group)).setOnCheckedChangeListener(this);

    }

    /**
     * Each tab opens its screen with SINGLE_TOP, which reuses the target if it is already on top;
     * the camera tab goes through the permission checks instead.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch(checkedId) {
            case R.id.remind:
                Intent intent = new Intent(this, RemindNoticeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;
            case R.id.camera:
                openCameraPage();
                break;
            case R.id.antilost:
                Intent intent_antilost = new Intent(this, AntilostActivity.class);
                intent_antilost.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_antilost);
                break;
            case R.id.sos:
                Intent intent_sos = new Intent(this, SOSActivity.class);
                intent_sos.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_sos);
                break;

            default:
                break;
        }
        // Moves the group's checked id to 0, which no tab here matches, so the tapped tab does not
        // stay selected.
        group.check(0);
    }

    /**
     * Each case returns directly; the close button only hides the disconnect banner until
     * refreshConnectionState shows it again.
     */
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.home_about:
                intent = new Intent(this, PersonCenterActivity.class);
                startActivity(intent);
                return;
            case R.id.ring_click:
                intent = new Intent();
                intent.setClass(this, PlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            case R.id.disconnect_close_iv:
                disconnectLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }



    /**
     * Sets the two static activity handles and the shared SmartRing before onResume, which calls
     * smartRing.load() on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("HomeActivity", "onCreate");
        appContext = this;
        currentActivity = this;
        smartRing = SmartRing.getInstance(this);
    }

    private BroadcastReceiver receiver;

    /**
     * Pairs with the registerReceiver at the end of onResume, so ring broadcasts reach this screen
     * only between resume and pause.
     */
    protected void onPause() {
		unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            //如果用户授予了相应的权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("HomeActivity", "PERMISSION GRANTED");
                openCameraPage();
            } else {
                //用户拒绝了相应权限
                Log.d("HomeActivity", "PERMISSION DENIED");
            }
        }

        //Storage permission Checking
        if (requestCode == 4) {
            //如果用户授予了相应的权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("HomeActivity", "PERMISSION GRANTED");
                openCameraPage();
            } else {
                //用户拒绝了相应权限
                Log.d("HomeActivity", "PERMISSION DENIED");
            }
        }

    }

    /**
     * Runs each time the screen returns: restarts the ring animation, dismisses a leftover dialog,
     * reloads the ring's stored data, then queues handler work and registers for the ring's
     * broadcasts.
     */
    protected void onResume() {
        super.onResume();
        startRingAnimation();

        if (dialog != null) {
            dialog.dismiss();
        }
        smartRing.load();
        // Queued messages run on the main thread after onResume returns, in the order sent: 1
        // before 0.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_CONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CHARGER_STATUS_UPDATE");
        registerReceiver(receiver, intentFilter);
        
    }
}
