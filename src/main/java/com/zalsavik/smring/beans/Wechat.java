/*
 * Parcelable holder for a name string and a QR code URL string. writeToParcel writes the two
 * fields, and WechatCreator reads them back in the same order to rebuild an equal object.
 */
package com.zalsavik.smring.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Wechat implements Parcelable {
	
	String wechatName;
	String wechatQrCodeURL;

	public Wechat() {}
	
	public Wechat(String wechatName, String wechatQrCodeURL) {
		this.wechatName = wechatName;
		this.wechatQrCodeURL = wechatQrCodeURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getWechatName() {
		return wechatName;
	}

	public String getWechatQrCodeURL() {
		return wechatQrCodeURL;
	}

	public void setWechatName(String wechatName) {
		this.wechatName = wechatName;
	}

	public void setWechatQrCodeURL(String wechatQrCodeURL) {
		this.wechatQrCodeURL = wechatQrCodeURL;
	}

	@Override
	public String toString() {
		return "Wechat [wechatName=" + wechatName + ", wechatQrCodeURL="
				+ wechatQrCodeURL + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The name must be written before the URL, because WechatCreator reads the strings back in
        // exactly this order; swapping either side would swap the fields.
        dest.writeString(wechatName);
        dest.writeString(wechatQrCodeURL);
	}
	
    /**
     * Android finds this static field by reflection to unparcel instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<Wechat> CREATOR = new WechatCreator();
}
