/*
 * Shows a toolbar screen that lists the entries of a string-array resource, one per row. onCreate
 * sets up the toolbar and the list. onResume and onPause report each visit of the activity to
 * MobclickAgent.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;

/**
 * Lists the open-source libraries that the app is built on.
 */
public class ActivityOpenSource extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source);
        Toolbar toolbar = (Toolbar)findViewById(R.id.open_source_toolbar);
        setSupportActionBar(toolbar);

        // The title, up arrow and navigation listener are set only when an action bar exists. The
        // navigation click just finishes this activity, which returns to the one below it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("开源项目");
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        ListView list = (ListView)findViewById(R.id.open_source_list);
        // Each array entry becomes one row drawn with the platform's single-line list item layout.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.open_source_libraries)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visit is timed from resume to
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
