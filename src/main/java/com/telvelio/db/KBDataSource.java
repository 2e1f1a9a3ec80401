/*
 * Loads phrasebook data into SQLite and reads it back as Category and Sentence objects. The
 * constructor only builds the KBSQLiteHelper. open() must run before any other method, since every
 * insert and query goes through the db handle it sets, and close() releases the helper. The two
 * file loaders parse "~"-separated lines into rows. The getters run queries whose cursors are
 * turned into objects by cursorToCategory and cursorToSentence, which read columns by fixed
 * position.
 */
package com.telvelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvelio.model.Category;
import com.telvelio.model.Sentence;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class KBDataSource {

	private SQLiteDatabase db;	
	private KBSQLiteHelper dbHelper;
	/**
	 * The order of this array fixes the indexes cursorToCategory reads: 0 is id, 1 is name and 3
	 * is the new flag. Positions 2 and 4 are fetched but not read.
	 */
	private String[] allColumns = { KBSQLiteHelper.COLUMN_ID,KBSQLiteHelper.COLUMN_CATEGORY_NAME,	KBSQLiteHelper.COLUMN_CATEGORY_ORDER,KBSQLiteHelper.COLUMN_CATEGORY_NEW,KBSQLiteHelper.COLUMN_ORDER_NUMBER};
	/**
	 * The order of this array fixes the indexes cursorToSentence reads: 0 is id, 1 English, 2
	 * Kannada, 3 audio file and 4 category id. The category number at 5 is fetched but not read,
	 * although the queries sort on it by name.
	 */
	private String[] allSentenceColumns = { KBSQLiteHelper.COLUMN_SENTENCE_ID,KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH,	KBSQLiteHelper.COLUMN_SENTENCE_KANNADA,KBSQLiteHelper.COLUMN_AUDIO_FILE,KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_ID,KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_NUMBER};

	public KBDataSource(Context context) {
		dbHelper = new KBSQLiteHelper(context);
	}

	public void open() throws SQLException {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Reads one category per line as id~name~order~newflag~ordernumber, for example
	 * "3~Food~2~Y~5". Each row is inserted as soon as its line is parsed, with no transaction. A
	 * line with fewer than five fields (NoSuchElementException) or a non-numeric number field
	 * (NumberFormatException) stops the load, and the rows already stored stay. The stream is not
	 * closed here.
	 */
	public void createCategoriesFromFile(InputStream csvInputStream) throws Exception{
		InputStreamReader fileReader = new  InputStreamReader(csvInputStream);
		BufferedReader csvFileReader = new BufferedReader(fileReader);
		String line;
		while( (line = csvFileReader.readLine()) != null ){
			// StringTokenizer merges adjacent delimiters, so an empty field shifts the later
			// fields one place left. In "3~~2~Y~5" the name becomes "2" and parseInt fails on "Y"
			// as the order.
			StringTokenizer st = new StringTokenizer(line,"~");
			int id = Integer.parseInt(st.nextToken());
			String name = st.nextToken();
			int order = Integer.parseInt(st.nextToken());
			String newCategory = st.nextToken();
			int order_number = Integer.parseInt(st.nextToken());
			
			ContentValues values = new ContentValues();
			values.put(KBSQLiteHelper.COLUMN_ID, id);
			values.put(KBSQLiteHelper.COLUMN_CATEGORY_NAME, name);
			values.put(KBSQLiteHelper.COLUMN_CATEGORY_ORDER, order);
			values.put(KBSQLiteHelper.COLUMN_CATEGORY_NEW,newCategory);
			values.put(KBSQLiteHelper.COLUMN_ORDER_NUMBER,order_number);
			if(db==null){
				Log.w("DBHELPER", "---IS NULL--");
			}
			// Because the id comes from the file, a line that repeats an existing id breaks the
			// primary key. insert() then returns -1 and skips that row without throwing.
			db.insert(KBSQLiteHelper.TABLE_CATEGORY, null, values);
		}
		
		
		
	}
	
	/**
	 * Uses the same format as the category loader, with fields
	 * english~kannada~audiofile~categoryid~categorynumber. No id is read, so SQLite assigns one to
	 * each row. A bad line stops the load the same way, keeping the earlier rows.
	 */
	public void createSentencesFromFile(InputStream csvInputStream) throws Exception{
		InputStreamReader fileReader = new  InputStreamReader(csvInputStream);
		BufferedReader csvFileReader = new BufferedReader(fileReader);
		String line;
		while( (line = csvFileReader.readLine()) != null ){
			StringTokenizer st = new StringTokenizer(line,"~");
			String english = st.nextToken();
			String kannada = st.nextToken();
			String audioFile = st.nextToken();
			// The category id is stored as given, and nothing checks that a category row with that
			// id exists.
			int category = Integer.parseInt(st.nextToken());
			int category_number = Integer.parseInt(st.nextToken());

			
			ContentValues values = new ContentValues();
			values.put(KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH, english);
			values.put(KBSQLiteHelper.COLUMN_SENTENCE_KANNADA, kannada);
			values.put(KBSQLiteHelper.COLUMN_AUDIO_FILE, audioFile);
			values.put(KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_ID, category);
			values.put(KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_NUMBER, category_number);
			if(db==null){
				Log.w("DBHELPER", "---IS NULL--");
			}
			db.insert(KBSQLiteHelper.TABLE_SENTENCES, null, values);
			
		}
		
		
		
	}

	/**
	 * Inserts a category that holds only a name, then reads it back by the id insert() returned,
	 * which for this integer primary key is the row id. The order, flag and order number stay
	 * null, so the returned Category is never marked new.
	 */
	public Category createCategory(String name) {
		ContentValues values = new ContentValues();
		values.put(KBSQLiteHelper.COLUMN_CATEGORY_NAME, name);
		long insertId = db.insert(KBSQLiteHelper.TABLE_CATEGORY, null,
				values);
		Cursor cursor = db.query(KBSQLiteHelper.TABLE_CATEGORY,
				allColumns, KBSQLiteHelper.COLUMN_ID + "=" + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Category newCategory = cursorToCategory(cursor);
		cursor.close();
		return newCategory;
	}

	/**
	 * Only the category row is removed, and sentences whose category_id points at it remain in
	 * their table.
	 */
	public void deleteCategory(Category category) {
		long id = category.getId();
		db.delete(KBSQLiteHelper.TABLE_CATEGORY, KBSQLiteHelper.COLUMN_ID
				+ "=" + id, null);
	}

	/**
	 * Sorts by category_order_number, not category_order. On an empty table moveToFirst() fails
	 * and isAfterLast() is already true, so an empty list is returned.
	 */
	public List<Category> getAllCategories() {
		List<Category> categories = new ArrayList<Category>();

		Cursor cursor = db.query(KBSQLiteHelper.TABLE_CATEGORY,
				allColumns, null, null, null, null, KBSQLiteHelper.COLUMN_ORDER_NUMBER);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Category category = cursorToCategory(cursor);
			categories.add(category);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		Log.d("Telvelio", "categories fetched from database .. :"+categories.size());
		return categories;
	}
	
	/**
	 * Returns the category's sentences sorted by category_number. The id is joined into the WHERE
	 * clause as a plain number.
	 */
	public List<Sentence> getAllSentencesForCategory(long categoryId){
		List<Sentence> sentences = new ArrayList<Sentence>();

		Cursor cursor = db.query(KBSQLiteHelper.TABLE_SENTENCES,
				allSentenceColumns, KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_ID+"="+categoryId, null, null, null, KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_NUMBER);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Sentence sentence = cursorToSentence(cursor);
			sentences.add(sentence);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return sentences;
	}
	
	
	/**
	 * Matches the pattern against both columns with LIKE, so a % or _ inside it acts as a
	 * wildcard. For "water": "water", "give water now", "cold water" and "water please" match;
	 * "waterfall" does not.
	 */
	public List<Sentence> getAllSentencesThatSoundLike(String pattern){
		List<Sentence> sentences = new ArrayList<Sentence>();
		
		Log.w(getClass().getName(),"From getAllSentences method : Pattern = "+pattern);
		StringBuffer criteria = new StringBuffer();
		
		// the pattern is bound as arguments: exact, inside, at the end, at the start
		criteria.append( KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH+" LIKE ? OR "+ KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH+" LIKE ? OR "+ KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH+" LIKE ? or "+ KBSQLiteHelper.COLUMN_SENTENCE_ENGLISH+" LIKE ? ");
		criteria.append(" OR "+ KBSQLiteHelper.COLUMN_SENTENCE_KANNADA+" LIKE ? OR "+ KBSQLiteHelper.COLUMN_SENTENCE_KANNADA+" LIKE ? OR "+ KBSQLiteHelper.COLUMN_SENTENCE_KANNADA+" LIKE ? or "+ KBSQLiteHelper.COLUMN_SENTENCE_KANNADA+" LIKE ? ");
		// Each column is matched four ways. The spaces in "% "+pattern+" %" require whole words,
		// so "% water %" matches "give water now" but not "give waters now". SQLite LIKE ignores
		// case only for ASCII letters.
		String[] criteriaArgs = { String.valueOf(pattern), "% "+pattern+" %", "% "+pattern, pattern+" %",
				String.valueOf(pattern), "% "+pattern+" %", "% "+pattern, pattern+" %" };
		
		Log.w(getClass().getName(),"Criteria: "+criteria.toString());
		
		// Matches from all categories are sorted together by category_number, so the sentences
		// numbered 1 in different categories come first, side by side.
		Cursor cursor = db.query(KBSQLiteHelper.TABLE_SENTENCES,
				allSentenceColumns, criteria.toString(), criteriaArgs, null, null, KBSQLiteHelper.COLUMN_SENTENCE_CATEGORY_NUMBER);

		cursor.moveToFirst();
		Log.w(getClass().getName(),"Cursor COunt = "+cursor.getCount());
		
		while (!cursor.isAfterLast()) {
			Sentence sentence = cursorToSentence(cursor);
			sentences.add(sentence);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return sentences;
	
	}

	/**
	 * Any flag value other than "y" or "Y", null included, leaves setNew uncalled.
	 */
	private Category cursorToCategory(Cursor cursor) {
		Category category = new Category();
		category.setId(cursor.getLong(0));

		category.setName(cursor.getString(1));
		String newCategory = cursor.getString(3);
		if("y".equals(newCategory) || "Y".equals(newCategory)){
			category.setNew(true);
		}
				
		return category;
	}
	
	/**
	 * Reads by position, so reordering allSentenceColumns changes which value goes into which
	 * field.
	 */
	private Sentence cursorToSentence(Cursor cursor){
		Sentence sentence = new Sentence();
		sentence.setId(cursor.getLong(0));
		sentence.setEnglish(cursor.getString(1));
		sentence.setKannada(cursor.getString(2));
		sentence.setAudioFilePath(cursor.getString(3));
		sentence.setCategoryId(cursor.getLong(4)); 
		
		return sentence;
	}
}
