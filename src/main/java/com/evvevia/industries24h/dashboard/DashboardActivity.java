/*
 * Reads the dashboard stored at startup and lists each item's title in item order, so a row's
 * position is also its item's index. A tap hands that item's DoAction to the shared ActionManager,
 * with this activity as the context the new screen starts from.
 */
package com.evvevia.industries24h.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;

import it.zenvetra.datamodel24h.Dashboard;

import java.util.ArrayList;

/**
 * The items of the dashboard, by title; a tap runs the item's action.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        Dashboard dashboard = MainApplication.getService().getData().getDashboard();
        // Without a stored dashboard the list is simply empty instead of failing.
        final ArrayList<Dashboard.DashboardItem> items = dashboard != null ? dashboard.getItems() : new ArrayList<Dashboard.DashboardItem>();
        ArrayList<String> titles = new ArrayList<>();
        for (Dashboard.DashboardItem item : items)
            titles.add(item.getTitle());

        ListView list = findViewById(R.id.dashboard_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly because titles was built from items in the
                // same order, one title per item.
                ActionManager.getInstance(DashboardActivity.this).executeAction(items.get(position).getDoAction());
            }
        });
    }
}
