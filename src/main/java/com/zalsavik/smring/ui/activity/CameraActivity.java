/*
 * Camera capture screen. A CameraContainer handles preview and capture, while this activity wires
 * the buttons, shows a thumbnail of a photo from the DCIM Camera folder and keeps the screen
 * awake. A shutter press disables the shutter button and calls takePicture with this activity as
 * the picture callback. onPictureTaken shows a cropped thumbnail, and onPictureSaved fades the
 * camera view and re-enables the button. onResume registers the device user-click receiver and
 * takes a wake lock, and onPause undoes both, so the two must stay paired.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.ui.camera.CameraContainer;
import com.zalsavik.smring.ui.camera.FilterImageView;
import com.zalsavik.smring.ui.camera.PictureCallback;
import com.zalsavik.smring.util.ImageUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends BaseActivity
        implements Camera.ShutterCallback, View.OnClickListener, PictureCallback {

    Context context;
    CameraContainer cameraContainer;
    /**
     * Static, so one lock is shared across instances. Each onResume replaces it with a newly
     * acquired lock, and onPause releases whichever lock is current.
     */
    private static PowerManager.WakeLock wakeLock;
    ImageButton shutterButton;
    private ImageView cancelButton, switchButton, flashButton, voiceButton;
    private FilterImageView thumbnailView;
    /**
     * onPictureSaved acts only while capturing is false. voiceOn decides whether a shutter
     * callback is passed to takePicture and which voice icon is shown.
     */
    boolean capturing = false, voiceOn = false;
    /**
     * Filter used by loadThumbnail when listing the Camera folder.
     */
    private FileFilter fileFilter = new PhotoFileFilter(this);

    /**
     * Picks a BitmapFactory subsampling factor from the bounds in options, which must already hold
     * outWidth and outHeight from a bounds-only decode. It returns 1 when the image fits both
     * limits; otherwise it divides the shorter side by its limit and rounds. For example,
     * 4000x3000 against 44x44 gives round(3000/44) = 68. A wide, short image such as 100x20 gives
     * round(20/44) = 0, which BitmapFactory treats like 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    /**
     * Fades cameraView out over 100 ms. It hands that same view and the fade-in animation to the
     * fade-out listener, and the fade-in carries its own listener.
     */
    private void startFadeTransition(String path) {
        Animation fadeOut = createFadeOutAnimation();
        Animation fadeIn = createFadeInAnimation();

        final View transitionLayer = findViewById(R.id.cameraView);
        transitionLayer.startAnimation(fadeOut);

        fadeIn.setAnimationListener(new CameraFadeInListener(this));

        fadeOut.setAnimationListener(new CameraAnimationLoopListener(this, transitionLayer, fadeIn));
    }

    Handler handler = new CameraHandler(this);

    private BroadcastReceiver receiver = new CameraClickReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show TIP
        if (AppSettings.load(CameraActivity.this, "TipFirstLaunchForCamera", true)) {
            AppSettings.save(CameraActivity.this, "TipFirstLaunchForCamera", false);
            Intent tips = new Intent();
            tips.setClass(CameraActivity.this, TipsActivity.class);
            tips.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            tips.putExtra("title", getResources().getString(R.string.guide_d_title));
            tips.putExtra("content", getResources().getString(R.string.guide_d_desc));
            startActivity(tips);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes both steps of onResume, the receiver registration and the wake lock, so the
        // screen may sleep once the camera is off screen.
        unregisterReceiver(this.receiver);

        if (wakeLock != null)
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
        registerReceiver(this.receiver, intentFilter);

        // avoid CPU sleep
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen fully lit, and ACQUIRE_CAUSES_WAKEUP turns the screen on
        // when the lock is taken.
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK,
                "CameraActivity");
        wakeLock.acquire();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void onShutter() {

    }

    /**
     * Returns a small bitmap of the first file in the DCIM Camera folder after sorting with
     * FileModifiedComparator, or null. It prefers the EXIF embedded thumbnail and otherwise
     * decodes the whole file. Either way it decodes twice, first bounds only to size the sample
     * factor for 44x44, then for real, and rotates the result by the file's EXIF orientation.
     */
    private Bitmap loadThumbnail() {
        List<File> fileList = null;
        fileList = new ArrayList<File>();
        if (fileList != null) {
            try {
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;
                final File file = new File(dirPath);
                File[] array = file.listFiles(fileFilter);
                // A missing folder, or one with no matching files, ends in an exception inside the
                // try (a null array, or get(0) on an empty list), so the method returns null.
                for (File f : array) {
                    fileList.add(f);
                }
                Collections.sort(fileList, new FileModifiedComparator(this));

                File imgFile = fileList.get(0);
                final String imgPath = imgFile.getPath();
                Log.d("CameraActivity", imgPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                ExifInterface exif = new ExifInterface(imgPath);
                if (!exif.hasThumbnail()) {
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options);

                    // Calculate inSampleSize
                    options.inSampleSize = calculateInSampleSize(options, 44, 44);

                    options.inPreferQualityOverSpeed = false;
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    Bitmap decodeImg = BitmapFactory.decodeFile(imgPath, options);
                    int angle = ImageUtils.readExifRotation(imgPath);
                    return ImageUtils.rotateBitmap(angle, decodeImg);
                } else {
                    byte[] thumbnailBarray = exif.getThumbnail();
                    // If EXIF reports a thumbnail but returns no bytes, nothing is decoded and the
                    // method returns null.
                    if (thumbnailBarray != null) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(thumbnailBarray, 0, thumbnailBarray.length, options);

                        // Calculate inSampleSize
                        options.inSampleSize = calculateInSampleSize(options, 44, 44);

                        options.inPreferQualityOverSpeed = false;
                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        Bitmap decodeImg = BitmapFactory.decodeByteArray(thumbnailBarray, 0, thumbnailBarray.length, options);

                        int angle = ImageUtils.readExifRotation(imgPath);
                        return ImageUtils.rotateBitmap(angle, decodeImg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPictureTaken(Bitmap bitmap, boolean success) {
        if (bitmap != null) {
            // ThumbnailUtils scales and center-crops the captured bitmap to 213x213 for the
            // thumbnail button.
            Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);
            thumbnailView.setImageBitmap(thumbnailBitmap);

        }
    }

    @Override
    public void onPictureSaved(String path) {
        // Runs only when not capturing. It plays the fade, makes the shutter button clickable
        // again after the press disabled it, and drops every pending handler callback and message.
        if (!capturing) {
            startFadeTransition(path);
            shutterButton.setClickable(true);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initViews() {
        context = this;
        cameraContainer = (CameraContainer) findViewById(R.id.container);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        shutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
        switchButton = (ImageView) findViewById(R.id.btn_switch_camera);
        flashButton = (ImageView) findViewById(R.id.btn_flash_mode);
        thumbnailView = (FilterImageView) findViewById(R.id.btn_thumbnail);
        voiceButton = (ImageView) findViewById(R.id.voice_iv);
        if (voiceOn) {
            voiceButton.setImageResource(R.drawable.voice_on);
        } else {
            voiceButton.setImageResource(R.drawable.voice_off);
        }

        cancelButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);

        // A null from loadThumbnail leaves the thumbnail button with no image.
        thumbnailView.setImageBitmap(loadThumbnail());
    }

    /**
     * A 100 ms decelerating fade from opaque to transparent, used by startFadeTransition; the
     * fade-in below mirrors it.
     */
    public Animation createFadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(100);
        return fadeOut;
    }

    public Animation createFadeInAnimation() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);
        return fadeIn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.voice_iv:
                // Toggles voiceOn and its icon; the new value is read at the next shutter press.
                if (voiceOn) {
                    voiceOn = false;
                    voiceButton.setImageResource(R.drawable.voice_off);
                } else {
                    voiceOn = true;
                    voiceButton.setImageResource(R.drawable.voice_on);
                }
                break;
            case R.id.btn_shutter_camera:
                // The clickable flag doubles as a busy flag: it is cleared here and set again in
                // onPictureSaved, so a second press before the save finishes is ignored.
                if (shutterButton.isClickable()) {
                    Toast.makeText(context, getString(R.string.tap_capture), Toast.LENGTH_SHORT).show();
                    shutterButton.setClickable(false);
                    if (voiceOn) {
                        // With voice on, this activity is also passed as the shutter callback;
                        // with voice off, that argument is null.
                        cameraContainer.takePicture(CameraActivity.this, CameraActivity.this);
                    } else {
                        cameraContainer.takePicture(null, CameraActivity.this);
                    }
                }
                break;
            case R.id.btn_thumbnail:
                // Opens the album with no path extra, so the album starts at index 0.
                startActivity(new Intent(this, CameraAlbumActivity.class));
                break;
            case R.id.btn_switch_camera:
                // After switching, the front camera hides the flash button and resets its icon to
                // off. The back camera shows the button with the icon for the current mode, and
                // the icon stays unchanged for any mode not listed.
                cameraContainer.toggleCamera();
                if (cameraContainer.isFrontCamera()) {
                    flashButton.setImageResource(R.drawable.btn_flash_off);
                    flashButton.setVisibility(View.GONE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);
                    if (Camera.Parameters.FLASH_MODE_ON.equals(cameraContainer.getFlashMode())) {
                        flashButton.setImageResource(R.drawable.btn_flash_on);
                    } else if (Camera.Parameters.FLASH_MODE_OFF.equals(cameraContainer.getFlashMode())) {
                        flashButton.setImageResource(R.drawable.btn_flash_off);
                    } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(cameraContainer.getFlashMode())) {
                        flashButton.setImageResource(R.drawable.btn_flash_auto);
                    } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraContainer.getFlashMode())) {
                        flashButton.setImageResource(R.drawable.btn_flash_torch);
                    }
                }
                break;
            case R.id.btn_flash_mode:
                // On the back camera, each tap steps the mode ON to OFF to AUTO to TORCH and back
                // to ON; for example, AUTO becomes TORCH. Any other mode is left as it is.
                if (cameraContainer.isFrontCamera()) {
                    flashButton.setImageResource(R.drawable.btn_flash_off);
                    flashButton.setVisibility(View.GONE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);
                    if (Camera.Parameters.FLASH_MODE_ON.equals(cameraContainer.getFlashMode())) {
                        cameraContainer.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashButton.setImageResource(R.drawable.btn_flash_off);
                    } else if (Camera.Parameters.FLASH_MODE_OFF.equals(cameraContainer.getFlashMode())) {
                        cameraContainer.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        flashButton.setImageResource(R.drawable.btn_flash_auto);
                    } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(cameraContainer.getFlashMode())) {
                        cameraContainer.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashButton.setImageResource(R.drawable.btn_flash_torch);
                    } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraContainer.getFlashMode())) {
                        cameraContainer.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        flashButton.setImageResource(R.drawable.btn_flash_on);
                    }
                }
                break;
        }
    }
}
