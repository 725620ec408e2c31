/*
 * Shows the registered user's profile around a ConcentricCircleView, with photo, name, phone and
 * gender read from the SmartRing singleton; a picked gallery image replaces the stored photo.
 * initViews binds the views that refreshProfile fills on every resume, so it must have run before
 * onResume. onResume registers the broadcast receiver for the disconnect and certification
 * actions, and onPause unregisters it, keeping the pair balanced. A permission result with code 11
 * opens the image picker, and the picker's answer arrives in onActivityResult under request code
 * 1.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.ConcentricCircleView;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.ImageUtils;

@TargetApi(Build.VERSION_CODES.M)
public class PersonCenterActivity extends BaseActivity {

    Context context;

    EditText nameEdit;
    EditText telEdit;

    final String tag = PersonCenterActivity.class.getSimpleName();

    private ImageView genderImage;
    private ConcentricCircleView circleView;
    private final int defaultMode = 0;
    CustomAlertDialog dialog = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new PersonCenterHandler(this);
    private BroadcastReceiver receiver = new PersonCenterReceiver(this);
    private SmartRing ring;

    private void initCircleView() {
        circleView = (ConcentricCircleView) findViewById(R.id.concentric_circleview);
        circleView.setOnRoundSpinViewListener(new PersonCenterItemListener(this));
    }

    private void refreshProfile() {
        // The first label is left empty; the other four label the circle's items in the order
        // passed.
        circleView.setText("", getString(R.string.persion_sos_history), getString(R.string.persion_emergency_contact),
                getString(R.string.persion_about), getString(R.string.device));
        String photoPath = SmartRing.getInstance(this).getRegisterPhoto();
        // With no stored path the circle keeps whatever photo it already shows.
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bm = ImageUtils.decodeSampledFile(photoPath, 200, 200);
            circleView.setPhotoView(bm);
        }

        nameEdit.setText(SmartRing.getInstance(this).getRegisterName());
        nameEdit.addTextChangedListener(new NameWatcher(this));
        telEdit.setText(SmartRing.getInstance(this).getRegisterTel());
        telEdit.addTextChangedListener(new TelWatcher(this));
        genderImage = (ImageView) findViewById(R.id.person_gender);
        // Gender 0 shows the male icon; any other stored value, such as 1, shows the female one.
        if (SmartRing.getInstance(this).getRegisterGender() == 0) {
            genderImage.setImageResource(R.drawable.male);
        } else {
            genderImage.setImageResource(R.drawable.female);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personcenter;
    }

    @Override
    public void initViews() {
        context = this;
        ring = SmartRing.getInstance(this);
        TextView backTv = (TextView) findViewById(R.id.header).findViewById(R.id.tv);
        backTv.setText(getResources().getString(R.string.personcenter));
        nameEdit = (EditText) findViewById(R.id.person_name);
        telEdit = (EditText) findViewById(R.id.person_tel);
        genderImage = (ImageView) findViewById(R.id.person_gender);
        initCircleView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers the picker launched with request code 1, and only when an image was chosen;
        // a cancel returns RESULT_CANCELED and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            try {
                Uri selectedImage = data.getData();
                String photpPath = ImageUtils.getRealPathFromUri(context, selectedImage);
                // Decoding happens before the path is stored, so if resolving or decoding throws,
                // the stored photo is left as it was and the error is only printed.
                Bitmap bitmap = ImageUtils.decodeSampledFile(photpPath, 200, 200);
                SmartRing.getInstance(this).setRegisterPhoto(photpPath);
                circleView.setPhotoView(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume; without that matching registration
        // unregisterReceiver would throw IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // An empty grant array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(tag, "PERMISSION GRANTED");
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 routes the picked image to onActivityResult.
                startActivityForResult(i, 1);
            } else {
                Log.d(tag, "PERMISSION DENIED");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, filter);
        // Message 0 is posted to PersonCenterHandler on every resume, after the receiver is
        // registered.
        handler.sendEmptyMessage(0);
        // The profile is reloaded on every resume, so values saved on other screens, such as a new
        // photo, show up on return.
        refreshProfile();
    }

}
