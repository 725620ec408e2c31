/*
 * Shows the stored anti-loss records in a list, or a no-data layout when there are none. Views are
 * looked up in initViews. Each onResume posts STATE_EMPTY to the handler, registers the receiver
 * for the disconnected and certified actions, then calls refreshList and reloadRecords in that
 * order. onPause unregisters the receiver, so each registration has one matching unregister.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AntilostRecord;
import com.zalsavik.smring.beans.AntilostRecordManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.activity.adapter.base.AntilostRecordAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AntilostRecordActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = AntilostRecordActivity.class.getSimpleName();

    public AntilostRecordActivity() {
    }

    private SmartRing smartRing;
    private Context context;
    /**
     * Message codes for the handler; onResume sends STATE_EMPTY.
     */
    private final int STATE_EMPTY = 0;
    private final int STATE_LOADED = 1;

    private LinearLayout noDataLayout;
    private List<AntilostRecord> recordList = new ArrayList<AntilostRecord>();
    private ListView listView;
    private AntilostRecordAdapter adapter;

    /**
     * Fetches the records again and reattaches the adapter field. It relies on refreshList having
     * run first, since the adapter is only created there; onResume keeps that order.
     */
    private void reloadRecords() {
        recordList = AntilostRecordManager.getInstance(context).getAntilostRecordList();
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result code; no request code is acted on.
        Log.d(TAG, "ResultCode " + resultCode);
    }

    /**
     * Builds a new adapter from the manager's current records and shows the list, or the no-data
     * layout when the list is null or empty. For example, zero records hides the list and shows
     * the no-data layout.
     */
    private void refreshList() {
        recordList = AntilostRecordManager.getInstance(context).getAntilostRecordList();
        int recordCount = recordList.size();

        adapter = new AntilostRecordAdapter(context, recordList);
        listView.setAdapter(adapter);

        if (recordList == null || recordList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_antilost_record;
    }

    @Override
    public void initViews() {
        // Set here as well, so the lookups below do not depend on onCreate having assigned it.
        context = this;
        smartRing = SmartRing.getInstance(context);

        View headerBar = this.findViewById(R.id.header);
        TextView title = (TextView) headerBar.findViewById(R.id.tv);
        title.setText(getResources().getString(R.string.antilost_record));

        noDataLayout = (LinearLayout) this.findViewById(R.id.nodata_llay);
        listView = (ListView) this.findViewById(R.id.antilost_record_list);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; Android throws IllegalArgumentException when a
        // receiver that is not registered is unregistered.
        unregisterReceiver(this.receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(this.STATE_EMPTY);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        intentFilter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
        registerReceiver(this.receiver, intentFilter);

        listView.setVisibility(View.VISIBLE);
        refreshList();
        reloadRecords();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new AntilostRecordHandler(this);

    private BroadcastReceiver receiver = new AntilostRecordReceiver(this);

}
