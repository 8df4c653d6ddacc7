/*
 * Opens or creates the app's SQLite file at version 1.
 */
package cn.belbeno.easyorder.mch.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. No code reads a table yet, so it creates none.
 */
public class DbHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "easyorder_mch.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which does nothing, so no schema
	 * change happens unless code is added there.
	 */
	private static final int DB_VERSION = 1;
	
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
