/*
 * Shows emergency contacts with name, number and photo, finding the photo in the device contacts
 * by phone number. For each row getView first normalizes the stored number with E164.parse. Only a
 * parsed number reaches loadContactPhoto, which queries the contacts provider's phone filter,
 * takes the first match's contact id and decodes that contact's photo stream. A missing photo
 * falls back to the bundled default image, and a null contact list counts as empty.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.E164;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.ui.custom.RoundedImageView;

import java.io.InputStream;
import java.util.List;

public class EmergencyContactAdapter extends BaseAdapter {

	private static final String TAG = EmergencyContactAdapter.class.getSimpleName();
	
	private Context context;
	
	private ContactCallback callback;
	private List<EmergencyContact> contacts;

	public EmergencyContactAdapter(Context context,
			ContactCallback callback, List<EmergencyContact> contacts) {
		this.context = context;
		this.callback = callback;
		this.contacts = contacts;
	}

	/**
	 * Returns null when no phone row matches or any step throws, since the catch drops every
	 * exception.
	 */
	public Bitmap loadContactPhoto(String phone) {
		Bitmap photo = null;
		Uri uri;
		Cursor cursor;
		try {
			ContentResolver cr = context.getContentResolver();
			// The number is appended as given to the phone filter URI; getView passes the
			// E164-normalized number.
			uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
			cursor = cr.query(uri, null, null, null, null);
			if (cursor.getCount() > 0) {
				// Only the first matching phone row is used, so a number shared by several
				// contacts resolves to whichever the provider returns first.
				cursor.moveToFirst();
				// CONTACT_ID links the phone data row to its contact, whose URI the photo stream
				// is opened from.
				Long contactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
				photo = BitmapFactory.decodeStream(input);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return photo;
	}

	public EmergencyContact getContact(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmergencyContactViewHolder holder;
		if (convertView == null) {
			holder = new EmergencyContactViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_emergency_contact, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.telephone = (TextView) convertView
					.findViewById(R.id.telephone);
			holder.photo = (RoundedImageView) convertView.findViewById(R.id.contact_photo);

			convertView.setTag(holder);
		} else {
			holder = (EmergencyContactViewHolder) convertView.getTag();
		}

		if (contacts != null) {
			EmergencyContact contact = contacts.get(position);
			if (contact != null) {
				// A number that E164 cannot parse shows the contact as stored, with the default
				// image, so a recycled row never keeps another contact's name, number or photo.
				E164 e164 = E164.parse(context, contact.getTelephone());
				if (e164 != null) {
					// An empty name and the literal text "null" are both skipped, leaving the name
					// view unchanged.
					if (!TextUtils.isEmpty(contact.getName())
							&& !"null".equals(contact.getName())) {
						holder.name.setText(contact.getName());
					}
					holder.telephone.setText(contact.getTelephone());
					
					// Load the contact pic
					Bitmap pic = loadContactPhoto(e164.getNumber());
					if (pic != null) {
						holder.photo.setImageBitmap(pic);
					} else {
						// The default picture is decoded from resources whenever no contact photo
						// is found.
						Bitmap photoBmp = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.default_contact_photo);
						holder.photo.setImageBitmap(photoBmp);
					}
				} else {
					holder.name.setText(contact.getName());
					holder.telephone.setText(contact.getTelephone());
					holder.photo.setImageResource(R.drawable.default_contact_photo);
				}
			}
		}
		return convertView;
	}
}
