/*
 * Creates and versions the local SQLite database gmbnl.db with the customers, OrderMaster and
 * OrderChild tables named in FeedReaderContract. SQLiteOpenHelper calls onCreate the first time
 * the file is opened. It calls onUpgrade or onDowngrade when DATABASE_VERSION differs from the
 * stored version, and both drop all three tables and recreate them empty. insertData opens its own
 * writable connection for a single insert and closes it afterwards.
 */
package com.selrolia.gmbnl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrolia.gmbnl.FeedReaderContract.FeedEntry;
import com.selrolia.gmbnl.FeedReaderContract.FeedOrder;
import com.selrolia.gmbnl.FeedReaderContract.FeedOrderChild;

import java.util.HashMap;

public class FeedReaderDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "gmbnl.db";
    /**
     * customers gets _ID as an autoincrement key, and empid and emp_code are stored as TEXT. IF
     * NOT EXISTS makes a repeated run harmless.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS " + FeedEntry.TABLE_NAME + " (" + FeedEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + FeedEntry.COLUMN_NAME_FNAME + " TEXT," + FeedEntry.COLUMN_NAME_ADDRESS + " TEXT,"+ FeedEntry.COLUMN_NAME_EMAILID + " TEXT," + FeedEntry.COLUMN_NAME_PHOTO + " TEXT," + FeedEntry.COLUMN_NAME_PASS + " TEXT," + FeedEntry.COLUMN_NAME_ID + " TEXT,"+ FeedEntry.COLUMN_NAME_CODE + " TEXT," + FeedEntry.COLUMN_NAME_CONTACTNO + " TEXT" +")";
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;


    private static final String SQL_CREATE_ORDER_MASTER = "CREATE TABLE IF NOT EXISTS " + FeedOrder.TABLE_NAME + " (" + FeedOrder.COLUMN_NAME_ORDID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FeedOrder.COLUMN_NAME_ORDNAME + " TEXT,"+
            FeedOrder.COLUMN_NAME_ORDDATE + " TEXT,"+
            FeedOrder.COLUMN_NAME_FNAME + " TEXT,"+
            FeedOrder.COLUMN_NAME_ADDRESS + " TEXT,"+
            FeedOrder.COLUMN_NAME_EMAILID + " TEXT,"+
            FeedOrder.COLUMN_NAME_CONTACTNO + " TEXT"+
            ")"
            ;
    private static final String SQL_DELETE_ORDER_MASTER = "DROP TABLE IF EXISTS " + FeedOrder.TABLE_NAME;

    private static final String SQL_CREATE_ORDER_CHILD = "CREATE TABLE IF NOT EXISTS " + FeedOrderChild.TABLE_NAME + " (" +
            FeedOrderChild.COLUMN_NAME_ORDCHID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FeedOrderChild.COLUMN_NAME_ORDID + " INTEGER,"+
            FeedOrderChild.COLUMN_NAME_PRDID + " INTEGER,"+
            FeedOrderChild.COLUMN_NAME_PRDNAME + " TEXT,"+
            FeedOrderChild.COLUMN_NAME_DESCRIPTION + " TEXT,"+
            FeedOrderChild.COLUMN_NAME_UNITID + " TEXT,"+
            FeedOrderChild.COLUMN_NAME_RATE + " TEXT,"+
            FeedOrderChild.COLUMN_NAME_QUANTITY + " TEXT"+
            ")"
            ;
    private static final String SQL_DELETE_ORDER_CHILD = "DROP TABLE IF EXISTS " + FeedOrderChild.TABLE_NAME;

    public FeedReaderDbHelper(Context context) {
        // A null cursor factory selects the default cursors. The file is opened only on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ORDER_MASTER);
        db.execSQL(SQL_CREATE_ORDER_CHILD);

    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored customer and order row, including the saved
        // PIN, before the tables are rebuilt.
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_DELETE_ORDER_MASTER);
        db.execSQL(SQL_DELETE_ORDER_CHILD);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the same drop-and-recreate path instead of SQLiteOpenHelper's default,
        // which throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    public void insertData(HashMap<String, String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the userId and userName entries of the map are used. A missing key stores null in
        // that column.
        ContentValues values = new ContentValues();
        values.put("d", queryValues.get("userId"));
        values.put("userName", queryValues.get("userName"));

        db.insert("users", null, values);
        db.close();
    }



}
