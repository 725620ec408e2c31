// Test-scope stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric does
// not have: contacts and their phone rows in an in-memory SQLite database, filled through ContentResolver.insert.
// Serves the URIs the app reads: contacts, contacts/#, data/phones (with a selection) and data/phones/filter/NUMBER.
package com.zalsavik.smring.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class ContactsProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for this test. */
	public static void install() {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		if (path.startsWith("/contacts/")) {
			return db.query("contacts", projection, "_id = ?", new String[] { uri.getPathSegments().get(1) },
					null, null, sortOrder);
		}
		if (path.equals("/contacts")) {
			return db.query("contacts", projection, selection, args, null, null, sortOrder);
		}
		if (path.startsWith("/data/phones/filter/")) {
			return db.query("phones", projection, "data1 = ?", new String[] { uri.getLastPathSegment() },
					null, null, sortOrder);
		}
		if (path.equals("/data/phones")) {
			return db.query("phones", projection, selection, args, null, null, sortOrder);
		}
		return null;
	}

	/** contacts: display_name; data/phones: contact_id and data1 (the number). */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPath().equals("/contacts")) {
			return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, db.insert("contacts", null, values));
		}
		Cursor c = db.query("contacts", new String[] { "display_name" }, "_id = ?",
				new String[] { values.getAsString("contact_id") }, null, null, null);
		if (c.moveToFirst()) {
			values.put("display_name", c.getString(0));
		}
		c.close();
		return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				db.insert("phones", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
