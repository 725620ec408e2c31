/*
 * Lists the apps from SmartRemindConfig that are available and not flagged as power, sorted by
 * AppComparator, in a multiple-choice ListView. A Done button in the header is enabled only while
 * at least one entry counts as selected. selectedMap is the selection state that updateDoneButton
 * counts, and onResume rebuilds the list and the map together.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.ui.activity.adapter.base.AddAppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAppActivity extends BaseActivity {
    private final String TAG = "AddAppActivity";
    /**
     * Only entries whose value is true count as selected, so a key mapped to false counts the same
     * as an absent key.
     */
    Map<Integer, Boolean> selectedMap;
    ListView listView;
    List<ApplicationConfig> appList;
    private AddAppAdapter<ApplicationConfig> adapter;

    Context context;
    private TextView doneView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_app;
    }


    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.header).findViewById(R.id.tv))
                .setText(getResources().getString(R.string.add_app_title));
        doneView = (TextView) findViewById(R.id.header).findViewById(R.id.share);
        // Done starts disabled; only updateDoneButton turns it on.
        doneView.setEnabled(false);
        doneView.setText(getResources().getString(R.string.sos_phone_add_contacts_complete));
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(new DoneClickListener(this));
        listView = (ListView) findViewById(R.id.add_app_lv);
    }

    final void updateDoneButton() {
        // Counts the true values: for example {0: true, 3: false, 5: true} gives 2 and enables
        // Done, while an empty map gives 0, disables it and turns the text gray.
        int selectCount = 0;
        for (Integer index : selectedMap.keySet()) {
            if (selectedMap.get(index)) {
                selectCount++;
            }
        }
        doneView.setEnabled(selectCount > 0);
        if (doneView.isEnabled()) {
            doneView.setTextColor(Color.WHITE);
        } else {
            doneView.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupList reads SmartRemindConfig through context, so it has to be set here before
        // onResume runs.
        context = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colors Done from its current state first; updateDoneButton recolors it after the list
        // reset below.
        if (doneView.isEnabled()) {
            doneView.setTextColor(Color.WHITE);
        } else {
            doneView.setTextColor(Color.GRAY);
        }

        // The list is rebuilt on every resume. selectedMap is replaced by an empty map, which
        // clears earlier selections, so Done is disabled again.
        setupList();
        updateDoneButton();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smring.ACTION_DISCONNECTED");
        filter.addAction("com.zalsavik.smring.ACTION_CERTIFIED");
    }

    private void setupList() {

        selectedMap = new HashMap<Integer, Boolean>();
        // The adapter is created with no items and receives them through setItems once the
        // filtered list is sorted.
        adapter = new AddAppAdapter<ApplicationConfig>(this, null);
        appList = new ArrayList<ApplicationConfig>();
        List<ApplicationConfig> list = SmartRemindConfig.getInstance(context)
                .getApplicationConfigList();

        for (int i = 0; i < list.size(); i++) {
            // Skips apps that are unavailable or flagged as power; for example, from four entries
            // where one is unavailable and one is power, two reach the list.
            if (!list.get(i).isAvailable()|| list.get(i).isPower()) {
                continue;
            }
            appList.add(list.get(i));
        }

        Collections.sort(appList, new AppComparator(this));
        adapter.setItems(appList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AppItemClickListener(this));
    }
}
