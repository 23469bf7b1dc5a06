/*
 * Finds the BookInformation whose bookCode matches the BOOKCODE extra in the application's shared
 * list. It then either opens the stored epub in a BookView or starts a DownloadBook task, whose
 * completion calls OnDownloadFinished to save the entry and open it. Page changes write the
 * position onto the shared entry, and the Bookmarks option persists it through updateBook. The
 * contents and settings options start other screens for a result, which onActivityResult applies.
 * SkyLayout gestures turn pages or show the option dialog, and all book actions are skipped while
 * bookView is null.
 */
package co.syvavel.ebook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.entities.BookChapter;
import co.syvavel.entities.Land;
import co.syvavel.entities.SkySetting;
import co.syvavel.entities.TableContents;
import co.syvavel.enums.BookMenuOption;
import co.syvavel.fragments.BookOptionDialogFragment;
import co.syvavel.interfaces.OnDownload;
import co.syvavel.interfaces.SkyLayoutListener;
import co.syvavel.layouts.SkyLayout;

import com.skytree.epub.BookInformation;
import com.skytree.epub.BookView;
import com.skytree.epub.NavPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reader of a stored e-book, opened by its BOOKCODE at the book's position. A book not stored yet
 * is downloaded first. A tap opens the book menu (contents, bookmark, settings); swipes turn the
 * pages.
 */
public class BookViewActivity extends AppCompatActivity implements SkyLayoutListener, OnDownload {

    /**
     * Log tag, also used by the static DownloadBook task.
     */
    private static final String TAG = "BookViewActivity";
    /**
     * The e-book of a Gutenberg etext, next to the cover the catalogue shows.
     */
    private static final String EBOOK_URL = "https://www.gutenberg.org/cache/epub/{ETEXT}/pg{ETEXT}.epub";
    /**
     * onActivityResult pairs these request codes with the result codes below to tell the two child
     * screens apart.
     */
    private static final int TABLE_CONTENTS_REQUEST = 100;
    private static final int SETTINGS_REQUEST = 101;
    /**
     * Result codes of TableContentsActivity and SettingsActivity.
     */
    private static final int CHAPTER_SELECTED = 200;
    private static final int SETTINGS_CHANGED = 300;

    private Land land;
    private BookInformation bookInformation;
    /**
     * Reader preferences are held only in memory: onCreate sets the defaults and only the settings
     * result changes them.
     */
    private SkySetting setting = new SkySetting();

