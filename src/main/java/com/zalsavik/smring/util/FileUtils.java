package com.zalsavik.smring.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for stored pictures.
 */
public class FileUtils {

	/**
	 * The file's bytes as Base64 text, the form UserInfo.photo holds; null when it cannot be read.
	 */
	public static String toBase64(File file) {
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

	/** The phone numbers of the contact a picker returned; empty when it has none or cannot be read. */
	public static List<String> getContactNumbers(Context context, Uri contactUri) {
		List<String> numbers = new ArrayList<String>();
		if (contactUri == null) {
			return numbers;
		}
		Cursor contact = context.getContentResolver().query(contactUri,
				new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (contact == null) {
			return numbers;
		}
		try {
			while (contact.moveToNext()) {
				Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contact.getString(0) }, null);
				if (phones == null) {
					continue;
				}
				while (phones.moveToNext()) {
					numbers.add(phones.getString(0));
				}
				phones.close();
			}
		} finally {
			contact.close();
		}
		return numbers;
	}

	/** Whether some activity on the device answers the intent. */
	public static boolean isIntentResolvable(Context context, Intent intent) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
