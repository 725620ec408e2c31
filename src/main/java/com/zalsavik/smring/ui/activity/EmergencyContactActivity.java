/*
 * Lists the user's emergency contacts, lets a swipe menu delete one, and adds contacts picked from
 * the system address book. Tapping the header add icon checks the READ_CONTACTS permission and
 * launches the contact picker; if the permission had to be requested, onRequestPermissionsResult
 * launches the picker once it is granted. onActivityResult reads the picked contact and either
 * saves its single number after E164 conversion or, when it has several numbers, shows a
 * single-choice dialog whose listener saves the chosen one. Deletions and every resume end in
 * refreshList, which reloads the list from EmergencyContactManager and rebuilds the adapter.
 */
package com.zalsavik.smring.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.E164;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.activity.adapter.base.EmergencyContactAdapter;
import com.zalsavik.smring.ui.activity.adapter.base.ContactCallback;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuItemClickListener;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人列表界面
 *
 */
@SuppressLint("NewApi")
public class EmergencyContactActivity extends BaseActivity implements OnClickListener,
    SwipeMenuItemClickListener
{
    /**
     * Set to the activity itself in both onCreate and initViews; passed to the adapter and to
     * E164.build.
     */
    Context context;
    
    final String TAG = EmergencyContactActivity.class.getSimpleName();
    
    private ImageView addButton;
    
    private SwipeMenuListView listView;
    
    private LinearLayout noDataLayout;
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_emergency_contact;
    }
    
    /**
     * Replaced with a new adapter on every refreshList call.
     */
    private EmergencyContactAdapter adapter;
    
    /**
     * 获取某一联系人的uri
     * @param contactId 联系人ID
     * @return 联系人uri
     */
    private Uri getContactUri(long contactId)
    {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }
    
    /**
     * The number-choice dialog shown when a picked contact has more than one phone number.
     */
    AlertDialog dialog;
    
    /**
     * 删除联系人对象
     * @param contact 联系人对象
     * @return 是否删除
     */
    private boolean deleteContact(EmergencyContact contact)
    {
        // Returns false only for a null contact; any non-null contact is passed to the manager and
        // reported as deleted.
        boolean isSuccessed = true;
        if (contact == null)
        {
            isSuccessed = false;
        }
        else
        {
            EmergencyContactManager.getInstance(this.getApplicationContext()).delEmergencyContact(contact);
            
        }
        return isSuccessed;
    }
    
    /**
     * Same contract as deleteContact: false only for null, otherwise the manager adds the contact
     * and true is returned.
     */
    final boolean addContact(EmergencyContact emergencyContact)
    {
        boolean isSuccessed = true;
        if (emergencyContact == null)
        {
            isSuccessed = false;
        }
        else
        {
            EmergencyContactManager.getInstance(this.getApplicationContext()).addEmergencyContact(
                emergencyContact);
            
        }
        return isSuccessed;
    }
    
    /**
     * Passed with the picker intent and matched in onActivityResult to recognise the picker's
     * result.
     */
    private final int REQUEST_PICK_CONTACT = 21;
    
    private SmartRing smartRing;
    
    private final int STATE_NONE = 0;
    
    private final int STATE_ONE = 1;
    
    /**
     * Swipe-menu positions index into this list, so it has to be the same list the current adapter
     * was built from; refreshList assigns both together.
     */
    private List<EmergencyContact> contacts = new ArrayList<EmergencyContact>();
    
    /**
     * 更新列表
     */
    final void refreshList()
    {
        // Loading the list, creating the adapter and attaching it happen together, which keeps
        // onMenuItemClick positions aligned with the rows shown.
        contacts = EmergencyContactManager.getInstance(this.getApplicationContext())
            .getEmergencyContactList();
        adapter = new EmergencyContactAdapter(context, itemListener, contacts);
        listView.setMenuCreator(new EmergencyContactSwipeCreator(this));
        listView.setOnMenuItemClickListener(this);
        listView.setAdapter(adapter);
        // A null or empty list shows the no-data layout and hides the list.
        if (contacts == null || contacts.size() == 0)
        {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 检查读通讯录权限
     * @return 是否具备权限
     */
    private boolean checkContactPermission()
    {
        // Runtime permissions exist only from API 23 (M), so older versions count as granted. On M
        // and later a missing permission starts a request with code 123 and returns false, so the
        // click does nothing and the picker is opened later from onRequestPermissionsResult.
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                requestPermissions(
                    new String[] {Manifest.permission.READ_CONTACTS},
                    123);
            }
            else
            {
                isGranted = true;
            }
        }
        else
        {
            isGranted = true;
        }
        return isGranted;
    }
    
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        // The menu index is not examined, so any menu item deletes the contact at that row; the
        // list is reloaded only when deletion reports success.
        if (deleteContact(contacts.get(position)))
        {
            refreshList();
            return true;
        }
        return false;
    }
    
    @Override
    public void initViews()
    {
        context = this;
        smartRing = SmartRing.getInstance(context);
        
        ((TextView)findViewById(R.id.header).findViewById(R.id.tv)).setText(getResources().getString(
            R.string.sos_emergency_contact));
        
        noDataLayout = (LinearLayout)findViewById(R.id.nodata_llay);
        listView = (SwipeMenuListView)findViewById(R.id.emergency_swipeMenulv);
        
        // The add icon is inside the shared header layout; it is made visible and wired to onClick
        // here.
        addButton = (ImageView)findViewById(R.id.header).findViewById(R.id.addcontact);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        
    }
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Declared outside the try so the finally block can close it whatever happens during the
        // query.
        Cursor cursor = null;
        Log.d(TAG, "ResultCode " + resultCode);
        // Only a successful result for request 21 is processed; a cancelled pick leaves the list
        // unchanged.
        if (reqCode == REQUEST_PICK_CONTACT)
        {
            if (resultCode == RESULT_OK)
            {
                Uri contactUri = data.getData();
                try
                {
                    // Each row of the picked contact is processed in turn by the loop below.
                    cursor = getContentResolver().query(contactUri, null, null, null, null);
                    while (cursor.moveToNext())
                    {
                        // 获得联系人URI
                        String contactId =
                            getContactUri(
                                cursor.getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)))
                                .toString();
                        // 获得联系人姓名
                        String name =
                            cursor
                                .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        Log.d(TAG, "Contact Name : " + name);
                        
                        // 获得联系人ID
                        String rawId =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        
                        // 查看该联系人有多少个电话号码。如果没有这返回值为0          
                        Cursor phoneCursor =
                            getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + rawId,
                                null,
                                null);
                        
                        // With several numbers the user picks one; the phone cursor stays open
                        // because the dialog reads its NUMBER column to list the choices and the
                        // save listener also receives it.
                        if (phoneCursor.getCount() > 1)
                        {
                            // 创建一个Builder对象         
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            
                            // 多个号码时由用户选择要保存的号码
                            EmergencyContactSaveListener saveListener =
                                new EmergencyContactSaveListener(this, phoneCursor, name, contactId);
                            
                            dialog =
                                builder.setTitle(name)
                                    .setSingleChoiceItems(phoneCursor,
                                        -1,
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        saveListener)
                                    .create();
                            dialog.show();
                        }
                        else if (phoneCursor.moveToNext())
                        {
                            
                            String mobile =
                                phoneCursor
                                    .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.d(TAG, "Contact Num : " + mobile);
                            // An empty number is skipped and nothing is saved.
                            if (!TextUtils.isEmpty(mobile))
                            {
                                // The raw number is converted through E164, and the stored number
                                // is e164.getNumber(), not the raw string.
                                E164 e164 = E164.build(context, mobile);
                                Log.d(TAG, "Contact E164 : " + e164.toString());
                                if (addContact(new EmergencyContact(name, e164.getNumber(), contactId)))
                                {
                                    Log.d(TAG, "Contact has been saved: " + e164.toString());
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception stops processing of the remaining rows; it is only logged and
                    // nothing further is saved.
                    Log.e(TAG, "getContact error:", e);
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
                
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.addcontact:
                // The picker is launched here only if permission is already granted; otherwise the
                // request callback launches it.
                if (checkContactPermission())
                {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        REQUEST_PICK_CONTACT);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Passed to each new adapter in refreshList.
     */
    private ContactCallback itemListener =
        new EmergencyContactAdapterListener(this);
    
    @SuppressLint("HandlerLeak")
    Handler handler = new EmergencyContactHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
    }
    
    private BroadcastReceiver receiver = new EmergencyContactReceiver(this);
    
    @Override
    protected void onPause()
    {
        // Unregisters after super.onPause; this pairs with the registration in each onResume.
        super.onPause();
        unregisterReceiver(receiver);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // 123 is the request code used in checkContactPermission.
        if (requestCode == 123)
        {
            // The results array is empty when the request is interrupted, so the length is checked
            // before reading grantResults[0].
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.d(TAG, "PERMISSION GRANTED");
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    REQUEST_PICK_CONTACT);
            }
            else
            {
                Log.d(TAG, "PERMISSION DENIED");
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Posts message 0 to the handler before the receiver is registered and the list reloaded.
        handler.sendEmptyMessage(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, intentFilter);
        // The list is made visible first; refreshList hides it again if there are no contacts.
        listView.setVisibility(View.VISIBLE);
        refreshList();
    }
}
