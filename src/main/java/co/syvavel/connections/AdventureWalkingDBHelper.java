/*
 * Stores points of interest in one SQLite table, "poi", and supports inserting, deleting all rows,
 * reading every row, and looking rows up by id or title. onCreate builds the table from the same
 * column names that the POI_COLUMN constants hold. Each data method opens its own database handle
 * and closes it before returning, so no connection stays open between calls. Rows come back as
 * ContentValues keyed by those constants, and an image is held either as a name in image1 or as
 * raw bytes in image_data.
 */
package co.syvavel.connections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AdventureWalkingDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "AdventureWalkingDB.db";	
	private HashMap cacheMap;
	/**
	 * These constants must stay equal to the column names in the CREATE statement, because
	 * getAllPois looks up each column index by constant and getColumnIndex yields -1 for an
	 * unknown name.
	 */
	public static final String POI_TABLE_NAME = "poi";
	public static final String POI_COLUMN_ID = "_id";
	public static final String POI_COLUMN_TOUR = "tour";
	public static final String POI_COLUMN_TOUR_TYPE = "tour_type";
	public static final String POI_COLUMN_TITLE = "title";
	public static final String POI_COLUMN_TYPE = "type";
	public static final String POI_COLUMN_ADDRESS = "address";
	public static final String POI_COLUMN_USER = "user";
	public static final String POI_COLUMN_PHONE = "phone";
	public static final String POI_COLUMN_ZIP = "zip";
	public static final String POI_COLUMN_DESCRIPTION = "description";
	public static final String POI_COLUMN_LAT = "lat";
	public static final String POI_COLUMN_LONG = "long";
	public static final String POI_COLUMN_URL = "url";
	public static final String POI_COLUMN_IMAGE1 = "image1";
	public static final String POI_COLUMN_IMAGE_DATA= "image_data";
	public static final String POI_COLUMN_YT_ID = "yt_id";
	public static final String POI_COLUMN_CATEGORY = "category";
	public static final String POI_COLUMN_PAGENUMBERS = "pagenumbers";
	public static final String POI_COLUMN_ASIN = "asin";
	public static final String POI_COLUMN_POITIMESTAMP = "poi_timestamp";
	
	public AdventureWalkingDBHelper(Context context) {
		// The schema version is 3, and raising it makes Android call onUpgrade, which discards
		// every stored row.
		super(context, DATABASE_NAME, null, 3);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT except the autoincrement key and the image_data BLOB, so lat and
		// long come back as strings that callers must parse.
		db.execSQL(
				"create table poi" +
		        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		        "tour  TEXT," +
		        "tour_type  TEXT,"+
		        "title  TEXT," +
		        "type  TEXT," +
		        "address  TEXT," +
		        "user  TEXT," +
		        "phone  TEXT," +
		        "zip  TEXT," +
		        "description  TEXT," +
		        "lat  TEXT," +
		        "long  TEXT," +
		        "url  TEXT," +
		        "image1  TEXT," +
		        "image_data  BLOB," +
		        "yt_id  TEXT," +
		        "category  TEXT," +
		        "pagenumbers  TEXT," +
		        "asin  TEXT," +
		        "poi_timestamp  TEXT)"
		);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped whatever oldVersion is, so no rows survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS poi");
		onCreate(db);
	}
	
	/**
	 * Returns false only when insert throws; the finally block closes the handle on both paths.
	 */
	public boolean insertPOI(ContentValues contentValues) {
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db.insert("poi", null, contentValues);
		} catch(Exception ex){
			return false;
		} finally{
			db.close();
		}
		return true;
	}	
	/**
	 * Empties the table but keeps it; with AUTOINCREMENT, SQLite does not reuse ids from deleted
	 * rows, so later inserts continue numbering above them.
	 */
	public boolean deletePois() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			db.execSQL("delete from poi");
			db.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Copies each row into a ContentValues in cursor order, with _id read as a string; an empty
	 * table gives an empty list, and on an exception the rows gathered so far are returned.
	 */
	public ArrayList<ContentValues> getAllPois() {
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor res = db.rawQuery( "select * from poi" , null );	
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
			res.moveToFirst();	
			while (res.isAfterLast() == false) {
				ContentValues cv = new ContentValues();
				cv.put(POI_COLUMN_ID,res.getString(res.getColumnIndex(POI_COLUMN_ID)));
				cv.put(POI_COLUMN_TOUR, res.getString(res.getColumnIndex(POI_COLUMN_TOUR)));
				cv.put(POI_COLUMN_TOUR_TYPE, res.getString(res.getColumnIndex(POI_COLUMN_TOUR_TYPE)));
				cv.put(POI_COLUMN_TYPE, res.getString(res.getColumnIndex(POI_COLUMN_TYPE)));
				cv.put(POI_COLUMN_TITLE, res.getString(res.getColumnIndex(POI_COLUMN_TITLE)));
				cv.put(POI_COLUMN_ADDRESS, res.getString(res.getColumnIndex(POI_COLUMN_ADDRESS)));
				cv.put(POI_COLUMN_USER, res.getString(res.getColumnIndex(POI_COLUMN_USER)));
				cv.put(POI_COLUMN_PHONE, res.getString(res.getColumnIndex(POI_COLUMN_PHONE)));
				cv.put(POI_COLUMN_ZIP, res.getString(res.getColumnIndex(POI_COLUMN_ZIP)));
				cv.put(POI_COLUMN_DESCRIPTION, res.getString(res.getColumnIndex(POI_COLUMN_DESCRIPTION)));
				cv.put(POI_COLUMN_LAT, res.getString(res.getColumnIndex(POI_COLUMN_LAT)));
				cv.put(POI_COLUMN_LONG, res.getString(res.getColumnIndex(POI_COLUMN_LONG)));
				cv.put(POI_COLUMN_URL, res.getString(res.getColumnIndex(POI_COLUMN_URL)));
				cv.put(POI_COLUMN_IMAGE1, res.getString(res.getColumnIndex(POI_COLUMN_IMAGE1)));
				// This column alone is read with getBlob so the stored bytes come back unchanged.
				cv.put(POI_COLUMN_IMAGE_DATA, res.getBlob(res.getColumnIndex(POI_COLUMN_IMAGE_DATA)));
				cv.put(POI_COLUMN_YT_ID, res.getString(res.getColumnIndex(POI_COLUMN_YT_ID)));
				cv.put(POI_COLUMN_CATEGORY, res.getString(res.getColumnIndex(POI_COLUMN_CATEGORY)));
				cv.put(POI_COLUMN_PAGENUMBERS, res.getString(res.getColumnIndex(POI_COLUMN_PAGENUMBERS)));
				cv.put(POI_COLUMN_ASIN, res.getString(res.getColumnIndex(POI_COLUMN_ASIN)));
				cv.put(POI_COLUMN_POITIMESTAMP, res.getString(res.getColumnIndex(POI_COLUMN_POITIMESTAMP)));
				cvList.add(cv);
				res.moveToNext();
			}
		} catch(Exception ex){
			ex.printStackTrace();
		} finally{
			db.close();
		}
		return cvList;
	}
	
	// Sets the image name of the row with the given id
	public boolean updateLocationImage (String imageName,int row)
	{
		// The argument order follows the placeholders, image1 first and _id second; for example,
		// row 7 and "x.jpg" give {"x.jpg", "7"}.
		String[] whereArgs = {imageName, new Integer (row).toString()};
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res;
		try {
	
			String query="UPDATE poi SET image1=? WHERE _id=?";
			  // The statement goes through rawQuery, and its cursor is stepped by getCount and
			  // moveToFirst before it is closed.
			  res = db.rawQuery(query,whereArgs);
				Log.i("------ length","Timepass "+res.getCount());
			  res.moveToFirst();
			  res.close();
		}
		catch (Exception e) {
			return false;
		}
		finally{
		    db.close();
		}
		return true;
	}

	public String getImageName (int id)
	{
		// Stays "" when no row has this id; a row with a null image1 gives null instead.
		String name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = null;
		try {
			res =  db.rawQuery( "SELECT * FROM poi WHERE _id=?", new String[]{""+id});
			if(res.getCount() > 0)
			{
				res.moveToFirst();
				name = res.getString(res.getColumnIndex(AdventureWalkingDBHelper.POI_COLUMN_IMAGE1));
			}
			Log.i("----","dbhelper image name"+name);
			
		}
		finally{
			db.close();
			res.close();
		}
		return name;
	
	}
	
	/**
	 * return image BLOB from database
	 * @param name
	 * @return byte[]
	 */
	public byte[]  getImageBLOB (String name)
	{
		// Matches on title and reads only the first row; null when no row matches or the BLOB is
		// null.
		byte[] imageBlob = null;
		Cursor res = null;
		SQLiteDatabase db = null;
		try {
		db = this.getReadableDatabase();
		// Concatenating with "" turns a null name into the literal text "null", which then matches
		// only a row with that title.
		res =  db.rawQuery( "SELECT * FROM poi WHERE title=?", new String[]{""+name});
		if(res.getCount() > 0)
		{
			res.moveToFirst();
			imageBlob = res.getBlob(res.getColumnIndex(AdventureWalkingDBHelper.POI_COLUMN_IMAGE_DATA));
		}
		}
		finally{
			db.close();
			res.close();
		}
		return imageBlob;
	
	}

	/**
	 * Returns true when at least one row has the given title, false otherwise.
	 */
	public Boolean fromDatabase (String name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res=null;
		try {
			res = db.rawQuery("SELECT * FROM poi WHERE title=?", new String[]{"" + name});
			if (res.getCount() > 0) {
				// The finally block still runs before this return, closing the database and the
				// cursor.
				return true;
			}
			Log.i("----","dbhelper from Database"+res.getCount());

		}

		finally{
			db.close();
			res.close();
		}
		return false;

	}
		
		
	
	
}
