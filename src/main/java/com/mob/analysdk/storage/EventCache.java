/*
 * Keeps events in an SQLite table until they are uploaded: save appends a row, load groups all
 * rows into EventBatches, and remove deletes uploaded rows by id. Each static method opens its own
 * helper and closes it. All three are synchronized on the class, so within the process they never
 * overlap.
 */
package com.mob.analysdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Events waiting for upload, in an SQLite table.
 */
public class EventCache extends SQLiteOpenHelper {
	private static final String TABLE = "events";

	private EventCache(Context context) {
		super(context, "AnalySDK_Events.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so ids held by a batch
		// never match a newer event.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL, timestamp INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized void save(Context context, String json, long timestamp) {
		EventCache cache = new EventCache(context);
		ContentValues values = new ContentValues();
		values.put("json", json);
		values.put("timestamp", timestamp);
		cache.getWritableDatabase().insert(TABLE, null, values);
		cache.close();
	}

	/**
	 * All cached events, oldest first, in batches of at most maxBatch events.
	 */
	public static synchronized ArrayList<EventBatch> load(Context context, int maxBatch) {
		ArrayList<EventBatch> batches = new ArrayList<EventBatch>();
		ArrayList<String> jsons = new ArrayList<String>();
		EventCache cache = new EventCache(context);
		Cursor cursor = cache.getReadableDatabase().query(TABLE, new String[] {"_id", "json"},
				null, null, null, null, "timestamp, _id");
		while(cursor.moveToNext()) {
			if(jsons.size() == 0) {
				batches.add(new EventBatch());
			}
			EventBatch batch = batches.get(batches.size() - 1);
			batch.entries.add(cursor.getLong(0));
			jsons.add(cursor.getString(1));
			// A batch closes when it is full or at the last row. Five rows with maxBatch 2 give
			// batches of 2, 2 and 1 events, and the last one holds bare JSON rather than an array.
			if(jsons.size() == maxBatch || cursor.isLast()) {
				batch.json = jsons.size() == 1 ? jsons.get(0) : "[" + TextUtils.join(",", jsons) + "]";
				jsons.clear();
			}
		}
		cursor.close();
		cache.close();
		return batches;
	}

	public static synchronized void remove(Context context, ArrayList<Long> entries) {
		EventCache cache = new EventCache(context);
		SQLiteDatabase db = cache.getWritableDatabase();
		for(Long id : entries) {
			db.delete(TABLE, "_id = ?", new String[] {String.valueOf(id)});
		}
		cache.close();
	}
}
