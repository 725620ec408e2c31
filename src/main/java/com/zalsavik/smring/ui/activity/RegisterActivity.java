/*
 * Collects the user's name, phone, gender and an optional gallery photo, and saves them to the
 * SmartRing singleton before opening WelcomeActivity. onCreate binds the views, limits both text
 * fields to 32 characters plus a custom filter, and preloads any stored profile. Picking a photo
 * first checks storage permission: if it is already granted the picker opens at once; otherwise
 * the request with code 11 ends in onRequestPermissionsResult, which opens it. onActivityResult
 * handles the picker's result. When the screen is started with a "from" extra, confirm does not
 * save.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.CircleImageView;
import com.zalsavik.smring.ui.custom.CustomAlertDialog;
import com.zalsavik.smring.util.ImageUtils;

@TargetApi(Build.VERSION_CODES.M)
public class RegisterActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String tag = RegisterActivity.class.getSimpleName();

    private CircleImageView photo;
    private TextView photoHint;
    private CustomAlertDialog dialog;
    private Context context;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText nameEdit;
    private EditText telEdit;
    /**
     * 0 for male, 1 for female; onCheckedChanged keeps it in step with the radio group.
     */
    private int gender = 0;
    /**
     * The path passed to saveRegisterInfo on confirm; it is replaced when a photo is picked.
     */
    private String photoPath = "";
    public InputFilter nameFilter = new NameFilter(this);
    public InputFilter telFilter = new TelFilter(this);

    private boolean saveRegisterInfo(String uri, String name, String tel, int gender) {
        try {
            // The first-launch flag is cleared before the profile fields, so if a later setter
            // throws, the flag stays false and the method returns false with some fields already
            // written.
            AppSettings.save(this, "AppFirstLaunch", false);
            SmartRing.getInstance(this).setRegisterName(name);
            SmartRing.getInstance(this).setRegisterPhoto(uri);
            SmartRing.getInstance(this).setRegisterTel(tel);
            SmartRing.getInstance(this).setRegisterGender(gender);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkStoragePermission() {
        boolean hasPermission = false;

        // Runtime permission checks exist only from Android M; earlier versions grant permissions
        // at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The request is asynchronous: this method returns false, and
                // onRequestPermissionsResult opens the picker later under code 11.
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 11);
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    public void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            try {
                Uri selectedImage = data.getData();
                // Resolving the content Uri to a file path lets the same path be decoded now and
                // stored for later screens.
                String photpPath = ImageUtils.getRealPathFromUri(context, selectedImage);
                Bitmap bitmap = ImageUtils.decodeSampledFile(photpPath, 200, 200);
                this.photoPath = photpPath;
                photo.setImageBitmap(bitmap);
                photoHint.setVisibility(View.GONE);
                // Storing it right away persists a picked photo even if the user never confirms.
                SmartRing.getInstance(this).setRegisterPhoto(photoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == maleRadio.getId()) {
            gender = 0;
        } else if (checkedId == femaleRadio.getId()) {
            gender = 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_iv:
            case R.id.choose_photo_iv:
                // While permission is still being requested this does nothing; the grant callback
                // opens the picker.
                if (checkStoragePermission()) {
                    pickPhoto();
                }
                break;
            case R.id.confirm_btn:
                // When started with a "from" extra, confirm saves nothing and closes the screen
                // only if the extra equals PersonCenterActivity; any other value makes confirm do
                // nothing.
                if (null != getIntent().getStringExtra("from")) {
                    if (getIntent().getStringExtra("from").equals("PersonCenterActivity")) {
                        finish();
                    }
                } else {
                    // Trimmed before the checks, so a name of only spaces counts as empty and
                    // brings up the name dialog.
                    String name = nameEdit.getText().toString().trim();
                    String tel = telEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        dialog = new CustomAlertDialog(this).build();
                        dialog.setTitle(getString(R.string.hint));
                        dialog.setMessage(getString(R.string.pls_name_not_null));
                        dialog.setPositiveButton(getString(R.string.yes), new NameEmptyDialogListener(this));
                        dialog.show();
                        // Returning here shows one dialog at a time; the phone check runs only
                        // once the name is filled in.
                        return;
                    }
                    if (TextUtils.isEmpty(tel)) {
                        dialog = new CustomAlertDialog(this).build();
                        dialog.setTitle(getString(R.string.hint));
                        dialog.setMessage(getString(R.string.pls_tel_not_null));
                        dialog.setPositiveButton(getString(R.string.yes), new TelEmptyDialogListener(this));
                        dialog.show();
                        return;
                    }
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tel)) {
                        // If saving fails, the screen stays open with no message.
                        if (saveRegisterInfo(photoPath, name, tel, gender)) {
                            Intent i = new Intent();
                            i.setClass(this, WelcomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_regitster);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        photo = (CircleImageView) findViewById(R.id.photo_iv);
        // A color resource fills the circle until a photo is loaded.
        photo.setImageResource(R.color.play_color_purple);
        photo.setOnClickListener(this);
        findViewById(R.id.choose_photo_iv).setOnClickListener(this);
        photoHint = (TextView) findViewById(R.id.photo_tv);

        nameEdit = (EditText) findViewById(R.id.name_et);
        // Length is capped at 32 before nameFilter sees the input, since filters run in array
        // order.
        nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32), nameFilter });

        telEdit = (EditText) findViewById(R.id.tel_et);
        // The same 32-character cap, followed by telFilter.
        telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32), telFilter });

        genderGroup = (RadioGroup) findViewById(R.id.radiogroup);
        genderGroup.setOnCheckedChangeListener(this);
        maleRadio = (RadioButton) findViewById(R.id.radio0);
        femaleRadio = (RadioButton) findViewById(R.id.radio1);

        // The stored photo stays the one confirm saves until a photo is picked on this screen.
        photoPath = SmartRing.getInstance(context).getRegisterPhoto();
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bm = ImageUtils.decodeSampledFile(photoPath, 200, 200);
            photo.setImageBitmap(bm);
        }

        // A null name or phone leaves its field empty.
        if (SmartRing.getInstance(context).getRegisterName() != null) {
            nameEdit.setText(SmartRing.getInstance(context).getRegisterName());
        }
        if (SmartRing.getInstance(context).getRegisterTel() != null) {
            telEdit.setText(SmartRing.getInstance(context).getRegisterTel());
        }
        // The listener was attached above, so checking a radio here also runs onCheckedChanged and
        // sets gender from the stored value. A stored 0 checks male; anything else checks female.
        if (SmartRing.getInstance(this).getRegisterGender() == 0) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // On grant, this opens the same picker as pickPhoto with request code 1; on denial
            // nothing is shown beyond the log line.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(tag, "PERMISSION GRANTED");
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, 1);
            } else {
                Log.d(tag, "PERMISSION DENIED");
            }
        }
    }

}
