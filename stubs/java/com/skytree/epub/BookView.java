// Stand-in for the commercial epub renderer's com.skytree.epub.BookView: opens an existing book file and keeps a page
// position, but lays out and draws no pages.
package com.skytree.epub;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookView extends View {

    public interface OnPageChangedListener {
        void onPageChanged(int pageIndex, int pageCount, double position);
    }

    private final List<NavPoint> navPoints = new ArrayList<>();
    private String title = "";
    private int pageIndex;
    private OnPageChangedListener listener;

    public BookView(Context context) {
        super(context);
    }

    public void openBook(String epubPath) throws IOException {
        File file = new File(epubPath);
        if (!file.isFile()) {
            throw new FileNotFoundException(epubPath);
        }
        title = file.getName();
    }

    public void setFontSize(int size) {
    }

    public void setPosition(double position) {
        pageIndex = 0;
    }

    public void nextPage() {
        changed();
    }

    public void previousPage() {
        changed();
    }

    public void gotoNavPoint(int index) {
        changed();
    }

    public List<NavPoint> getNavPoints() {
        return navPoints;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return "";
    }

    public int getPageCount() {
        return 1;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    private void changed() {
        if (listener != null) {
            listener.onPageChanged(pageIndex, getPageCount(), 0);
        }
    }
}
