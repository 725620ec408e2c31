/*
 * Reports a taken picture as a bitmap with a flag, and a saved picture as its file path.
 */
package com.zalsavik.smring.ui.camera;

import android.graphics.Bitmap;

public interface PictureCallback {
    void onPictureTaken(Bitmap bitmap, boolean flag);

    void onPictureSaved(String path);
}
