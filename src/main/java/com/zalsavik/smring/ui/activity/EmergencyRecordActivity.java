/*
 * Shows the stored emergency event records, or a no-data layout when there are none. Each resume
 * posts message 0 to the handler, registers the receiver for disconnect and certification
 * broadcasts, then calls loadRecords, which builds a new adapter from EmergencyRecordManager's
 * list, followed by refreshList, which fetches the list again and reattaches that same adapter.
 * onPause unregisters the receiver, pairing with the registration in onResume.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.EmergencyRecord;
import com.zalsavik.smring.beans.EmergencyRecordManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.activity.adapter.base.EmergencyRecordAdapter;
import com.zalsavik.smring.ui.activity.adapter.base.EmergencyRecordCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急事件记录界面
 *
 */
@SuppressLint("NewApi")
public class EmergencyRecordActivity extends BaseActivity implements OnClickListener
{
    /**
     * Set to the activity itself in both onCreate and initViews; used to reach
     * EmergencyRecordManager and build the adapter.
     */
    private Context context;
    
    final String TAG = EmergencyRecordActivity.class.getSimpleName();
    
    private ListView listView;
    
    private LinearLayout noDataLayout;
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_emergency_record;
    }
    
    private EmergencyRecordAdapter adapter;
    
    private SmartRing smartRing;
    
    private final int STATE_NONE = 0;
    
    private final int STATE_ONE = 1;
    
    /**
     * Replaced by the manager's list on every load; the adapter keeps the list it was constructed
     * with.
     */
    private List<EmergencyRecord> records = new ArrayList<EmergencyRecord>();
    
    /**
     * 更新列表
     */
    private void refreshList()
    {
        // Replaces the records field but reattaches the existing adapter, so it depends on
        // loadRecords having built one first, as onResume ensures by calling it just before.
        Log.w(TAG, "Update Contact List...");
        records =
            EmergencyRecordManager.getInstance(context).getEmergencyRecordList();
        
        listView.setAdapter(adapter);
        
    }
    
    private void loadRecords()
    {
        records =
            EmergencyRecordManager.getInstance(context).getEmergencyRecordList();
        records.size();
        // A new adapter is built on every load with the current records and itemListener.
        adapter = new EmergencyRecordAdapter(context, itemListener, records);
        listView.setAdapter(adapter);
        // A null or empty list shows the no-data layout and hides the list.
        if (records == null || records.size() == 0)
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
    
    @Override
    public void initViews()
    {
        context = this;
        smartRing = SmartRing.getInstance(context);
        
        ((TextView)findViewById(R.id.header).findViewById(R.id.tv)).setText(getResources().getString(
            R.string.sos_emergency_record));
        
        noDataLayout = (LinearLayout)findViewById(R.id.nodata_llay);
        listView = (ListView)findViewById(R.id.emergency_record_list);
        
    }
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Results from any request are only logged; no records change here.
        Log.d(TAG, "ResultCode " + resultCode);
        
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
    
    /**
     * Handed to each adapter built in loadRecords.
     */
    private EmergencyRecordCallback itemListener = new EmergencyRecordAdapterListener(this);
    
    @SuppressLint("HandlerLeak")
    Handler handler = new EmergencyRecordHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
    }
    
    private BroadcastReceiver receiver = new EmergencyRecordReceiver(this);
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregisters after super.onPause; this pairs with the registration in each onResume.
        unregisterReceiver(receiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        handler.sendEmptyMessage(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(receiver, intentFilter);
        // The list is made visible first; loadRecords hides it again if there are no records.
        listView.setVisibility(View.VISIBLE);
        loadRecords();
        refreshList();
    }
}
