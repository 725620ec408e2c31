/*
 * Layout that hosts the camera preview, a focus marker and a temporary image view, and forwards
 * flash, zoom, camera switch and capture calls to its CameraView. Construction inflates the child
 * views, installs a ZoomTouchListener and posts an AutoFocusRunnable to run five seconds later. A
 * capture started through the two-argument takePicture stores the shot listener here, where
 * PictureTakenCallback reads it together with photoSaver, tempImageView and capturing once the
 * JPEG arrives.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalsavik.smring.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机容器类。在其中初始化相机视图，对焦视图，临时图片视图。可以拍照，切换摄像头
 *
 */
public class CameraContainer extends RelativeLayout {

	CameraView cameraView;
	FocusImageView focusImageView;
	TempImageView tempImageView;
	AutoFocusRunnable focusResetTask;
	/**
	 * Delay in milliseconds, as passed to Handler.postDelayed.
	 */
	int focusResetDelay = 5000;
	Handler handler = new Handler();

	Context context;
	PhotoSaver photoSaver;

	boolean capturing = false;

	/**
	 * 对焦回调
	 */
	final Camera.AutoFocusCallback autoFocusCallback = new CameraFocusCallback(this);

	private final Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

	PictureCallback shotListener;


	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
		setOnTouchListener(new ZoomTouchListener(this));
	}

	/** 设置采样大小 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Divides the shorter side by its target and rounds: a 4000x3000 image with a 44x44 target
		// gives round(3000/44) = 68, and a portrait 3000x4000 also gives 68; an image no larger
		// than the target keeps 1.
		final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height)
            	inSampleSize = Math.round((float)height / (float)reqHeight);
            else inSampleSize = Math.round((float)width / (float)reqWidth);
        }
        return inSampleSize;
    }

	/**
	 * 获取相机图片存储路径
	 */
	public static String getPhotoDirectory(Context context) {
        // Always ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;
    }

	/** 配置相机容器 */
	private void initViews(Context context) {
		inflate(context, R.layout.cameracontainer, this);
		cameraView = (CameraView) findViewById(R.id.cameraView);
		focusImageView = (FocusImageView) findViewById(R.id.focusImageView);
		tempImageView = (TempImageView) findViewById(R.id.tempImageView);
		handler.postDelayed(focusResetTask = new AutoFocusRunnable(this), focusResetDelay);
	}

	/** 拍摄照片 */
	public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback,
			PictureCallback shotListener)
    {
        cameraView.capture(shutterCallback, pictureCallback, shotListener);
    }

	/** 拍摄照片 */
	public void takePicture(Camera.ShutterCallback shutterCallback, PictureCallback shotListener)
	{
		// Stored before the capture because the shared pictureCallback later reads
		// container.shotListener rather than a parameter.
		this.shotListener = shotListener;
		takePicture(shutterCallback, pictureCallback, this.shotListener);
	}

	/** 当前是否是前置摄像头 */
	public boolean isFrontCamera() {
		return cameraView.isFrontCamera();
	}

	/** 切换摄像头 */
	public void toggleCamera() {
		cameraView.toggleCamera();
	}

	/**
	 * 生成新照片的存储路径
	 */
	public String newPhotoPath() {
		String sdCardPath;
        String ext = ".jpg";
        // Second-resolution timestamp: two shots in the same second get the same name, and the
        // later write replaces the earlier file.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String fileName = time + ext;
        sdCardPath = getPhotoDirectory(getContext()) + File.separator + "Camera" + File.separator + fileName;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The returned path is the Camera folder under the public DCIM directory, the same folder
        // PhotoSaver creates through getPhotoDirectory.
        sdCardPath = file.getAbsolutePath() + File.separator + "Camera" + File.separator + fileName;
		return sdCardPath;
	}

	public String getFlashMode() {
		return cameraView.getFlashMode();
	}

	/**
	 * 获得最大分焦距
	 */
	public int getMaxZoom() {
		return cameraView.getMaxZoom();
	}

	/**
	 * 获得缩放级别
	 */
	public int getZoom() {
		return cameraView.getZoom();
	}

	/**
	 * 设置闪光灯模式
	 */
	public void setFlashMode(String flashMode) {
		cameraView.setFlashMode(flashMode);
	}

	/**
	 * 设置调焦
	 */
	public void setZoom(int zoom) {
		cameraView.setZoom(zoom);
	}
}
