package co.syvavel.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.syvavel.R;
import co.syvavel.adapters.DashboardTabAdapter;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;

/**
 * The creator's dashboard: the tour store, stats, affiliates and financials of the signed-in
 * user, one tab each.
 */
public class GuideTrendsActivity extends BaseActivity {

    private static final String[] TAB_TITLES = {"Guides", "Stats", "Affiliates", "Financials"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_trends);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Guide Trends");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        User user = ((Land) getApplication()).getCurrentUser();

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new DashboardTabAdapter(getSupportFragmentManager(), TAB_TITLES.length, user));

        // The adapter has no page titles, so the tabs are named here.
        TabLayout tabLayout = findViewById(R.id.tabDashboard);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
