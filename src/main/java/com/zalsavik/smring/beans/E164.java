/*
 * Wraps a phone number string and loads country flag images from assets. build only checks for a
 * context, a non-empty number and at least one entry in the country_code_list resource. The number
 * is stored as given, with no reformatting, and parse simply delegates to build.
 */
package com.zalsavik.smring.beans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalsavik.smring.R;

import java.io.IOException;

@SuppressLint("NewApi") public class E164 {
	private String number;

	private E164(Context ctx, String number) {
		this.number = number;
	}

	/**
	 * 构建电话号码
	 * @param ctx
	 * @param number
	 * @return 电话号码，国家列表为空时返回 null
	 */
	public static E164 build(Context ctx, String number) {
		if (ctx == null || TextUtils.isEmpty(number)) {
			return null;
		}
		String[] countries = ctx.getResources().getStringArray(R.array.country_code_list);
		if (countries.length > 0) {
			// The first country entry is split into '*'-separated fields. Reading index 3 requires
			// at least four fields, or the array access throws.
			String countryArray[] = countries[0].split("\\*");
			countryArray[3].trim();
			return new E164(ctx, number);
		}
		return null;
	}
	
	/**
	 * 
	 * @param code 国家的ISO简称  如 ‘CN’
	 * @return 来自assets 的 flag_[code].png or flag_default.png
	 */
	public static Bitmap getFlag(Context ctx, String code) {
		// A code that is not exactly two characters returns null without touching assets. A
		// two-letter code with no matching file falls back to flag_default.png, and null comes
		// only when that file also fails to open.
		if (ctx == null || TextUtils.isEmpty(code) || code.length() != 2) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(ctx.getAssets().open("flag_" + code + ".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			return BitmapFactory.decodeStream(ctx.getAssets().open("flag_default.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}

	

	public static E164 parse(Context ctx, String number) {
		return build(ctx, number);
	}

	public String getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return "E164 [number=" + number + "]";
	}
}
