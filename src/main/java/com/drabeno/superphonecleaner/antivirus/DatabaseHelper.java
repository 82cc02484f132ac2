/*
 * Calls go in this order: createDatabase, then openDatabase, then getVirusName as often as needed,
 * then close; getVirusName needs the open handle. createDatabase inflates the asset only when the
 * database file is missing, so later launches reuse the installed copy.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * The virus-name database. It ships zlib-compressed as assets/virus_names.db.z, is installed into
 * the app's databases on first use, and gives the name for a signature id.
 */
public class DatabaseHelper {

	private static final String DB_NAME = "virus_names.db";

	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public void createDatabase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		// On a fresh install, getDatabasePath can point into a databases folder that does not
		// exist yet.
		file.getParentFile().mkdirs();
		try {
			InflateUtil.inflateToFile(context.getAssets().open(DB_NAME + ".z"), file.getPath());
		} catch (Exception e) {
			// A half-written file is removed, so the next call tries again instead of finding an
			// existing but broken database.
			file.delete();
			throw new IOException("Unable to install " + DB_NAME, e);
		}
	}

	public void openDatabase() throws SQLException {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public String getVirusName(int signatureId) {
		Cursor cursor = database.rawQuery("SELECT name FROM virus WHERE _id = ?",
				new String[] { String.valueOf(signatureId) });
		try {
			// A signature id with no row gives a fallback name, so id 12 gives "Unknown threat
			// 12"; the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : "Unknown threat " + signatureId;
		} finally {
			cursor.close();
		}
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
