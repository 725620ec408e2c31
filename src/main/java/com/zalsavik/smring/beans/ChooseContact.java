/*
 * Parcelable pair of a Contact and a ring colour code, which defaults to RingColor.RED, so the
 * pair can be passed between Android components. writeToParcel and CREATOR must keep the same
 * field order: the colour int first, then the nested Contact parcelable.
 */
package com.zalsavik.smring.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ChooseContact implements Parcelable {
	public static final Parcelable.Creator<ChooseContact> CREATOR = new Parcelable.Creator<ChooseContact>() {
		@Override
		public ChooseContact createFromParcel(Parcel parcel) {
			int color = parcel.readInt();
	        // Uses Contact's class loader so the nested parcelable can be recreated. A null
	        // contact written by writeParcelable comes back as null.
	        Contact contact = parcel.readParcelable(Contact.class.getClassLoader());
	        ChooseContact contactColor = new ChooseContact();
	        contactColor.color = color;
	        contactColor.ct = contact;
	        Log.d("Tag",contactColor + " -- > color : " + contactColor.color + " , contact : " + contactColor.ct);
			return contactColor;
		}

		@Override
		public ChooseContact[] newArray(int size) {
			return new ChooseContact[size];
		}
	};
	int color = RingColor.RED;
	Contact ct;

	@Override
	public int describeContents() {
		return 0;
	}

	public ChooseContact() {
	}

	public ChooseContact(Contact ct, int color) {
		this.ct = ct;
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public Contact getContact() {
		return ct;
	}

	public void remove(ChooseContact chooseContact) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setContact(Contact ct) {
		this.ct = ct;
	}

	@Override
	public String toString() {
		return "ChooseContact [ct=" + ct + ", color=" + color + "]";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order must match createFromParcel: the int colour, then the contact.
		parcel.writeInt(color);
        parcel.writeParcelable(ct, flags);
	}

	

	
}
