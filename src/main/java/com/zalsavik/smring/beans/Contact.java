/*
 * Holds one phone contact and moves it between screens as a Parcelable. Six fields travel in a
 * fixed order, and createFromParcel must read them in the same order writeToParcel writes them.
 * Equality, hash and text form use only name, telephone and photo, so the display name, number and
 * photo id carried along do not affect matching.
 */
package com.zalsavik.smring.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact kept as a special contact. SmartRing stores each one by toString() and reads
 * name, telephone and photo back from the "[name=..,telephone=..,photo=.." text, in that order;
 * equality rests on those three, so a reloaded contact finds its own entry.
 */
public class Contact implements Parcelable {
	/**
	 * Fields are read in writeToParcel's order; changing one without the other shifts every later
	 * field.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel parcel) {
			Contact contact = new Contact();
			contact.name = parcel.readString();
			contact.telephone = parcel.readString();
			contact.photo = parcel.readString();
			contact.desplayName = parcel.readString();
			contact.phoneNum = parcel.readString();
			// readValue pairs with writeValue and brings back a null photoId as null, which a
			// plain readLong could not.
			contact.photoId = (Long) parcel.readValue(Long.class.getClassLoader());
			return contact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	private String name;
	private String telephone;
	private String photo;
	private String desplayName;
	private String phoneNum;
	private Long photoId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(telephone);
		parcel.writeString(photo);
		parcel.writeString(desplayName);
		parcel.writeString(phoneNum);
		parcel.writeValue(photoId);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact other = (Contact) o;
		// Null-safe per field: two contacts with a null photo and the same name and telephone are
		// equal.
		return same(name, other.name) && same(telephone, other.telephone) && same(photo, other.photo);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// String concatenation turns nulls into "null", so equal contacts always build the same
		// string and hash alike. For example, name A, telephone 1 and no photo hash "A|1|null".
		return (String.valueOf(name) + "|" + telephone + "|" + photo).hashCode();
	}

	@Override
	public String toString() {
		// Only the three matching fields are written, so the display name, number and photo id are
		// not in this text.
		return "Contact [name=" + name + ", telephone=" + telephone + ", photo=" + photo + "]";
	}
}
