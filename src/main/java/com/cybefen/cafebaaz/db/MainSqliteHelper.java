package com.cybefen.cafebaaz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A single instance and a static handle are shared by every DbData. The first Context passed is
 * the one kept.
 */
public class MainSqliteHelper extends SQLiteOpenHelper {
	private static MainSqliteHelper instance;
	private static SQLiteDatabase db;
	private static String DB_PATH = "";
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "cafebaaz.sqlite";

	private MainSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		// The asset copy is written to this path and opened from it.
		DB_PATH = this.myContext.getFilesDir().getPath() + "/";
		if (db == null) {
			// getWritableDatabase runs onCreate or onUpgrade, which copy the asset file. That has
			// to happen before openDataBase opens the copy.
			db = getWritableDatabase();
			openDataBase();
		}
	}

	public static MainSqliteHelper getObject(Context context) {
		if (instance == null)
			instance = new MainSqliteHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			copyDataBase();
		} catch (IOException e) {
			throw new Error("Error createDataBase().");
		}
	}

	public SQLiteDatabase getDbHandle() {
		return db;
	}

	protected Context myContext;

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput;
		try {
			myInput = myContext.getAssets().open(DATABASE_NAME);
			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns 0 or -1.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			throw new Error("Error copyDataBase().");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change copies the asset again, over the existing file.
		onCreate(db);
	}

	protected void openDataBase() {
		try {
			// The helper's own handle is closed and replaced by a handle on the copied file.
			if (db != null && db.isOpen())
				db.close();

			db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException sqle) {

		}

	}

	@Override
	public synchronized void close() {
		if (db != null && db.isOpen())
			db.close();
		super.close();
	}
}
