/*
 * Dialog click listener that saves the tapped phone number as an emergency contact. The cursor,
 * contact name and contact id are fixed when it is built. On a click the chosen row's number is
 * normalised through E164.build, wrapped in an EmergencyContact and passed to the activity's
 * addContact. The list is refreshed only when that call returns true, and the selection dialog is
 * dismissed whatever the outcome.
 */
package com.zalsavik.smring.ui.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.zalsavik.smring.beans.E164;
import com.zalsavik.smring.beans.EmergencyContact;

/**
 * 保存联系人信息的Listener
 */

class EmergencyContactSaveListener
        implements DialogInterface.OnClickListener {

    final EmergencyContactActivity activity;
    
    private final Cursor cursor;
    private final String name;
    private final String contactId;

    EmergencyContactSaveListener(final EmergencyContactActivity activity, final Cursor cursor, final String name, final String contactId) {
        this.activity = activity;
        this.cursor = cursor;
        this.name = name;
        this.contactId = contactId;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {
        // 获得手机号，保存新的紧急联系人
        if (cursor.moveToPosition(pos)) {
            // Reaching here means pos named a valid row, because the dialog item index is used
            // directly as the cursor row, so item 2 reads row 2.
            int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String contactNum = cursor.getString(index);
            Log.d(activity.TAG, "Contact Num : " + contactNum);
            // TextUtils.isEmpty covers both null and an empty string, so a row without a number
            // saves nothing and only the dialog is closed.
            if (!TextUtils.isEmpty(contactNum)) {
                E164 number = E164.build(activity.context, contactNum);
                Log.d(activity.TAG, "Contact E164 : " + number.toString());
                EmergencyContact contact = new EmergencyContact(name, number.getNumber(), contactId);
                boolean result = activity.addContact(contact);
                if (result) {
                    Log.d(activity.TAG, "Contact has been saved: " + number.toString());
                    activity.refreshList();
                }
            }
        }
        // 关闭联系人选择Dialog
        activity.dialog.dismiss();
    }
}
