// Stand-in for the commercial epub renderer's com.skytree.epub.NavPoint: one table-of-contents entry of a book.
package com.skytree.epub;

public class NavPoint {

    public int index;
    public int chapterIndex;
    public int depth;
    public int playOrder;
    public String hashLocation;
    public String identifier;
    public String sourcePath;
    public String sourcePathWithHashLocation;
    public String text;
}
