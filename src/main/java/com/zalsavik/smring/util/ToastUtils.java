package com.zalsavik.smring.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; a duration over two seconds gives the long toast.
 */
public class ToastUtils {

	public static void show(Context context, String text, int durationMs) {
		Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
