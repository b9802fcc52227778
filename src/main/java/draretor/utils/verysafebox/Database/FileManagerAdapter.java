/*
 * Keeps folders, files and notes in three SQLite tables and exposes insert, delete, update and
 * query methods over them. The nested SQLiteOpenHelper subclass creates the tables, and openDB
 * stores a writable handle in mDB that every method checks, so calls made before openDB or after
 * closeDB do nothing and return -1, 0 or null. Folders form a tree through their parent column,
 * and file rows point to a folder id; these links are plain integers with no cascading deletes.
 * Fetch methods return open Cursors that the caller must close, while getOriginalPath reads and
 * closes its own.
 */
package draretor.utils.verysafebox.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManagerAdapter {
	// const
	private final int DBVersion = 3;
	private final String DBName = "dbsafebox";

	private final String TABLE_FOLDER = "table_folder";
	// _id, _parent, _name
	public static final String IDX_FOLDER_ID = "_id"; 
	public static final String IDX_FOLDER_PARENT = "_parent"; 
	public static final String IDX_FOLDER_NAME = "_name";

	private final String TABLE_FILE = "table_file";
	// _id, _folder, _path, _name, _byte_size, _data_type
	public static final String IDX_FILE_ID = "_id";
	public static final String IDX_FILE_PARENTFOLDER = "_folder"; 
	public static final String IDX_FILE_PATH = "_path";
	public static final String IDX_FILE_NAME = "_name";
	public static final String IDX_FILE_SIZE = "_byte_size";
	public static final String IDX_FILE_TYPE = "_data_type";
	public static final String IDX_FILE_IS_FILE = "_isfile";
	
	/**
	 * These ids are negative and so lie outside the positive ids AUTOINCREMENT assigns, which
	 * keeps them from matching a created folder row.
	 */
	public static final int DEFAULT_PHOTO_FOLDER = -1;
	public static final int DEFAULT_VIDEO_FOLDER = -2;
	
	public static final int MEDIA_PHOTO = 0;
	public static final int MEDIA_VIDEO = 1;

	private final String TABLE_NOTES	= "table_notes";
	// _id, _title, _content, _date
	public static final String IDX_NOTE_ID		= "_id"; 
	public static final String IDX_NOTE_TITLE	= "_title";
	public static final String IDX_NOTE_CONTENT	= "_content";
	public static final String IDX_NOTE_DATE	= "_date";

	// create table folder
	private final String CREATE_TABLE_FOLDER = "CREATE TABLE IF NOT EXISTS " + TABLE_FOLDER + " ( "
			+ IDX_FOLDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ IDX_FOLDER_PARENT + " INTEGER NOT NULL, " 
			+ IDX_FOLDER_NAME + " TEXT NOT NULL );";
	
	// create table files
	private final String CREATE_TABLE_FILE = "CREATE TABLE IF NOT EXISTS " + TABLE_FILE + " ( "
			+ IDX_FILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ IDX_FILE_PARENTFOLDER + " INTEGER NOT NULL, " 
			+ IDX_FILE_PATH + " TEXT NOT NULL, "
			+ IDX_FILE_NAME + " TEXT NOT NULL, "
			+ IDX_FILE_SIZE + " INTEGER NOT NULL, " 
			+ IDX_FILE_TYPE + " INTEGER NOT NULL );";
	
	// create table notes
	private final String CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + " ( "
			+ IDX_NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ IDX_NOTE_TITLE + " INTEGER NOT NULL, " 
			+ IDX_NOTE_CONTENT + " TEXT NOT NULL, "
			+ IDX_NOTE_DATE  + " DATE NOT NULL"
			+ " );";	

	// DB
	private SQLDataHelper mDBHelper = null;
	/**
	 * Null whenever the database is not open; each API method tests it first and does nothing in
	 * that state.
	 */
	private SQLiteDatabase mDB = null;

	public FileManagerAdapter(Context ctx) {
		mDBHelper = new SQLDataHelper(ctx);
	}

	/**
	 * Must be called before the other API methods; getWritableDatabase creates the file and runs
	 * onCreate on first use.
	 */
	public void openDB() {
		mDB = mDBHelper.getWritableDatabase();
	}

	/**
	 * Resetting mDB to null turns later calls into no-ops instead of letting them touch a closed
	 * database.
	 */
	public void closeDB() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	// API
	public long createFolder(int parent, String name) {
		// -1 covers both a closed database and a failed insert, since SQLiteDatabase.insert also
		// returns -1 on error.
		long ret = -1;
		if (mDB != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(IDX_FOLDER_PARENT, parent);
			initialValues.put(IDX_FOLDER_NAME, name);
			ret = mDB.insert(TABLE_FOLDER, null, initialValues);
		}
		return ret;
	}

	/**
	 * Deletes only this folder row; files and child folders that reference the id are left in
	 * place.
	 */
	public void removeFolder(int id) {
		if (mDB != null) {
			mDB.delete(TABLE_FOLDER, IDX_FOLDER_ID + "=?", new String[] {
					String.valueOf(id) });
		}
	}

	public long insertFile(long folderID, String path) {
		long ret = -1;
		short type = 0;
		File file = new File(path);
		// The row is written only when the path exists on disk; otherwise -1 is returned.
		if (file != null && file.exists()) {
			String file_name = file.getName();
			// Size is kept in whole KiB by integer division, e.g. 2500 bytes gives 2, and any file
			// under 1024 bytes gives 0.
			long file_size = file.length() / 1024;

			if (mDB != null) {
				ContentValues data = new ContentValues();
				data.put(IDX_FILE_PARENTFOLDER, folderID);
				// type is never changed from 0, so every inserted row gets data type 0.
				data.put(IDX_FILE_TYPE, type);
				data.put(IDX_FILE_PATH, path);
				data.put(IDX_FILE_NAME, file_name);
				data.put(IDX_FILE_SIZE, file_size);
				ret = mDB.insert(TABLE_FILE, null, data);
			}
		}
		return ret;
	}

	public void removeFile(long rowID) {
		if (mDB != null) {
			mDB.delete(TABLE_FILE, IDX_FILE_ID + "=?", new String[] {
					String.valueOf(rowID) });
		}
	}

	/**
	 * Returns the path of the matching row, or null when no row matches or the database is closed;
	 * the cursor is closed here, unlike in the fetch methods.
	 */
	public String getOriginalPath(long rowID) {
		String result = null;
		if (mDB != null) {
			Cursor res = mDB.query(TABLE_FILE,
					new String[] { IDX_FILE_PATH }, IDX_FILE_ID + "=?",
					new String[] { String.valueOf(rowID) }, null, null, null);
			if (res != null) {
				if (res.getCount() > 0) {
					res.moveToFirst();
					result = res.getString(res.getColumnIndexOrThrow(IDX_FILE_PATH));
				}
				res.close();
			}
		}
		return result;
	}

	/**
	 * Filters on the parent column, so the cursor holds the child folders of id, not the folder
	 * whose own id is id.
	 */
	public Cursor fetchFolder(int id) {
		Cursor res = null;
		String[] columns = new String[] { IDX_FOLDER_ID, IDX_FOLDER_PARENT, IDX_FOLDER_NAME };
		
		if (mDB != null) {
			res = mDB.query(TABLE_FOLDER, columns, IDX_FOLDER_PARENT + "=?",	new String[] { String.valueOf(id) }, null, null, null);
		}
		return res;
	}

	// MARK: Fetch media

	public Cursor fetchFile(long folderID) {
		// Returns id, folder and path for the files of folderID; the long is concatenated into the
		// WHERE clause rather than bound as an argument.
		Cursor res = null;
		String[] columns = new String[] { IDX_FILE_ID, IDX_FILE_PARENTFOLDER, IDX_FILE_PATH };
		if (mDB != null) {
			res = mDB.query(TABLE_FILE, columns, IDX_FILE_PARENTFOLDER + "=" + folderID, null, null, null, null);
		}
		return res;
	}
	
	// MARK: notes
	public long insertNote(String title, String content)
	{
		// Result is the new row id, -1 if the insert fails, or 0 when the database is closed.
		long ret = 0;
		if (mDB != null) {			
			// Date is stored as text in the yyyy.MM.dd pattern, formatted from the current time in
			// the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

			ContentValues newNote = new ContentValues();
			newNote.put(IDX_NOTE_TITLE, title);
			newNote.put(IDX_NOTE_CONTENT, content);
			newNote.put(IDX_NOTE_DATE, sdf.format(new Date()));
			ret = mDB.insert(TABLE_NOTES, null, newNote);
			
			return ret;
		}
		return 0;
	}
	
	public void updateNote(long id, String title, String content)
	{
		// Ids of 0 or below are ignored, which includes the 0 insertNote returns when closed; the
		// date column keeps its insert-time value.
		if (mDB != null && id > 0) {			
			ContentValues newTitle = new ContentValues();
			newTitle.put(IDX_NOTE_TITLE, title);
			newTitle.put(IDX_NOTE_CONTENT, content);
			mDB.update(TABLE_NOTES, newTitle, IDX_NOTE_ID + "=?", new String[] {
					String.valueOf(id)});
		}
	}

	public void deleteNote(long id)
	{
		if (mDB != null) {
			mDB.delete(TABLE_NOTES, IDX_NOTE_ID + "=?", new String[] {
					String.valueOf(id)
			});
		}
	}
	/**
	 * Returns all notes with no ORDER BY, so their order is whatever SQLite returns.
	 */
	public Cursor fetchNotes()
	{
		Cursor res = null;
		String[] columns = new String[] { IDX_NOTE_ID, IDX_NOTE_TITLE, IDX_NOTE_CONTENT, IDX_NOTE_DATE };
		if (mDB != null) {
			res = mDB.query(TABLE_NOTES, columns, null, null, null, null, null);
		}
		return res;
	}

	/**
	 * At most one row can match because _id is the primary key; the cursor starts before that row,
	 * so the caller must move it first.
	 */
	public Cursor getNote(long id) {
		Cursor res = null;
		String[] columns = new String[] { IDX_NOTE_ID, IDX_NOTE_TITLE, IDX_NOTE_CONTENT, IDX_NOTE_DATE };
		if (mDB != null) {
			res = mDB.query(TABLE_NOTES, columns, IDX_NOTE_ID + "=" + String.valueOf(id), null, null, null, null);
		}
		return res;
	}

	// inner class **********************************************
	private class SQLDataHelper extends SQLiteOpenHelper {

		/**
		 * As an inner class it reads the outer DBName and DBVersion.
		 */
		public SQLDataHelper(Context context) {
			super(context, DBName, null, DBVersion);
		}

		/** Create a helper object to create, open, and/or manage a database.
		 * This method always returns very quickly. The database is not actually
		 * created or opened until one of {@link #getWritableDatabase} or
		 * {@link #getReadableDatabase} is called.
		 * 
		 * @param context
		 *            to use to open or create the database
		 * @param name
		 *            of the database file, or null for an in-memory database
		 * @param factory
		 *            to use for creating cursor objects, or null for the
		 *            default
		 * @param version
		 *            number of the database (starting at 1); if the database
		 *            is older, {@link #onUpgrade} will be used to upgrade the
		 *            database; if the database is newer, {@link #onDowngrade}
		 *            will be used to downgrade the database */
		public SQLDataHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * IF NOT EXISTS in each statement lets onUpgrade call this again without failing on tables
		 * that already exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_FOLDER);
			db.execSQL(CREATE_TABLE_FILE);
			db.execSQL(CREATE_TABLE_NOTES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}

}
