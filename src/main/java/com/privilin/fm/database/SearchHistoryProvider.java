/*
 * Stores search history in one SQLite table behind a content provider. Every operation ignores the
 * URI's path and works on that same table. Each write notifies observers of the URI it was given,
 * and query registers the returned cursor on that URI, so open cursors learn of inserts, updates
 * and deletes. The helper is built in onCreate, and the database file is opened on the first
 * getReadableDatabase or getWritableDatabase call.
 */
package com.privilin.fm.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.privilin.fm.database.RadioEntity.SearchHistory;

/**
 * 搜索历史：SQLite表 searchhistory (name, time)
 */
public class SearchHistoryProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "search_history.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + SearchHistory.TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ SearchHistory.NAME + " TEXT, " + SearchHistory.TIME
						+ " INTEGER)");
			}

			// The schema version is 1 and this method is empty, so a version bump would leave the
			// existing table unchanged.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(SearchHistory.TABLE,
				projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(SearchHistory.TABLE, null,
				values);
		notifyChange(uri);
		// SQLiteDatabase.insert returns -1 when no row is inserted, and that value is appended to
		// the URI as it is.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(SearchHistory.TABLE,
				selection, selectionArgs);
		notifyChange(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(SearchHistory.TABLE, values,
				selection, selectionArgs);
		notifyChange(uri);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.privilin.searchhistory";
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
	}
}
