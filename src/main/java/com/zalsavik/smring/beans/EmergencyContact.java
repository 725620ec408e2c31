package com.zalsavik.smring.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One emergency contact: the name, the telephone number (E.164) the SOS message goes to, and the
 * contact id or relation it was picked with. Two contacts with the same number are the same contact.
 */
public class EmergencyContact implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String telephone;
	private String contactId;

	public EmergencyContact(String name, String telephone, String contactId) {
		this.name = name;
		this.telephone = telephone;
		this.contactId = contactId;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof EmergencyContact
				&& TextUtils.equals(getTelephone(), ((EmergencyContact) o).getTelephone());
	}

	@Override
	public int hashCode() {
		return telephone == null ? 0 : telephone.hashCode();
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	@Override
	public String toString() {
		return "EmergencyContact [name=" + name + ", telephone=" + telephone + ", contactId=" + contactId + "]";
	}
}
