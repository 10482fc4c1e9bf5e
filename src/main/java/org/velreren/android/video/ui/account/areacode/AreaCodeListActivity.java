/*
 * Lists the regions of a string-array resource and returns the tapped one to the activity that
 * started this one for a result. Regions and row labels are appended in the same order, so a row's
 * position indexes its Region.
 */
package org.velreren.android.video.ui.account.areacode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the phone region; the pick goes back as the "region" extra.
 */
public class AreaCodeListActivity extends Activity {
    private final List<Region> regions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        List<String> labels = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.psdk_regions)) {
            // Each entry must hold a comma, else indexOf gives -1 and substring(0, -1) throws;
            // only the first comma splits, so any later commas stay in the second part.
            int sep = item.indexOf(',');
            Region region = new Region(item.substring(0, sep), item.substring(sep + 1));
            regions.add(region);
            labels.add(region.name + "  +" + region.code);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaving with back instead keeps the default RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra("region", regions.get(position)));
                finish();
            }
        });
    }
}
