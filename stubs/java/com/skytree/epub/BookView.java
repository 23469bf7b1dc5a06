// Stand-in for the commercial epub renderer's com.skytree.epub.BookView: reads an epub file (its package, spine and
// table of contents) and shows one chapter at a time as plain text. It has no pagination engine: a page is a chapter.
package com.skytree.epub;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.util.Xml;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BookView extends TextView {

    public interface OnPageChangedListener {
        void onPageChanged(int pageIndex, int pageCount, double position);
    }

    private final List<NavPoint> navPoints = new ArrayList<>();
    /** Spine documents (paths inside the zip) and their text. */
    private final List<String> chapterPaths = new ArrayList<>();
    private final List<CharSequence> chapters = new ArrayList<>();
    private String title = "";
    private String creator = "";
    private int pageIndex;
    private OnPageChangedListener listener;

    public BookView(Context context) {
        super(context);
        setPadding(32, 32, 32, 32);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public void openBook(String epubPath) throws IOException {
        try (ZipFile zip = new ZipFile(epubPath)) {
            String opf = attribute(parser(zip, "META-INF/container.xml"), "rootfile", "full-path");
            if (opf == null) {
                throw new IOException("No package document in " + epubPath);
            }
            String base = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
            Map<String, String> items = new HashMap<>();
            String toc = null;
            XmlPullParser p = parser(zip, opf);
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String name = p.getName().substring(p.getName().indexOf(':') + 1);
                if (name.equals("title")) title = p.nextText();
                else if (name.equals("creator")) creator = p.nextText();
                else if (name.equals("item")) items.put(p.getAttributeValue(null, "id"), base + p.getAttributeValue(null, "href"));
                else if (name.equals("spine")) toc = items.get(p.getAttributeValue(null, "toc"));
                else if (name.equals("itemref")) chapterPaths.add(items.get(p.getAttributeValue(null, "idref")));
            }
            for (String path : chapterPaths) {
                String xhtml = text(zip, path);
                int body = xhtml.indexOf("<body");
                chapters.add(Html.fromHtml(body < 0 ? xhtml : xhtml.substring(xhtml.indexOf('>', body) + 1)));
            }
            if (toc != null) {
                readNavPoints(parser(zip, toc), toc.contains("/") ? toc.substring(0, toc.lastIndexOf('/') + 1) : "");
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        if (chapters.isEmpty()) {
            throw new IOException("No chapters in " + epubPath);
        }
        show(0);
    }

    /** NavPoints in document order; index counts them, depth is their nesting, chapterIndex the spine document. */
    private void readNavPoints(XmlPullParser p, String base) throws IOException, XmlPullParserException {
        List<NavPoint> open = new ArrayList<>();
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && p.getName().equals("navPoint")) {
                NavPoint navPoint = new NavPoint();
                navPoint.index = navPoints.size();
                navPoint.depth = open.size();
                navPoint.identifier = p.getAttributeValue(null, "id");
                String order = p.getAttributeValue(null, "playOrder");
                navPoint.playOrder = order == null ? navPoint.index + 1 : Integer.parseInt(order);
                navPoints.add(navPoint);
                open.add(navPoint);
            } else if (e == XmlPullParser.START_TAG && p.getName().equals("text") && !open.isEmpty()) {
                open.get(open.size() - 1).text = p.nextText().trim();
            } else if (e == XmlPullParser.START_TAG && p.getName().equals("content") && !open.isEmpty()) {
                NavPoint navPoint = open.get(open.size() - 1);
                navPoint.sourcePathWithHashLocation = base + p.getAttributeValue(null, "src");
                String[] parts = navPoint.sourcePathWithHashLocation.split("#", 2);
                navPoint.sourcePath = parts[0];
                navPoint.hashLocation = parts.length > 1 ? parts[1] : "";
                navPoint.chapterIndex = Math.max(chapterPaths.indexOf(parts[0]), 0);
            } else if (e == XmlPullParser.END_TAG && p.getName().equals("navPoint")) {
                open.remove(open.size() - 1);
            }
        }
    }

    private static XmlPullParser parser(ZipFile zip, String path) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text(zip, path)));
        return parser;
    }

    private static String attribute(XmlPullParser p, String tag, String name) throws IOException, XmlPullParserException {
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && p.getName().equals(tag)) return p.getAttributeValue(null, name);
        }
        return null;
    }

    private static String text(ZipFile zip, String path) throws IOException {
        ZipEntry entry = path == null ? null : zip.getEntry(path);
        if (entry == null) {
            throw new IOException("Missing " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = zip.getInputStream(entry)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Steps 2 and 4 are the sizes the app's settings screen previews (22.5 and 27.75 sp). */
    public void setFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.25f + 2.625f * size);
    }

    /** position is the place in the book from 0 (start) to 1 (end). */
    public void setPosition(double position) {
        show((int) (position * chapters.size()));
    }

    public void nextPage() {
        show(pageIndex + 1);
    }

    public void previousPage() {
        show(pageIndex - 1);
    }

    public void gotoNavPoint(int index) {
        for (NavPoint navPoint : navPoints) {
            if (navPoint.index == index) show(navPoint.chapterIndex);
        }
    }

    public List<NavPoint> getNavPoints() {
        return navPoints;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public int getPageCount() {
        return chapters.size();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    private void show(int page) {
        pageIndex = Math.max(0, Math.min(page, chapters.size() - 1));
        setText(chapters.get(pageIndex));
        scrollTo(0, 0);
        if (listener != null) {
            listener.onPageChanged(pageIndex, getPageCount(), (double) pageIndex / getPageCount());
        }
    }
}
