/*
 * Exposes the three tables of DatabaseHelper's "my.db" through one authority, using a single
 * connection opened in onCreate. Besides the table URIs, inserts on "transaction", "commit" and
 * "rollback" drive a transaction on that shared connection: the first begins it, the second marks
 * it successful and ends it, the third ends it without success. Callers must issue these in that
 * order, because other writes only join the transaction while it is open. Unmatched URIs return
 * null from query and -1 from update and delete.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyDBProvider extends ContentProvider {
	private SQLiteDatabase database;

	/**
	 * Codes for the pseudo-URIs that control a transaction; they are used only by insert.
	 */
	private static final int TR = 1;
	private static final int CO = 2;
	private static final int RO = 3;

	private static final int SC = 11;
	private static final int TI = 12;	
	private static final int LO = 13;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {

		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "transaction", TR);
		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "commit", CO);
		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "rollback", RO);

		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "sc", SC);
		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "title", TI);
		uriMatcher.addURI("net.torvirix.applynxs.calendar.ishikawa_yumi.db", "location", LO);
	}

	public boolean onCreate() {
		DatabaseHelper helper = new DatabaseHelper(getContext());
		database = helper.getWritableDatabase();
		return database != null;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// An unmatched URI falls through every case and returns a null cursor.
		switch (uriMatcher.match(uri)) {
		case SC:
			c = database.query("sc", projection, selection, selectionArgs, null, null, sortOrder);
			break;

		case TI:
			// Ignores projection, selection and sortOrder and returns the 30 most recent titles by
			// date text; location below works the same way.
			String qry1 = "select title from title order by date DESC LIMIT 30;";
			c = database.rawQuery(qry1, null);
			break;

		case LO:
			String qry2 = "select location from location order by date DESC LIMIT 30;";
			c = database.rawQuery(qry2, null);
			break;

		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// -1 marks an unmatched URI, so callers can tell it apart from 0 rows changed.
		int count = -1;
		switch (uriMatcher.match(uri)){
		case SC:
			// selectionArgs is passed as null, so the selection string must hold its values
			// literally.
			count = database.update("sc", values, selection, null);
			break;

		case TI:
			count = database.update("title", values, selection, null);
			break;

		case LO:
			count = database.update("location", values, selection, null);
			break;

		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = -1;
		switch (uriMatcher.match(uri)){
		case SC:
			count = database.delete("sc", selection, selectionArgs);
			break;			
			
		case TI:
			count = database.delete("title", selection, selectionArgs);
			break;
			
		case LO:
			count = database.delete("location", selection, selectionArgs);
			break;

		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowID;
		switch (uriMatcher.match(uri)) {
		case TR:

			// Later inserts, updates and deletes on this connection join the transaction until
			// "commit" or "rollback" ends it.
			database.beginTransaction();
			break;

		case CO:
			database.setTransactionSuccessful();
			database.endTransaction();
			break;

		case RO:
			// Ending without setTransactionSuccessful discards every change made since
			// "transaction".
			database.endTransaction();
			break;

		case SC:

			// insert returns the new rowid, or -1 on error, and that value is appended to the URI
			// unchanged.
			rowID = database.insert("sc", null, values);
			Uri rowUri = ContentUris.withAppendedId(uri, rowID);
			// Only sc inserts notify observers; title and location inserts change data silently.
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;

		case TI:

			database.insert("title", null, values);
			break;		
			
		case LO:

			database.insert("location", null, values);
			break;			

		default:
			break;
		}

		// All other cases, including the transaction controls, return the request URI unchanged.
		return uri;

	}	

}
