package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's purchase database at the given path; a new one gets the table norravia_purchase
 * that DBUtils reads and writes (one row per pending Google order).
 */
public class SDKOpenHelper extends SQLiteOpenHelper {
    public static int Version = 1;

    public SDKOpenHelper(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, path, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS norravia_purchase ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, skuId TEXT, extraData TEXT, orderId TEXT, accessToken TEXT)");
    }

    /** Version 1 is the only schema, so there is nothing to upgrade. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
