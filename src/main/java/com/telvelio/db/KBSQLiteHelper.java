/*
 * Defines the table and column names KBDataSource uses, and the SQL that builds the category and
 * sentences tables in the database file k.db. SQLiteOpenHelper calls onCreate the first time a new
 * file is opened, and calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 * onUpgrade reuses onCreate, which drops both tables before creating them, so raising the version
 * deletes every row and the data must be loaded again.
 */
package com.telvelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KBSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_CATEGORY = "category";
	/**
	 * Both tables name their key "id". COLUMN_SENTENCE_ID is a separate constant with the same
	 * value.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CATEGORY_NAME = "category_name";
	public static final String COLUMN_CATEGORY_ORDER = "category_order"; // INT
	public static final String COLUMN_CATEGORY_NEW ="category_new"; // Y/N
	public static final String COLUMN_ORDER_NUMBER="category_order_number";

	public static final String TABLE_SENTENCES = "sentences";
	public static final String COLUMN_SENTENCE_ID = "id";
	public static final String COLUMN_SENTENCE_ENGLISH = "sentence_eng";
	public static final String COLUMN_SENTENCE_KANNADA = "sentence_kan";
	public static final String COLUMN_AUDIO_FILE = "audio_file";
	public static final String COLUMN_SENTENCE_CATEGORY_ID = "category_id" ;    // INTEGER
	public static final String COLUMN_SENTENCE_CATEGORY_NUMBER="category_number";
	
	public static final String DATABASE_NAME = "k.db";
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_CATEGORY + "(" + COLUMN_ID
			+ " integer primary key autoincrement," + COLUMN_CATEGORY_NAME
			+ " text not null, "
			+ COLUMN_CATEGORY_ORDER + " integer," + COLUMN_CATEGORY_NEW + " text," + COLUMN_ORDER_NUMBER + " integer);";

	/**
	 * The sentences table has no foreign key to category; category_id is only a required integer.
	 */
	private static final String TABLE_SENTENCE_CREATE = "create table "
			+ TABLE_SENTENCES + "(" + COLUMN_SENTENCE_ID
			+ " integer primary key autoincrement," 
			+ COLUMN_SENTENCE_ENGLISH + " text not null,"
			+ COLUMN_SENTENCE_KANNADA + " text not null,"
			+ COLUMN_AUDIO_FILE + " text ,"
			+ COLUMN_SENTENCE_CATEGORY_ID + " integer not null,"
			+ COLUMN_SENTENCE_CATEGORY_NUMBER + " integer);";
	
	
	public KBSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.w(KBSQLiteHelper.class.getName(), "Create table script"+DATABASE_CREATE);
		// Dropping the tables first lets onUpgrade call this method on a database that already has
		// them.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_SENTENCES);
		database.execSQL(DATABASE_CREATE);
		database.execSQL(TABLE_SENTENCE_CREATE);
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(KBSQLiteHelper.class.getName(),
				"Upgrading dabase from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		onCreate(db);
	}

}
