/*
 * SQLiteOpenHelper for one table, book, whose rows map to BookInformation objects. insertEmptyBook
 * adds a row and then fills in fileName and coverPath derived from the new bookCode. updateBook
 * overwrites a row found by its bookCode, and fetchBookInformations reads all rows in code order.
 * Every method opens and closes its own database handle, so no connection is held between calls.
 */
package co.syvavel.connections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.skytree.epub.BookInformation;

import java.util.ArrayList;

/**
 * Local SQLite store of the e-books known to the reader. A row is created empty first so that its
 * book code names the book's file and cover, then filled with updateBook.
 */
public class SkyDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SkyDatabase.db";

    public SkyDatabase(Context context) {
        // Schema version 1; raising it makes the helper run onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses the code of a deleted row, so file names derived from it stay
        // unique. position is REAL because it holds a double.
        db.execSQL("create table book" +
                "(bookCode INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "author TEXT," +
                "publisher TEXT," +
                "url TEXT," +
                "fileName TEXT," +
                "coverPath TEXT," +
                "fileSize INTEGER," +
                "downSize INTEGER," +
                "isDownloaded INTEGER," +
                "position REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored book and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS book");
        onCreate(db);
    }

    /**
     * Adds a book row and names its file and cover after the new book code.
     * @return the new book code
     */
    public int insertEmptyBook(String title, String author, String publisher, String url, int fileSize) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("author", author);
        values.put("publisher", publisher);
        values.put("url", url);
        values.put("fileSize", fileSize);
        values.put("downSize", 0);
        values.put("isDownloaded", 0);
        values.put("position", 0);
        // insert returns the new row id, which for an INTEGER PRIMARY KEY column is the bookCode
        // itself; it is -1 if the insert fails.
        int bookCode = (int) db.insert("book", null, values);
        // Cleared, so the update below writes only the two name columns.
        values.clear();
        // Book code 7, for example, gives "7.epub" and "7.jpg".
        values.put("fileName", bookCode + ".epub");
        values.put("coverPath", bookCode + ".jpg");
        db.update("book", values, "bookCode = ?", new String[]{String.valueOf(bookCode)});
        db.close();
        return bookCode;
    }

    public String getFileNameByBookCode(int bookCode) {
        return getColumn("fileName", bookCode);
    }

    public String getCoverPathByBookCode(int bookCode) {
        return getColumn("coverPath", bookCode);
    }

    /**
     * Reads one column of the row with this code, and returns null when no row matches; column
     * comes only from the fixed names above.
     */
    private String getColumn(String column, int bookCode) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("book", new String[]{column}, "bookCode = ?",
                new String[]{String.valueOf(bookCode)}, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    /**
     * Writes every stored field except author and publisher, keyed by bi.bookCode; an unknown code
     * changes no row.
     */
    public void updateBook(BookInformation bi) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", bi.title);
        values.put("url", bi.url);
        values.put("fileName", bi.fileName);
        values.put("coverPath", bi.getCoverPath());
        values.put("fileSize", bi.fileSize);
        values.put("downSize", bi.downSize);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        values.put("isDownloaded", bi.isDownloaded ? 1 : 0);
        values.put("position", bi.position);
        db.update("book", values, "bookCode = ?", new String[]{String.valueOf(bi.bookCode)});
        db.close();
    }

    public ArrayList<BookInformation> fetchBookInformations() {
        ArrayList<BookInformation> books = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordered by bookCode, which follows insertion order.
        Cursor cursor = db.query("book", null, null, null, null, null, "bookCode");
        while (cursor.moveToNext()) {
            BookInformation bi = new BookInformation();
            bi.bookCode = cursor.getInt(cursor.getColumnIndex("bookCode"));
            bi.title = cursor.getString(cursor.getColumnIndex("title"));
            bi.url = cursor.getString(cursor.getColumnIndex("url"));
            bi.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            bi.setCoverPath(cursor.getString(cursor.getColumnIndex("coverPath")));
            bi.fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
            bi.downSize = cursor.getInt(cursor.getColumnIndex("downSize"));
            // Only a stored 1 reads as downloaded.
            bi.isDownloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1;
            bi.position = cursor.getDouble(cursor.getColumnIndex("position"));
            books.add(bi);
        }
        cursor.close();
        db.close();
        return books;
    }
}
