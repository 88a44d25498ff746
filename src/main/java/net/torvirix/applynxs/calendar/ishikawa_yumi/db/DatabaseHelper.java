/*
 * Creates and versions the SQLite file "my.db" with three tables: sc holds schedule rows stored as
 * text columns, while title and location each hold a value with a date. Any version change drops
 * all three tables and rebuilds them empty.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Version 1; raising it runs onUpgrade on existing installs, which deletes all stored
		// data.
		super(context, "my.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Every column except _id is text, so dates, flags and colors are stored and compared as
		// strings.
		String qry1 = "create table if not exists sc" +
				"(_id INTEGER primary key, title text, st_date text, ed_date text, allday text, "
				+ "location text, memo text, notifi text, notifi_sound_title text, notifi_sound_url text, "
				+ "repeat text, color text, g_calendar_id text, g_event_id text, until text, original_id text, mark text, "
				+ "last_update text )";
		db.execSQL(qry1);

		String qry2 = "create table if not exists title (_id INTEGER primary key, "
				+ "title text, date text )";
		db.execSQL(qry2);

		String qry3 = "create table if not exists location (_id INTEGER primary key, "
				+ "location text, date text)";
		db.execSQL(qry3);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade keeps no data, so nothing from the old tables survives onCreate.
		db.execSQL("drop table if exists sc");
		db.execSQL("drop table if exists title");
		db.execSQL("drop table if exists location");
		onCreate(db);
	}

}
