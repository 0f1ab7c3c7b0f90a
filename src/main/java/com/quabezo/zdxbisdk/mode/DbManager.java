/*
 * Keeps pending event records as rows of one SQLite table, normal_data, where each row holds an
 * autoincrement id and the event's JSON text. Records are added one at a time, read back oldest
 * first in batches, and removed by id once handled. All three methods are synchronized on the one
 * shared instance, so a read and a delete from different threads do not interleave.
 */
package com.quabezo.zdxbisdk.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quabezo.zdxbisdk.bean.NormalDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting for upload, in one SQLite table.
 */
public class DbManager extends SQLiteOpenHelper {

    private static DbManager manager = null;

    private DbManager(Context context) {
        super(context, "zdxbisdk.db", null, 1);
    }

    public static synchronized DbManager getManager(Context context) {
        if (manager == null) {
            // The application context is kept, not the caller's, so the single helper does not
            // hold on to an Activity.
            manager = new DbManager(context.getApplicationContext());
        }
        return manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE normal_data (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertNormalData(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().insert("normal_data", null, values);
    }

    /**
     * The oldest count records.
     */
    public synchronized List<NormalDataEntity> getNormalDataList(int count) {
        List<NormalDataEntity> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id returns rows in insertion order: count 2
        // with ids 4, 7 and 9 stored gives 4 and 7.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, data FROM normal_data ORDER BY id LIMIT ?", new String[]{String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                list.add(new NormalDataEntity(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteNormalDataList(List<NormalDataEntity> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: either every listed row is removed or none is; an id no longer stored
        // deletes nothing, and an empty list commits an empty transaction.
        db.beginTransaction();
        try {
            for (NormalDataEntity entity : list) {
                db.delete("normal_data", "id = ?", new String[]{String.valueOf(entity.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
