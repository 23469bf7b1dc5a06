/*
 * Shows a book's title, author, page count and chapter list, all read from the TOC entry of the
 * BOOK_INFO bundle extra, and returns the chapter the reader picks. onCreate only finds the views.
 * onStart sets up the toolbar and fills the views, so that work repeats each time the activity is
 * started. The adapter is given this activity as its OnChapterSelected. setOnChapterSelected
 * finishes with result code 200 and puts the chapter in SELECTED_CHAPTER.
 */
package co.syvavel.ebook;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.adapters.TableContentsAdapter;
import co.syvavel.entities.TableContents;
import co.syvavel.interfaces.OnChapterSelected;

public class TableContentsActivity extends AppCompatActivity implements OnChapterSelected {

    private TextView txtTitle, txtAuthor, txtNumberOfPages;
    private RecyclerView recyclerViewContents;

    private TableContents tableContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_contents);
        txtTitle = findViewById(R.id.textview_title);
        txtAuthor = findViewById(R.id.textview_author);
        txtNumberOfPages = findViewById(R.id.textview_num_pages);
        recyclerViewContents = findViewById(R.id.recyclerview_contents);
    }

    @Override
    public void onStart() {
        super.onStart();
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.contents));
        }
        myToolbar.setTitleTextColor(getResources().getColor(R.color.colorYellowLand));

        final int color = ContextCompat.getColor(this, R.color.colorYellowLand);
        myToolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Without the BOOK_INFO bundle, the views stay empty and no adapter is set.
        if (getIntent().getBundleExtra("BOOK_INFO")!=null){
            // The cast throws ClassCastException if TOC holds something other than TableContents.
            tableContents = (TableContents) getIntent().getBundleExtra("BOOK_INFO").getSerializable("TOC");

            txtTitle.setText(tableContents.getBookTitle());
            txtAuthor.setText(tableContents.getBookAuthor());
            txtNumberOfPages.setText(tableContents.getNumberPages());

            recyclerViewContents.setLayoutManager(new LinearLayoutManager(recyclerViewContents.getContext()));
            TableContentsAdapter adapter = new TableContentsAdapter(this, tableContents.getChapterList());
            recyclerViewContents.setAdapter(adapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow only finishes, so no result is set on this path.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setOnChapterSelected(Integer chapter) {
        Intent i = new Intent();
        // An Integer matches Intent's Serializable overload of putExtra, so the chapter is stored
        // as a Serializable extra.
        i.putExtra("SELECTED_CHAPTER", chapter);
        setResult(200, i);
        finish();
    }
}
