/*
 * Stores one row per download in a SQLite table keyed by uniquely_id, mapping DownloadRequest
 * fields to columns and back. save writes a whole request with replace, so saving the same id
 * again overwrites the earlier row. query rebuilds request objects from the rows that match.
 * isHasFile answers whether an id has no row yet.
 */
package com.privilin.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String TABLE = "download";

	public DatabaseHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The sizes and the timestamp are integer columns and are read back as long; every other
		// value is text.
		db.execSQL("create table " + TABLE + " (uniquely_id text primary key, url text, title text,"
				+ " episode text, extra text, status text, dest_uri text, total_size integer,"
				+ " current_size integer, lasttimestamp integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 该id还没有下载记录时返回true, 即可以下载 */
	public boolean isHasFile(String id) {
		Cursor c = getReadableDatabase().rawQuery(
				"select count(*) from " + TABLE + " where uniquely_id = ?", new String[] { id });
		try {
			c.moveToFirst();
			// count(*) always yields exactly one row, so moveToFirst succeeds. A count of 0 for
			// the id gives true.
			return c.getInt(0) == 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Synchronized on the helper, so concurrent saves through this object run one at a time.
	 * replace removes any existing row with the same uniquely_id before inserting.
	 */
	synchronized void save(DownloadRequest r) {
		ContentValues v = new ContentValues();
		v.put("uniquely_id", r.getmUniquely_id());
		v.put("url", r.getUrl());
		v.put("title", r.getTitle());
		v.put("episode", r.getDownloadEpisode());
		v.put("extra", r.getExtraValue());
		v.put("status", r.getDownloadStatus());
		v.put("dest_uri", r.getDestUri());
		v.put("total_size", r.getTotalSize());
		v.put("current_size", r.getCurrentSize());
		v.put("lasttimestamp", r.getLasttimestamp());
		getWritableDatabase().replace(TABLE, null, v);
	}

	/**
	 * selection and args go straight to SQLiteDatabase.query. A null selection returns all rows,
	 * and order is an ORDER BY clause or null.
	 */
	List<DownloadRequest> query(String selection, String[] args, String order) {
		List<DownloadRequest> list = new ArrayList<DownloadRequest>();
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, order);
		try {
			while (c.moveToNext()) {
				// Each request is built from its url column, and then every other column is copied
				// in by name.
				DownloadRequest r = new DownloadRequest(c.getString(c.getColumnIndex("url")));
				r.setmUniquely_id(c.getString(c.getColumnIndex("uniquely_id")));
				r.setTitle(c.getString(c.getColumnIndex("title")));
				r.setDownloadEpisode(c.getString(c.getColumnIndex("episode")));
				r.setExtraValue(c.getString(c.getColumnIndex("extra")));
				r.setDownloadStatus(c.getString(c.getColumnIndex("status")));
				r.setDestUri(c.getString(c.getColumnIndex("dest_uri")));
				r.setTotalSize(c.getLong(c.getColumnIndex("total_size")));
				r.setCurrentSize(c.getLong(c.getColumnIndex("current_size")));
				r.setLasttimestamp(c.getLong(c.getColumnIndex("lasttimestamp")));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
