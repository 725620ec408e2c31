/*
 * Writes JPEG bytes from the camera to a new file under DCIM/Camera, a folder created at
 * construction if missing, then asks the media scanner to index the file.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机拍摄照片保存
 *
 */
final class PhotoSaver {

    private String photoDir;
    final CameraContainer container;

    public PhotoSaver(CameraContainer container) {
        this.container = container;
        photoDir = CameraContainer.getPhotoDirectory(container.getContext());
        File dir = new File(photoDir);
        if (!dir.exists()) dir.mkdirs();
    }

    /**
     * Returns the saved file's absolute path, or null after showing a toast when data is null or
     * the write fails.
     */
    public String savePhoto(byte[] data) {
        if (data != null) {
            File file = new File(container.newPhotoPath());
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
                // The scan broadcast makes the new file visible to gallery apps without waiting
                // for a full media rescan.
                container.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.e("CameraContainer", e.toString());
                Toast.makeText(container.getContext(), "解析相机返回流失败", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(container.getContext(), "拍照失败，请重试", Toast.LENGTH_SHORT).show();

        return null;
    }

}
