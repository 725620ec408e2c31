/*
 * Manages the ring's special contacts. The user picks a phone contact, its phone numbers are
 * collected, and it is stored in the SmartRing map from contact to the value of getColor. The
 * on-screen list is rebuilt from that map. Every change reads the map from SmartRing, edits it and
 * writes it back with setSpecialContacts, and then refreshContactList rebuilds chosenContacts and
 * a new adapter from it. A swipe-menu click removes the contact at the clicked position. A
 * receiver for the disconnect and certified actions is registered only between onResume and
 * onPause.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactAdapter;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactCallback;
import com.zalsavik.smring.ui.custom.OnToggleListener;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuItemClickListener;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class VIPContactActivity extends BaseActivity implements View.OnClickListener,SwipeMenuItemClickListener {
	Context context;
	private SmartRing smartRing;
	SwipeMenuListView listView;
	BlinkContactAdapter listAdapter;
	final String logTag = VIPContactActivity.class.getSimpleName();
	private ImageView addButton;
	/**
	 * Request code shared by both ways of opening the contact picker and by the case in
	 * onActivityResult; being a constant expression is what lets it label that switch case.
	 */
	private final int pickRequestCode = 21;
	/**
	 * Handler what codes; onResume queues the fail code and then the start code each time the
	 * screen resumes.
	 */
	private final int msgStartCode = 0;// Handler Message Code
	private final int msgSuccessCode = 1;
	private final int msgFailCode = 2;
	/**
	 * The special-contact map in list form. The adapter shows this list and swipe positions index
	 * into it, so both must come from the same refresh.
	 */
	List<ChooseContact> chosenContacts = new ArrayList<ChooseContact>();
	private LinearLayout emptyLayout;// 为空显示
	
	private OnToggleListener contactChangeListener = new VipContactChangeListener(this) ;

	@SuppressLint("HandlerLeak") Handler handler = new VipContactHandler(this);

	/**
	 * @fields itemCallback call back for the contact list items
	 */
	private BlinkContactCallback itemCallback = new VipContactItemCallback(this);


	@SuppressLint("NewApi")
	private Uri toContactUri(long contactId) {
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	}

	/**
	 * Remove one special contact
	 * 
	 * @param chooseCT
	 * @return
	 */
	private boolean removeSpecialContact(ChooseContact chooseCT) {
		// Returns true for any non-null choice, even when the contact was not in the map; the
		// caller refreshes the list on true.
		if (chooseCT == null) {
			return false;
		}
		HashMap<Contact, Integer> specialContacts = SmartRing.getInstance(context).getSpecialContacts();
		specialContacts.remove(chooseCT.getContact());
		SmartRing.getInstance(context).setSpecialContacts(specialContacts);
		return true;
	}

	/**
	 * Save one special contact
	 * 
	 * @param chooseCT
	 * @param replace
	 * @return
	 */
	final boolean saveSpecialContact(ChooseContact chooseCT, boolean replace) {
		// Returns true for any non-null choice, including when the map or the contact is null and
		// nothing is written.
		if (chooseCT == null) {
			return false;
		}

		HashMap<Contact, Integer> specialContacts = SmartRing.getInstance(context).getSpecialContacts();
		if(specialContacts!=null&&chooseCT.getContact()!=null){
			Log.d(logTag, "==========>>>>chooseCT.getContact():" + chooseCT.getContact() + "==== chooseCT.getColor:" + chooseCT.getColor());
			Contact key = chooseCT.getContact();
			// With replace true, only a contact already in the map is overwritten and none is ever
			// added. With replace false, only an absent contact is added and an existing value is
			// never changed. Example: with contact A stored, saving A with false keeps its old
			// value, and saving A with true stores the new one.
			if (replace) {
				if (specialContacts.containsKey(key)) {
					// Removing before putting also stores the new key object; a plain put on an
					// existing HashMap key would keep the old key and change only the value.
					specialContacts.remove(key);
					specialContacts.put(chooseCT.getContact(), chooseCT.getColor());
				}
			} else {
				if (!specialContacts.containsKey(key)) {
					specialContacts.put(chooseCT.getContact(), chooseCT.getColor());
				}
			}
			SmartRing.getInstance(context).setSpecialContacts(specialContacts);
		}
		return true;
	}

	private void refreshContactList() {
		// Row order follows HashMap iteration and can change between refreshes. onMenuItemClick
		// still finds the right contact because it indexes the same chosenContacts list the
		// adapter was built from.
		HashMap<Contact, Integer> specialContacts = SmartRing.getInstance(context).getSpecialContacts();
		chosenContacts.clear();
		for (Map.Entry<Contact, Integer> entry : specialContacts.entrySet()) {
			chosenContacts.add(new ChooseContact(entry.getKey(), entry.getValue()));
		}

		// A new adapter and menu creator are set on every refresh instead of updating the old
		// adapter.
		listAdapter = new BlinkContactAdapter(this.context, this.itemCallback, chosenContacts);

		listView.setMenuCreator(new VipSwipeMenuCreator(this));
		listView.setOnMenuItemClickListener(this);
		listView.setAdapter(listAdapter);
		if (chosenContacts == null || chosenContacts.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private boolean checkContactPermission() {
		// Below Android 6.0, contacts permission is granted at install, so this returns true. On
		// 6.0 and up without the permission, it asks with code 123 and returns false, and
		// onRequestPermissionsResult opens the picker if the user grants it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
			}
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 123);
			return false;
		}else{
			return true;
		}
		 
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_vip_contact;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The menu index is ignored, so every menu item removes the contact at that row.
		if(this.removeSpecialContact(chosenContacts.get(position))){
			refreshContactList();
			return true;
		}
		return false;
	}

	@Override
	public void initViews() {
		this.context = this;
		smartRing = SmartRing.getInstance(context);
		((TextView)findViewById(R.id.header).findViewById(R.id.tv)).setText(getResources().getString(R.string.spec_contacts));
		emptyLayout = (LinearLayout) findViewById(R.id.nodata_llay);
		listView = (SwipeMenuListView) findViewById(R.id.swipeMenulv);
		addButton = (ImageView) findViewById(R.id.header).findViewById(R.id.addcontact);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Cursor callCur = null;
		Log.d(logTag, "ResultCode " + resultCode);
		// Only the picker request is handled. resultCode is only logged, and a pick is processed
		// whenever data is non-null.
		switch (reqCode) {
		case pickRequestCode:
			// Created once per result and appended to for every row, each number followed by OR;
			// numbers 111 and 222 give 111OR222OR.
			StringBuilder telephoneNum = new StringBuilder();
			if (data != null) {
				Uri contactData = data.getData();
				try {
					// Each row of the picked contact URI is read, and for each row the phone table
					// is queried by contact id to collect all of its numbers.
					callCur = context.getContentResolver().query(contactData, null, null, null, null);
					while (callCur.moveToNext()) {
						// 获取联系人头像
						Long photoID = callCur.getLong(callCur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
						String name = callCur.getString(callCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						Log.d(logTag, "Contact Name : " + name);
						String contactId = callCur.getString(callCur.getColumnIndex(ContactsContract.Contacts._ID));
						int _id = callCur.getInt(callCur.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor conPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
						while (conPhone.moveToNext()) {
							String phone = conPhone.getString(conPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							telephoneNum.append(phone).append("OR");
						}
						conPhone.close();
						Log.d(logTag, "==========>>>> Contacts--telephone : " + telephoneNum);
						// The stored photo string is the contact's own URI, built from the integer
						// id.
						String photoURIStr = toContactUri(_id).toString();
						ChooseContact chooseCT = new ChooseContact();
						Contact cnt = new Contact();
						cnt.setDesplayName(name);
						cnt.setPhoneNum(telephoneNum.toString());
						cnt.setPhotoId(photoID);
						cnt.setName(name);
						cnt.setTelephone(telephoneNum.toString());
						cnt.setPhoto(photoURIStr);
						chooseCT.setContact(cnt);
						if (cnt != null) {
							Log.d(logTag, "==========>>>>ct:" + chooseCT);
							// Saved with replace false, so picking a contact already in the map
							// keeps its existing value; the list is refreshed after each save.
							if (this.saveSpecialContact(chooseCT, false)) {
								this.refreshContactList();
							}
						}
					}
				} catch (Exception e) {
					// Any failure while reading is logged and the rest of the result is dropped;
					// the outer cursor is closed in finally either way.
					Log.e(logTag, "getContact error:", e);
				} finally {
					if (callCur != null) {
						callCur.close();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcontact:
			// Opens the picker here only if the permission is already held; otherwise the
			// permission result callback opens it.
			if(this.checkContactPermission()){
				Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(it, pickRequestCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		// Code 123 matches checkContactPermission. On a grant the picker opens with the same
		// request code, and a denial is only logged.
		case 123: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d(logTag, "PERMISSION GRANTED");
				Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(it, pickRequestCode);
			} else {
				Log.d(logTag, "PERMISSION DENIED");
			}
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fail code is queued before the start code, so the handler receives them in that
		// order on every resume.
		handler.sendEmptyMessage(msgFailCode);
		handler.sendEmptyMessage(msgStartCode);
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
		intfilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
		// Registered on every resume, unregistered in onPause; listens only for disconnect and
		// certified broadcasts.
		registerReceiver(receiver, intfilter);
		// The list is forced visible, and refreshContactList then hides it again if the map is
		// empty.
		listView.setVisibility(View.VISIBLE);
		refreshContactList();
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause, pairing with the registration in onResume;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * Declared after the methods but still created at construction, before onResume first uses it.
	 */
	private BroadcastReceiver receiver = new VipContactReceiver(this);
	
}
