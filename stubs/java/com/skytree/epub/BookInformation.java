// Stand-in for the commercial epub renderer's com.skytree.epub.BookInformation: a plain record of one stored book.
package com.skytree.epub;

public class BookInformation {

    public int bookCode;
    public String fileName;
    public String title;
    public String url;
    public int fileSize;
    public int downSize;
    public boolean isDownloaded;
    /** Where to open the book. */
    public double position;
    private String coverPath;

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
