/*
 * Unparcels Wechat objects, reading the name and then the URL directly into its package-visible
 * fields.
 */
package com.zalsavik.smring.beans;

import android.os.Parcel;
import android.os.Parcelable;

class WechatCreator implements Parcelable.Creator<Wechat> {
	@Override
	public Wechat createFromParcel(Parcel parcel) {
		Wechat wechat = new Wechat();
		wechat.wechatName = parcel.readString();
		wechat.wechatQrCodeURL = parcel.readString();
		return wechat;
	}
	
	@Override
	public Wechat[] newArray(int size) {
		return new Wechat[size];
	}
}
