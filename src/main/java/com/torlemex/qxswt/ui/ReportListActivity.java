/*
 * Activity wrapper that titles the page from the title extra and adds a ReportFragment filtered by
 * company.
 */
package com.torlemex.qxswt.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.fragment.ReportFragment;

/**
 * One company's reports: hosts ReportFragment with the company id as its argument.
 */
public class ReportListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        // The back control in the title bar just closes the activity.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing company_id becomes 0, and the arguments are always set, so ReportFragment
            // always takes its by-id path from here.
            args.putInt("company_id", getIntent().getIntExtra("company_id", 0));
            ReportFragment fragment = new ReportFragment();
            fragment.setArguments(args);
            // Added rather than replaced, because this runs only on first creation, when the
            // container is still empty.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.report_container, fragment)
                    .commit();
        }
    }
}
