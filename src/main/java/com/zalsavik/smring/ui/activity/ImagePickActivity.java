/*
 * Base for screens that let the user take or pick a picture and get it back as a 200 by 200 PNG
 * crop. showPickDialog stores a request code and offers camera and gallery sheet items whose
 * listeners get this activity. Each launched activity uses that code plus an offset, and
 * onActivityResult subtracts the code to route the result. A camera or gallery result starts the
 * crop intent, and a crop result passes the crop file to onImageReady. Subclasses supply the
 * capture and crop files and handle onPickFailed.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalsavik.smring.ui.custom.ButtonColor;
import com.zalsavik.smring.ui.custom.ListDialogBuilder;

import java.io.File;
import java.util.List;

public abstract class ImagePickActivity extends BaseActivity {

    /**
     * Base code set by showPickDialog; the camera uses it plus 100, the gallery plus 101 and the
     * crop plus 102. For example, code 5 gives 105, 106 and 107, and a result of 107 minus 5
     * leaves 102, which is the crop branch.
     */
    int requestCode;

    protected abstract File getCropFile(int requestCode);

    protected boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one installed activity can handle the intent.
        return list.size() > 0;
    }

    private boolean startCrop(Uri data) {
        boolean result = false;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");

        // Asks for a 1:1 crop area scaled to a 200 by 200 output.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        // Output
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(getCropFile(requestCode)));

        // When no crop activity is found, or launching it throws, the method returns false and the
        // caller reports onPickFailed.
        if (isIntentAvailable(intent)) {
            try {
                startActivityForResult(intent, requestCode + 102);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    @Override
    protected void onActivityResult(int returnedCode, int resultCode, Intent data) {
        super.onActivityResult(returnedCode, resultCode, data);
        // Cancelled or failed results are dropped silently.
        if (resultCode == RESULT_OK) {
            // A gallery result carries the picked image URI in data; a null data intent is ignored
            // without calling onPickFailed.
            if (returnedCode - requestCode == 101) {
                if (data != null) {
                    Uri uri = data.getData();
                    // 相册选择图片完成，进入裁减界面
                    if (!startCrop(uri)) {
                        onPickFailed();
                    }
                }
            } else if (returnedCode - requestCode == 100) {
                // 相机拍摄图片完成，进入裁减界面
                File file = getCaptureFile(requestCode);
                if (file != null) {
                    // The camera wrote to the capture file, so its path is turned into a file URI
                    // for the crop step.
                    String urlString = "file://" + file.getAbsolutePath();
                    if (!startCrop(Uri.parse(urlString))) {
                        onPickFailed();
                    }
                }
            } else if (returnedCode - requestCode == 102) {
                // The cropped image is read back from getCropFile, not from data; data only has to
                // be non-null.
                if (data != null) {
                    onImageReady(getCropFile(requestCode), requestCode);
                }
            }
        }
    }

    protected abstract void onImageReady(File filePath, int requestCode);

    protected abstract File getCaptureFile(int requestCode);

    protected abstract void onPickFailed();

    protected void startCamera(int requestCode) {
        // camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file and the request code come from the field set by showPickDialog, not from the
        // parameter.
        File file = getCaptureFile(this.requestCode);
        if (file.exists()) {
            file.delete();
        }

        Uri path = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, path);

        // If no camera app is found, nothing is launched and no failure callback is made.
        if (isIntentAvailable(intent)) {
            // 显示相机的代码
            startActivityForResult(intent, this.requestCode + 100);
        }
    }

    protected void startGalleryPick(int requestCode) {
        // gallery
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        if (isIntentAvailable(intent)) {
            // As with the camera, nothing happens if no gallery app can handle the pick.
            startActivityForResult(intent, this.requestCode + 101);
        }
    }

    public void showPickDialog(Context context, String[] data, int code) {
        requestCode = code;

        new ListDialogBuilder(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ButtonColor.Blue, new CameraPickListener(this))
                .addSheetItem("相片", ButtonColor.Blue, new GalleryPickListener(this)).show();
    }
}
