package com.zalsavik.smring.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for stored pictures.
 */
public class FileUtils {

	/**
	 * The file's bytes as Base64 text, the form UserInfo.photo holds; null when it cannot be read.
	 */
	public static String toBytes(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
