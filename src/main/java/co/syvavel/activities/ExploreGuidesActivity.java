package co.syvavel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Category;
import co.syvavel.feed.ExploreToursFragment;

/**
 * Lists the guides of the category chosen on the guides tab. The Category from
 * CATEGORY_TO_DISPLAY is handed to ExploreToursFragment as its CATEGORY_ID argument.
 * Its toolbar actions open the guide and e-book search screens.
 */
public class ExploreGuidesActivity extends BaseActivity {

    private static final String CATEGORY_TO_DISPLAY_TAG = "CATEGORY_TO_DISPLAY";
    private static final String ID_CATEGORY_TO_DISPLAY_TAG = "CATEGORY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_guides);

        Category category = (Category) getIntent().getSerializableExtra(CATEGORY_TO_DISPLAY_TAG);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(category.getTitle());
        }

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(ID_CATEGORY_TO_DISPLAY_TAG, String.valueOf(category.getId()));
            ExploreToursFragment exploreToursFragment = new ExploreToursFragment();
            exploreToursFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.exploreGuides, exploreToursFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_explore_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.toolbar_search_tours) {
            startActivity(new Intent(this, SearchTourActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.toolbar_search_books) {
            startActivity(new Intent(this, SearchBookActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
