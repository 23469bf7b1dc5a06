/*
 * Serializable copy of an epub NavPoint, so that a table-of-contents entry can be passed around
 * without the NavPoint itself.
 */
package co.syvavel.entities;

import com.skytree.epub.NavPoint;

import java.io.Serializable;

public class BookChapter implements Serializable {
    private int index;
    private int chapterIndex;
    private int depth;
    private int playOrder;
    private String sourcePathWithHashLocation;
    private String hashLocation;
    private String identifier;
    private String sourcePath;
    private String text;

    public int getIndex() {
        return index;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }


    public String getText() {
        return text;
    }

    /**
     * Leaves every field at zero or null.
     */
    public BookChapter() {
        super();
    }

    /**
     * Copies nine fields from the NavPoint; only index, chapterIndex and text can be read back
     * from this class.
     */
    public BookChapter(NavPoint point) {
        index = point.index;
        chapterIndex = point.chapterIndex;
        depth = point.depth;
        hashLocation = point.hashLocation;
        identifier = point.identifier;
        playOrder = point.playOrder;
        sourcePath = point.sourcePath;
        sourcePathWithHashLocation = point.sourcePathWithHashLocation;
        text = point.text;
    }
}
