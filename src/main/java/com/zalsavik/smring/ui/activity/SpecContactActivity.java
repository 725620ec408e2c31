/*
 * Manages the special contacts stored on the SmartRing singleton, each a Contact mapped to an
 * Integer color. The user picks a phone contact through the system picker, after a runtime
 * READ_CONTACTS check on API 23 and later. onActivityResult builds a Contact from the picked row
 * and its phone numbers, saves it and rebuilds the swipe list, and swiping a row then choosing a
 * menu item removes that contact. On every resume the toggle is synced from the stored flag,
 * status and load messages are queued to the handler, and the list is rebuilt from the stored map.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactAdapter;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactCallback;
import com.zalsavik.smring.ui.custom.CustomToggleButton;
import com.zalsavik.smring.ui.custom.OnToggleChangedListener;
import com.zalsavik.smring.ui.custom.swipemenulist.OnMenuItemClickListener;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SpecContactActivity extends BaseActivity implements
		View.OnClickListener, OnMenuItemClickListener {
	private final String TAG = "SpecContactActivity";
	/**
	 * Request code used by both places that launch the contact picker and matched in
	 * onActivityResult; the permission request uses its own code 123.
	 */
	private final int REQUEST_PICK_CONTACT = 21;

	/**
	 * Message codes for handler; onResume sends MSG_UPDATE_STATUS and then MSG_LOAD_CONTACTS.
	 */
	private final int MSG_LOAD_CONTACTS = 0;
	private final int MSG_REFRESH_UI = 1;
	private final int MSG_UPDATE_STATUS = 2;

	SwipeMenuListView menuListView;
	BlinkContactAdapter adapter;
	/**
	 * Backing list for the adapter; onMenuItemClick indexes it by row position, so it must stay
	 * the same list instance that was handed to the current adapter.
	 */
	List<ChooseContact> chooseContacts = new ArrayList<>();
	ImageView addImage;
	
	private SmartRing smartRing;

	private TextView mNotConnectTV;
	private CustomToggleButton toggleButton;
	private OnToggleChangedListener toggleListener = new ToggleChangeListener(this);
	/**
	 * Assigned in both onCreate and initViews, so the SmartRing and content resolver calls have a
	 * Context whichever of the two runs first.
	 */
	Context context;
	@SuppressLint("HandlerLeak")
	private Handler handler = new ContactHandler(this);
	private BlinkContactCallback itemCallback = new ContactItemCallback(this);


	private void loadContacts(byte type) {
        // Runs a ContactLoader for the given type on a new background thread, keeping its work off
        // the UI thread; each call starts another thread.
        ContactLoader loader = new ContactLoader(this, type);
        Thread newThread = new Thread(loader);
        newThread.start();
	}

	/**
	 * Removes a special contact from the special contacts list
	 */
	private boolean removeSpecialContact(ChooseContact ct) {
		// A null row yields false so the caller skips the refresh; otherwise the contact is
		// removed from the stored map and the whole SmartRing state is saved.
		if (ct == null) {
			return false;
		}

		SmartRing.getInstance(context).getSpecialContacts()
				.remove(ct.getContact());
		SmartRing.getInstance(context).save();
		return true;
	}

	/**
	 * saves the special contact to the special contacts list
	 */
	final boolean saveSpecialContact(ChooseContact chooseCT,
			boolean replaceExsist) {
		if (chooseCT == null) {
			return false;
		}
		HashMap<Contact, Integer> contacts = SmartRing.getInstance(context)
				.getSpecialContacts();
		// Returning true here lets the caller refresh the list even though nothing was stored.
		if (contacts == null || chooseCT.getContact() == null) {
			return true;
		}

		Log.d(TAG, "==========>>>>chooseCT.getContact():" + chooseCT.getContact()
				+ "==== chooseCT.getColor:" + chooseCT.getColor());
		Contact key = chooseCT.getContact();

		// With replaceExsist the call only updates the color of a contact already in the map and
		// never adds one. Without it the call only adds a new contact and leaves an existing
		// entry's color untouched. Both checks rely on the map's key lookup, that is Contact's
		// equals and hashCode.
		if (replaceExsist) {
			if (contacts.containsKey(key)) {
				contacts.remove(key);
				contacts.put(chooseCT.getContact(), chooseCT.getColor());
			}
		} else {
			if (!contacts.containsKey(key)) {
				contacts.put(chooseCT.getContact(), chooseCT.getColor());
			}
		}

		SmartRing.getInstance(context).setSpecialContacts(contacts);
		SmartRing.getInstance(context).save();
		return true;
	}

	private void refreshList() {
		HashMap<Contact, Integer> contacts = SmartRing.getInstance(context)
				.getSpecialContacts();
		chooseContacts.clear();
		// Rows follow HashMap iteration order, not the order contacts were added, so positions can
		// shift after any add or remove.
		for (Map.Entry<Contact, Integer> entry : contacts.entrySet()) {
			chooseContacts.add(new ChooseContact(entry.getKey(),
					entry.getValue()));
		}
		// A fresh adapter, menu creator and listener are installed on each refresh so the view
		// reads the just-rebuilt list.
		adapter = new BlinkContactAdapter(context, itemCallback,chooseContacts);
		menuListView.setMenuCreator(new ContactMenuCreator(this));
		menuListView.setOnMenuItemClickListener(this);
		menuListView.setAdapter(adapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_remind_speccontact;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Only a successful removal triggers a rebuild; the swipe menu index is ignored, so any
		// menu item deletes the row.
		if (removeSpecialContact(chooseContacts.get(position))) {
			refreshList();
		}
		return true;
	}

	@Override
	public void initViews() {
		context = this;
		smartRing = SmartRing.getInstance(context);
		mNotConnectTV = (TextView) findViewById(R.id.isConnect);

		((TextView) findViewById(R.id.header).findViewById(R.id.tv))
				.setText(getResources().getString(R.string.spec_contacts));
		addImage = (ImageView) findViewById(R.id.spec_contacts_add_rlay)
				.findViewById(R.id.spec_contacts_img_add);

		((TextView) findViewById(R.id.spec_contacts).findViewById(R.id.tv))
				.setText(R.string.spec_contacts_only_desc);

		toggleButton = (CustomToggleButton) findViewById(R.id.spec_contacts)
				.findViewById(R.id.toggle);
		toggleButton.setOnToggleChanged(toggleListener);
		menuListView = (SwipeMenuListView) findViewById(R.id.swipeMenulv);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		Log.d(TAG, "ResultCode " + resultCode);
		switch (requestCode) {
		case REQUEST_PICK_CONTACT:
			StringBuilder phones = new StringBuilder();
			if (data != null) {
				Uri result = data.getData();
				try {
					// The picked contact URI is queried, and for each row the phone numbers are
					// fetched separately from the Phone table by CONTACT_ID.
					cursor = context.getContentResolver().query(result,
							null, null, null, null);
					while (cursor.moveToNext()) {
						Long photo_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
						String name = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        Log.d(TAG, "Contact Name : " + name);
						String contactId = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						int int_contactId = cursor
								.getInt(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

						Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
						Cursor phoneCursor = context.getContentResolver()
								.query(uri,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[]{contactId},
										null);
						// Each number is followed by the literal separator OR. For numbers 555 and
						// 777 the result is 555OR777OR, stored as both phone number and telephone.
						while (phoneCursor.moveToNext()) {
							phones.append(phoneCursor.getString(phoneCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
							phones.append("OR");
						}
						phoneCursor.close();
                        Log.d(TAG, "==========>>>> Contacts--telephone : "
								+ phones);
						// The photo URI is the contact URI built from the row's _ID, not from
						// PHOTO_ID.
						String photo_uri = getContactUri(int_contactId)
								.toString();
						// build
						ChooseContact ct = new ChooseContact();
						Contact c = new Contact();
						c.setDesplayName(name);
						c.setPhoneNum(phones.toString());

						c.setPhotoId(photo_id);
						c.setName(name);
						c.setTelephone(phones.toString());
						c.setPhoto(photo_uri);
						ct.setContact(c);

						if (c != null) {
                            Log.d(TAG, "==========>>>>ct:" + ct);
							// Passing false means an already stored contact keeps its entry; the
							// list is rebuilt after each processed row.
							if (saveSpecialContact(ct, false)) {
								this.refreshList();
							}
						}
					}
				} catch (Exception e) {
                    // Any failure in the queries is logged and the remaining rows are skipped; the
                    // finally block still closes the outer cursor.
                    Log.e(TAG, "getContact error:", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * gets the contact uri
	 */
	private Uri getContactUri(long id) {
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.spec_contacts_img_add: {
			// When permission is still missing the picker is not opened here;
			// onRequestPermissionsResult opens it once the user grants access.
			if (checkContactsPermission()) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_PICK_CONTACT);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}



    /**
     * for api 23 ,request permission for contacts
     */
    private boolean checkContactsPermission() {
	    // Before API 23 permissions are granted at install, so the method returns true. From API
	    // 23 it requests READ_CONTACTS with code 123 and returns false until granted.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    int phoneRequestCode = 123;
		    String wantPermission = Manifest.permission.READ_CONTACTS;
		    if (checkSelfPermission(wantPermission) !=
				    PackageManager.PERMISSION_GRANTED) {
			    shouldShowRequestPermissionRationale(wantPermission);
			    requestPermissions(new String[]{wantPermission}, phoneRequestCode);
			    return false;
		    } else {
			    return true;
		    }
	    }
	    return true;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 123 matches checkContactsPermission; only a grant of the first requested permission
		// opens the picker, and a denial only logs.
		if (requestCode == 123) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "PERMISSION GRANTED");
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_PICK_CONTACT);
			} else {
				Log.d(TAG, "PERMISSION DENIED");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.updateToggleState();
		// These messages run later on the handler's looper, after refreshList below has already
		// rebuilt the list.
		handler.sendEmptyMessage(MSG_UPDATE_STATUS);
		handler.sendEmptyMessage(MSG_LOAD_CONTACTS);
		menuListView.setVisibility(View.VISIBLE);
		addImage.setVisibility(View.VISIBLE);
		this.refreshList();
	}

	/**
	 * Updates toggle state
	 */
	private void updateToggleState() {
		// Mirrors the stored only-special-contacts flag onto the toggle on each resume.
		if (SmartRing.getInstance(context).isOnlySpecialContacts()) {
			toggleButton.setToggleOn(false);
		}else{
			toggleButton.setToggleOff(false);
		}
	}

	/**
	 * Updates connect status
	 */
	final void updateConnectStatus() {
		// The hint text is shown only while SmartRingManager reports no connection; nothing
		// changes if smartRing was never set by initViews.
		if (smartRing != null) {
			if (SmartRingManager.getInstance(context).isConnected()) {
				mNotConnectTV.setVisibility(View.GONE);
			} else {
				mNotConnectTV.setVisibility(View.VISIBLE);
				mNotConnectTV
						.setText(getResources().getString(R.string.hint_connect_fail));
			}
		}
	}

}
