/*
 * Lets the user search eBooks by keyword and act on a result. Pressing the keyboard's search
 * action hands the text to BookToursViewModel, whose searchBookTours paged list is observed here
 * and shown in a RecyclerView. This activity is also each adapter's OnBookSelected listener, so a
 * CLAIM tap opens CreateTourActivity with the book, and any other action loads a tour through
 * backgroundGetTour and opens TourDetailActivity.
 */
package co.syvavel.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Book;
import co.syvavel.entities.Tour;
import co.syvavel.enums.BookTourAction;
import co.syvavel.feed.ebook.BookRecyclerViewAdapter;
import co.syvavel.feed.ebook.BookToursViewModel;
import co.syvavel.interfaces.OnBookSelected;
import co.syvavel.resources.BookResource;
import co.syvavel.resources.TourResource;
import co.syvavel.tour.TourDetailActivity;

public class SearchBookActivity extends BaseActivity implements OnBookSelected{

    private static int LIMIT = 30;
    private EditText txtSearchBooks;
    private RecyclerView recyclerViewBooks;
    private BookResource bookResource;
    private TourResource tourResource;
    private OnBookSelected listener;
    private int control;

    /**
     * Both resources are built together with the activity instance, before onCreate runs; control
     * starts at 0 and is set back to 0 on each search.
     */
    public SearchBookActivity() {
        this.bookResource = new BookResource();
        this.tourResource = new TourResource();
        this.control = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);

        //set up the toolbar with the page title
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Search eBooks");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The activity itself is handed to every adapter as the click listener.
        listener = this;

        // The search pages through the catalogue like the explore screen's book mode.
        recyclerViewBooks = findViewById(R.id.recyclerViewBooks);
        recyclerViewBooks.setLayoutManager(new LinearLayoutManager(this));
        final BookToursViewModel bookToursViewModel = ViewModelProviders.of(this).get(BookToursViewModel.class);
        bookToursViewModel.searchBookTours.observe(this, new Observer<PagedList<Book>>() {
            @Override
            public void onChanged(@Nullable PagedList<Book> books) {
                // A new adapter is built for each list the view model publishes, so each new list
                // replaces the previous adapter instead of being diffed against it.
                BookRecyclerViewAdapter adapter = new BookRecyclerViewAdapter(Book.DIFF_CALLBACK, SearchBookActivity.this, listener);
                adapter.submitList(books);
                recyclerViewBooks.setAdapter(adapter);
            }
        });

        txtSearchBooks = findViewById(R.id.txtSearchBooks);
        txtSearchBooks.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    control = 0;
                    bookToursViewModel.setInputKeyword(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility rather than hiding it
                    // outright.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBookTourClicked(Book book, BookTourAction action) {
        // CLAIM passes the Book object itself, while every other action looks up a tour using the
        // book's id.
        if (action == BookTourAction.CLAIM) {
            Intent intent = new Intent(this, CreateTourActivity.class);
            intent.putExtra("BOOK_TO_CREATE", book);
            startActivity(intent);
        } else {
            // A String[] is passed as the task's whole parameter array, which fetchTour reads.
            new backgroundGetTour().execute(new String[]{book.getId()});
        }
    }

    public class backgroundGetTour extends AsyncTask {

        protected Object doInBackground(Object[] objects) {
            // The cast works because execute received a String[] as its whole varargs array;
            // passing separate strings would produce an Object[] and a ClassCastException here.
            return this.fetchTour((String[]) objects);
        }

        protected void onPostExecute(Object tourObject) {
            // Runs on the main thread with the result of doInBackground; a null tour from getTour
            // opens nothing.
            this.showTourDetail((Tour) tourObject);
        }

        /**
         * tourIds[0] is the tour id passed to execute.
         */
        protected Tour fetchTour(String... tourIds) {

            return tourResource.getTour(tourIds[0]);
        }

        protected void showTourDetail(Tour tour) {

            if( tour != null) {

                //Start TourDetailActivity with tour information
                Intent intent = new Intent(SearchBookActivity.this, TourDetailActivity.class);
                intent.putExtra("TOUR_TO_DISPLAY", tour);
                intent.putExtra("SOURCE", "SearchBookActivity");
                startActivity(intent);
            }

        }
    }
}
