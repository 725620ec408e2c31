/*
 * SurfaceView that owns one android.hardware.Camera, opened at construction with the front camera
 * first. Flash mode and zoom live in fields so configureParameters can reapply them to each newly
 * opened camera, and toggleCamera runs the whole switch: release, open the other camera,
 * configure, orient, then restart the preview on this view's surface. Every parameter change reads
 * the Parameters, edits them and writes them back. Only configureParameters, focusAt and capture
 * use the camera without a null test; the last two catch what fails.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends SurfaceView {

    Camera camera;
    /*package*/ int orientation = 0;

    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private int zoom = 0;
    private boolean frontCamera = true;
    private String pendingFlashMode = null;
    private Camera.Parameters cachedParameters;
    private OrientationListener orientationListener;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
        openCamera();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(surfaceCallback);
        openCamera();
    }

    final boolean openCamera() {
        // The old camera is stopped and released before another is opened, so only one is held at
        // a time.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (frontCamera) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Takes the first front-facing id; if there is none the loop ends with camera still
            // null and the method returns true, so callers test camera rather than the result.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        camera = Camera.open(i);
                    } catch (Exception e) {
                        camera = null;
                        return false;
                    }
                    break;
                }
            }
        } else {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
                return false;
            }
        }
        return true;
    }

    final void configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Picks the largest size by pixel area, keeping the earlier entry on ties: between
        // 1280x720 (921,600) and 1920x1080 (2,073,600) it sets 1920x1080.
        if (sizes.size() > 0) {
            Camera.Size size = sizes.get(0);
            for (Camera.Size s : sizes) {
                if (size.width * size.height < s.width * s.height) {
                    size = s;
                }
            }
            parameters.setPreviewSize(size.width, size.height);
        }
        sizes = parameters.getSupportedPictureSizes();
        if (sizes.size() > 0) {
            Camera.Size size = sizes.get(0);
            for (Camera.Size s : sizes) {
                if (size.width * size.height < s.width * s.height) {
                    size = s;
                }
            }
            parameters.setPictureSize(size.width, size.height);
        }
        List<Integer> formats = parameters.getSupportedPictureFormats();
        // JPEG output at full quality when the camera supports it; otherwise the picture format
        // stays as the camera reports it.
        if (formats != null && formats.contains(ImageFormat.JPEG)) {
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            sizes = parameters.getSupportedJpegThumbnailSizes();
            if (formats != null && formats.contains(100))
            	parameters.setJpegThumbnailQuality(100);
        }
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null) {
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Flash and zoom go through their own setters after setParameters so the saved values land
        // on this camera; setFlashMode does nothing on the front camera.
        setFlashMode(flashMode);
        setZoom(zoom);
        // One OrientationListener, made on the first call; enabling it again changes nothing.
        enableOrientationListener();
    }

    private void enableOrientationListener() {
    	if (orientationListener == null) orientationListener = new OrientationListener(this, getContext());
    	orientationListener.enable();
    }

    /**
     * 更新摄像头方向
     */
    final void updateDisplayOrientation() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Rotation of the saved JPEG: orientation plus 90, with 360 folded to 0 and 90 and 270
            // swapped for the front camera, so orientation 180 gives 270 on the back camera and 90
            // on the front one. The preview itself is always turned 90 degrees.
            int degrees = orientation + 90;
            if (degrees == 360) degrees = 0;
            if (frontCamera) {
                if (degrees == 90) degrees = 270;
                else if (degrees == 270) degrees = 90;
            }
            parameters.setRotation(degrees);
            camera.setDisplayOrientation(90);
            camera.setParameters(parameters);
        }
    }

    /**
     * 相机对焦
     */
    protected void focusAt(Point point, Camera.AutoFocusCallback callback) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Under continuous focus a tap only cancels the running focus, letting the camera
            // return to its own focusing; otherwise a focus run starts.
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode()))
                camera.cancelAutoFocus();
            else {
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    // The clamp treats the point as coordinates in the camera's -1000..1000 focus
                    // space: a 600-wide square is clipped at the edges, so point (900, -900) gives
                    // left 600, top -1000, right 1000, bottom -600.
                    int left = point.x - 300, top = point.y - 300, right = point.x + 300, bottom = point.y + 300;
                    left = left < -1000 ? -1000 : left;
                    top = top < -1000 ? -1000 : top;
                    right = right > 1000 ? 1000 : right;
                    bottom = bottom > 1000 ? 1000 : bottom;
                    focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
                    parameters.setFocusAreas(focusAreas);
                    camera.setParameters(parameters);
                    camera.autoFocus(callback);
                } else {
                    camera.autoFocus(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * 开始拍照
     */
    public void capture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback,
                        PictureCallback shotListener) {
        try {
            // Any running focus is cancelled before the shot; no raw callback is passed, so only
            // the shutter and JPEG callbacks fire.
            camera.cancelAutoFocus();
            camera.enableShutterSound(false);
            camera.takePicture(shutterCallback, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void toggleCamera() {
        frontCamera = !frontCamera;
        // Leaving the back camera: its current flash mode is saved first so it can be restored on
        // the way back, since the front camera never gets a flash mode set.
        if (camera != null && frontCamera)
            flashMode = camera.getParameters().getFlashMode();
        openCamera();
        if (!frontCamera) setFlashMode(flashMode);
        if (camera != null) {
            configureParameters();
            updateDisplayOrientation();
            try {
                // The new camera has no preview surface yet, so this view's holder is attached
                // before the preview starts.
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
    }

    public String getFlashMode() { return camera != null ? camera.getParameters().getFlashMode() : Camera.Parameters.FLASH_MODE_OFF; }

    public int getMaxZoom() {
        int max = -1;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Returns -1 without a camera or without zoom support, otherwise the camera's maximum
            // capped at 40, so a camera reporting 99 gives 40.
            if (!parameters.isZoomSupported())
                max = -1;
            else {
                if (parameters.getMaxZoom() <= 40)
                    max = parameters.getMaxZoom();
                else
                	max = 40;
            }
        }
        return max;
    }

    public int getZoom() { return zoom; }

    public void setFlashMode(String flashMode) {
        if (camera != null && !frontCamera) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    public void setZoom(int zoom) {
        if (camera != null) {
            // this.zoom changes only when zoom is supported, so getZoom reports the last value
            // that reached a camera.
            Camera.Parameters parameters = cachedParameters != null ? cachedParameters : camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(zoom);
                camera.setParameters(parameters);
                this.zoom = zoom;
            }
        }
    }

    final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

}