    private FrameLayout frameBook;
    private TextView txtPageInfo;
    private ProgressBar progressBar;
    /**
     * Stays null until openBook succeeds, and is set back to null if opening fails.
     */
    private BookView bookView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_view);
        SkyLayout skyLayout = findViewById(R.id.sky_layout);
        frameBook = findViewById(R.id.frame_book);
        txtPageInfo = findViewById(R.id.textview_page_info);
        progressBar = findViewById(R.id.progress_bar_book);
        skyLayout.setSkyLayoutListener(this);

        // brightness uses the 0–255 scale that onActivityResult divides by 255, so 127 is about
        // mid-way.
        setting.fontSize = 2;
        setting.autoBrightness = true;
        setting.brightness = 127;

        // The caller may have set the position on the shared entry, so it is read from Land.bis and
        // not reloaded from the store.
        land = (Land) getApplication();
        // With no extra the code is -1, and the loop then finds an entry only if one has that
        // code.
        int bookCode = getIntent().getIntExtra("BOOKCODE", -1);
        for (BookInformation bi : land.bis) {
            if (bi.bookCode == bookCode) {
                bookInformation = bi;
                break;
            }
        }
        // For an unknown code the screen closes; the return keeps the rest of onCreate from using
        // a null entry.
        if (bookInformation == null) {
            finish();
            return;
        }
        setting.bookCode = bookCode;

        // Both the flag and the file are checked, so an entry marked downloaded whose file is gone
        // is fetched again.
        if (bookInformation.isDownloaded && getBookFile().exists()) {
            openBook();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            txtPageInfo.setText("Downloading the book…");
            // replace swaps every {ETEXT}, and url holds the tour's etext (set in Land), so etext
            // 100 gives .../epub/100/pg100.epub.
            new DownloadBook(this, bookInformation, getBookFile()).execute(EBOOK_URL.replace("{ETEXT}", bookInformation.url));
        }
    }

    /**
     * The directory is the one set in Land.onCreate; the name comes from the book's entry in the
     * store.
     */
    private File getBookFile() {
        return new File(SkySetting.getStorageDirectory(), bookInformation.fileName);
    }

    /**
     * Runs on the main thread after DownloadBook has set isDownloaded. On success the entry is
     * written to the store, so the next launch opens the file directly; on failure the entry is
     * left unsaved and a message is shown.
     */
    @Override
    public void OnDownloadFinished() {
        progressBar.setVisibility(View.GONE);
        if (bookInformation.isDownloaded) {
            land.skyDatabase.updateBook(bookInformation);
            openBook();
        } else {
            txtPageInfo.setText("The book could not be downloaded.");
        }
    }

    private void openBook() {
        // A new view is made for each open and is added to frameBook only after openBook succeeds.
        bookView = new BookView(this);
        try {
            bookView.openBook(getBookFile().getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + getBookFile(), e);
            txtPageInfo.setText("The book could not be opened.");
            bookView = null;
            return;
        }
        bookView.setFontSize(setting.fontSize);
        bookView.setOnPageChangedListener(new BookView.OnPageChangedListener() {
            @Override
            public void onPageChanged(int pageIndex, int pageCount, double position) {
                // Updates only the shared in-memory entry on every page change; the Bookmarks
                // option is what writes it to the store. pageIndex is zero-based, so index 0 of 12
                // shows "1 / 12".
                bookInformation.position = position;
                txtPageInfo.setText(String.format(Locale.US, "%d / %d", pageIndex + 1, pageCount));
            }
        });
        bookView.setPosition(bookInformation.position);
        frameBook.addView(bookView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Called by BookOptionDialogFragment with the option the reader picked.
     */
    public void onBookMenuItemSelected(BookMenuOption option) {
        // Menu options do nothing until a book is open.
        if (bookView == null) {
            return;
        }
        switch (option) {
            case TOC:
                // List order follows getNavPoints, so the index returned as SELECTED_CHAPTER can
                // be passed straight to gotoNavPoint.
                List<BookChapter> chapters = new ArrayList<>();
                for (NavPoint navPoint : bookView.getNavPoints()) {
                    chapters.add(new BookChapter(navPoint));
                }
                Bundle bookInfo = new Bundle();
                bookInfo.putSerializable("TOC", new TableContents(bookView.getTitle(), bookView.getCreator(),
                        String.valueOf(bookView.getPageCount()), chapters));
                Intent tocIntent = new Intent(this, TableContentsActivity.class);
                tocIntent.putExtra("BOOK_INFO", bookInfo);
                startActivityForResult(tocIntent, TABLE_CONTENTS_REQUEST);
                break;
            case Bookmarks:
                // The current page is stored as the book's position, so the book opens there again.
                land.skyDatabase.updateBook(bookInformation);
                Toast.makeText(this, "Bookmark saved", Toast.LENGTH_SHORT).show();
                break;
            // The current values are sent so the settings screen starts from them; the values it
            // returns replace them in onActivityResult.
            case Settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                settingsIntent.putExtra("FONT_SIZE", setting.fontSize);
                settingsIntent.putExtra("AUTO_BRIGHTNESS", setting.autoBrightness);
                settingsIntent.putExtra("BRIGHTNESS", setting.brightness);
                startActivityForResult(settingsIntent, SETTINGS_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen may return no data, and without an open book there is nothing
        // to apply the result to.
        if (data == null || bookView == null) {
            return;
        }
        if (requestCode == TABLE_CONTENTS_REQUEST && resultCode == CHAPTER_SELECTED) {
            // Read as a Serializable, so a missing extra gives null, which is skipped, rather than
            // jumping to chapter 0.
            Integer chapter = (Integer) data.getSerializableExtra("SELECTED_CHAPTER");
            if (chapter != null) {
                bookView.gotoNavPoint(chapter);
            }
        } else if (requestCode == SETTINGS_REQUEST && resultCode == SETTINGS_CHANGED) {
            // Each missing extra falls back to the current value.
            setting.fontSize = data.getIntExtra("FONT_SIZE", setting.fontSize);
            setting.autoBrightness = data.getBooleanExtra("AUTO_BRIGHTNESS", setting.autoBrightness);
            setting.brightness = data.getIntExtra("BRIGHTNESS", setting.brightness);
            bookView.setFontSize(setting.fontSize);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Auto brightness hands control back to the system; otherwise the 0–255 value is
            // scaled to 0–1, so 127 becomes about 0.498. The change affects this window only.
            attributes.screenBrightness = setting.autoBrightness ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                    : setting.brightness / 255f;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onSingleTapUp(SkyLayout skyLayout, MotionEvent motionEvent) {
        // The dialog reports the chosen option back through onBookMenuItemSelected.
        new BookOptionDialogFragment().show(getFragmentManager(), "BOOK_OPTIONS");
    }

    @Override
    public void onSwipeToLeft(SkyLayout skyLayout) {
        // A swipe to the left goes to the next page, and a swipe to the right goes to the previous
        // one.
        if (bookView != null) bookView.nextPage();
    }

    @Override
    public void onSwipeToRight(SkyLayout skyLayout) {
        if (bookView != null) bookView.previousPage();
    }

    /**
     * Long and short presses do nothing here.
     */
    @Override
    public void onLongPress(SkyLayout skyLayout, MotionEvent motionEvent) {
    }

    @Override
    public void onShortPress(SkyLayout skyLayout, MotionEvent motionEvent) {
    }

    /**
     * Stores the book's epub under the given file and reports to the reader when done;
     * isDownloaded tells whether it worked.
     */
    private static class DownloadBook extends AsyncTask<String, Void, Boolean> {
        private final OnDownload listener;
        private final BookInformation bookInformation;
        private final File file;

        /**
         * Works on the same BookInformation object the activity holds, so the fields set here are
         * seen by OnDownloadFinished.
         */
        DownloadBook(OnDownload listener, BookInformation bookInformation, File file) {
            this.listener = listener;
            this.bookInformation = bookInformation;
            this.file = file;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                // Creates the storage directory if it doesn't exist yet.
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Any status other than 200 ends the task with false before any file is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // fileSize is -1 when the server sends no length; downSize counts the bytes
                // written so far.
                bookInformation.fileSize = connection.getContentLength();
                bookInformation.downSize = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is
                // written as it arrives.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bookInformation.downSize += read;
                }
                out.close();
                in.close();
                // Returns true only after the whole stream has been copied.
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Download failed: " + urls[0], e);
                return false;
            } finally {
                // Runs on every path, including the early false on a bad status.
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // On the main thread, the outcome is stored on the entry before the listener reads it.
            bookInformation.isDownloaded = downloaded;
            listener.OnDownloadFinished();
        }
    }
}
