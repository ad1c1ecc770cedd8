/*
 * Stores music notes and folders in a local SQLite database, one table for each, and offers
 * insert, update, delete and query methods over them. Notes are matched by their update-datetime
 * string for update, delete and single-note reads; folders are matched by update datetime for
 * update and by name for delete and lookup. Only the version-2 renumbering matches rows by ID.
 * Each insert computes its new ID as the current maximum plus one. Each data method opens the
 * helper's database and closes it in a finally block. Schema changes run from onUpgrade: leaving
 * version 1 rebuilds and renumbers the note table, and reaching version 3 adds the folder table.
 */
package syvavo.ito.android.musicnote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.entity.NoteEntity;
import syvavo.ito.android.musicnote.util.LogUtils;

/**
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * below DB_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "musicnote_db";
	
	/**
	 * Note-table column names; the CREATE TABLE strings in onCreate and updateDB_1 spell these
	 * names out literally, so a rename must change both places.
	 */
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_TITLE = "TITLE";
	public static final String COLUMN_CONTENTS = "CONTENTS";
	public static final String COLUMN_FOLDER = "FOLDER";
	public static final String COLUMN_REMARKS = "REMARKS";
	public static final String COLUMN_UPDATE_DATETIME = "UPDATE_DATETIME";
	
	/**
	 * Folder-table column names, each with a FOLDER_ prefix; they must match the literal names in
	 * onCreate and updateDB_2.
	 */
	public static final String COLUMN_FOLDER_ID = "FOLDER_ID";
	public static final String COLUMN_FOLDER_FOLDER_NAME = "FOLDER_FOLDER_NAME";
	public static final String COLUMN_FOLDER_IMAGE = "FOLDER_IMAGE";
	public static final String COLUMN_FOLDER_ALBUM_NAME = "FOLDER_ALBUM_NAME";
	public static final String COLUMN_FOLDER_ARTIST_NAME = "FOLDER_ARTIST_NAME";
	public static final String COLUMN_FOLDER_REMARKS = "FOLDER_REMARKS";
	public static final String COLUMN_FOLDER_UPDATE_DATETIME = "FOLDER_UPDATE_DATETIME";
	
    /**
     * onUpgrade has branches only for 1 to 2, 1 to 3 and 2 to 3, so raising this number needs new
     * branches there, or the new step does nothing.
     */
    private static final int DB_VERSION = 3;
	/**
	 * The CREATE TABLE, ALTER and DROP strings repeat these names literally, so a rename must
	 * touch them too.
	 */
	private static final String TABLE_MUSIC_NOTE = "TABLE_MUSIC_NOTE";
	private static final String TABLE_MUSIC_NOTE_FOLDER = "TABLE_MUSIC_NOTE_FOLDER";
	
	/**
	 * Passing null as the factory selects the default cursor; the file is opened on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
	
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Only ID and UPDATE_DATETIME declare a type; ID integer primary key makes ID the row ID,
    	// so two rows can never hold the same ID.
    	String SQL = "create table TABLE_MUSIC_NOTE ( ID integer primary key, TITLE, CONTENTS, FOLDER, REMARKS, UPDATE_DATETIME text not null)";
        db.execSQL(SQL);
        
    	// Same layout as the note table, with FOLDER_UPDATE_DATETIME as the only not null column.
    	SQL = "create table TABLE_MUSIC_NOTE_FOLDER ( FOLDER_ID integer primary key, FOLDER_FOLDER_NAME, FOLDER_IMAGE, FOLDER_ALBUM_NAME, FOLDER_ARTIST_NAME, FOLDER_REMARKS, FOLDER_UPDATE_DATETIME text not null)";
        db.execSQL(SQL);
    }

	/**
	 * Steps run in version order: 1 to 3 rebuilds the note table first and then creates the folder
	 * table, just as 1 to 2 followed by 2 to 3 would. Any other version pair matches no branch and
	 * changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			updateDB_1(db);
		} else if (oldVersion == 1 && newVersion == 3) {
			updateDB_1(db);
			updateDB_2(db);
		} else if (oldVersion == 2 && newVersion == 3) {
			updateDB_2(db);
		}
	}
	
	/**
	 * Rebuilds the note table in the current layout, copies every old column that still exists,
	 * and renumbers the rows via upgradeDbVersion2 before the old copy is dropped. All steps share
	 * one transaction, so an exception anywhere skips setTransactionSuccessful and endTransaction
	 * rolls every step back, leaving the old table as it was.
	 */
	private void updateDB_1(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // 既存のDBをtmpファイルにコピー
        	List<String> columns =  getColumns(db, TABLE_MUSIC_NOTE);
            // Renaming keeps the old rows readable as temp_TABLE_MUSIC_NOTE while the new table
            // takes the original name.
            db.execSQL("ALTER TABLE "+TABLE_MUSIC_NOTE +" RENAME TO temp_"+TABLE_MUSIC_NOTE);

            String SQL = "create table TABLE_MUSIC_NOTE ( ID integer primary key, TITLE, CONTENTS, FOLDER, REMARKS, UPDATE_DATETIME text not null)";
            db.execSQL(SQL);

            // 新しいDBに古いtmpファイルのコピー
            List<String> createdColumns =  getColumns(db, TABLE_MUSIC_NOTE); //新しいDBのカラムリスト
            columns.retainAll(createdColumns); // 新しいDBの列にある古い列を残す

            // 新しいDBに古いtmpファイルの値をコピー
            String cols = join(columns, ",");
            // With retained columns ID and TITLE, this runs INSERT INTO TABLE_MUSIC_NOTE
            // (ID,TITLE) SELECT ID,TITLE from temp_TABLE_MUSIC_NOTE. Columns left out get NULL, so
            // if UPDATE_DATETIME is not among them the not null rule fails and the whole upgrade
            // rolls back.
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", TABLE_MUSIC_NOTE, cols, cols, TABLE_MUSIC_NOTE));
            
            //Databaseを次のバージョンに更新
            upgradeDbVersion2(db);
            
            // tmpファイルの削除
            db.execSQL("DROP TABLE temp_"+TABLE_MUSIC_NOTE);
            // Marked successful only after renumbering and the drop, so a failure in either also
            // rolls back the copy.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}
	
	/**
	 * Adds the folder table and leaves the note table untouched. The plain create table fails if a
	 * table of that name already exists, which rolls back this transaction and fails the upgrade.
	 */
	private void updateDB_2(SQLiteDatabase db) {
        db.beginTransaction();
        try {
        	String SQL = "create table TABLE_MUSIC_NOTE_FOLDER ( FOLDER_ID integer primary key, FOLDER_FOLDER_NAME, FOLDER_IMAGE, FOLDER_ALBUM_NAME, FOLDER_ARTIST_NAME, FOLDER_REMARKS, FOLDER_UPDATE_DATETIME text not null)";
            db.execSQL(SQL);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}
	
	/**
	 * Opening a writable database makes SQLiteOpenHelper create the file or run onUpgrade if
	 * needed; the handle is closed at once, so the call is useful only for that side effect.
	 */
	public void createDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
	}
	
    /**
     * Column names come from the cursor's metadata, which is present even when the table has no
     * rows, so LIMIT 1 keeps the query small without losing any name.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
            if (c != null) {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList; updateDB_1 calls
                // retainAll on the result, which must be able to remove entries.
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }    
    
    /**
     * Puts delim only between items: [ID, TITLE, CONTENTS] with "," gives ID,TITLE,CONTENTS, and
     * an empty list gives an empty string.
     */
    private static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }
    
    /**
     * Gives every note a new ID above the current maximum and sets its FOLDER to an empty string,
     * keeping title, contents, remarks and datetime. It uses the handle passed in and never closes
     * it, so it can run inside updateDB_1's transaction. It always returns true; failures show up
     * as exceptions.
     */
    public boolean upgradeDbVersion2(SQLiteDatabase db) {
    	
    	List<NoteEntity> allMusicNoteEntityList = new LinkedList<NoteEntity>();
    	
    	String[] columns = { COLUMN_ID, COLUMN_TITLE, COLUMN_CONTENTS, COLUMN_FOLDER, COLUMN_REMARKS, COLUMN_UPDATE_DATETIME };
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	// Rows are renumbered newest first: with IDs 1, 2 and 3, where 3 is newest and 1 oldest, 3
    	// becomes 4, 2 becomes 5 and 1 becomes 6.
    	String orderBy = COLUMN_UPDATE_DATETIME + " desc";
    	Cursor cursor = null;
    	
		try {
	    	// All rows are read into memory and the cursor closed before any row is changed.
	    	cursor = db.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	NoteEntity newEntity = new NoteEntity();
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
	        	newEntity.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
	        	newEntity.mContents = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENTS));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_DATETIME));
	        	allMusicNoteEntityList.add(newEntity);
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
		}
		
		for (int i = 0; i < allMusicNoteEntityList.size(); i++) {
			ContentValues cv = new ContentValues();
			
	        int maxid = 0;
	    	// MAX(ID) is read again each pass because the previous update raised it. Each new ID
	    	// is above every old one, so the WHERE on an old ID never hits a row already
	    	// renumbered and the new ID never collides.
	    	columns = new String[]{"MAX(ID)"};
	    	selection = null;
	    	selectionArgs = null;
	    	groupBy = null;
	    	having = null;
	    	orderBy = null;
	    	cursor = null;
	    	
			try {
		    	cursor = db.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
		        while (cursor.moveToNext()) {
		        	// MAX(ID) is the expression text SQLite uses as the result column name, so
		        	// this lookup must change if the expression does.
		        	maxid = cursor.getInt(cursor.getColumnIndexOrThrow("MAX(ID)")) + 1;
		        }
			} finally {
		        if (cursor != null) {
		        	cursor.close();
		        }
			}
			
			cv.put(COLUMN_ID, maxid);
			cv.put(COLUMN_TITLE, allMusicNoteEntityList.get(i).mTitle);
			cv.put(COLUMN_CONTENTS, allMusicNoteEntityList.get(i).mContents);
			// After this step no note carries a named folder; selectNoteData with an empty string
			// finds them all.
			cv.put(COLUMN_FOLDER, "");
			cv.put(COLUMN_REMARKS, allMusicNoteEntityList.get(i).mRemarks);
			cv.put(COLUMN_UPDATE_DATETIME, allMusicNoteEntityList.get(i).mUpdateDatetime);
			
			// Each row is found by its old ID, so rows that share a second get their own new IDs.
			String whereClause = COLUMN_ID + " = ?";
			String[] whereArgs = new String[] {String.valueOf(allMusicNoteEntityList.get(i).mId)};
	        db.update(TABLE_MUSIC_NOTE, cv, whereClause, whereArgs);
		}
		return true;
    }
    
    /**
     * Inserts under a new ID of the current maximum plus one; note.mId is never read. A constraint
     * exception is logged and not rethrown.
     */
    public boolean insertNoteData(NoteEntity note) {
        boolean result = false;
        // values of row entry 
        ContentValues values = new ContentValues();
        // getMaxId opens and closes this helper's database itself, so it runs before the writable
        // handle below is opened rather than while that handle is in use.
        values.put(COLUMN_ID, getMaxId());
        values.put(COLUMN_TITLE, note.mTitle);
        values.put(COLUMN_CONTENTS, note.mContents);
        values.put(COLUMN_FOLDER, note.mFolder);
        values.put(COLUMN_REMARKS, note.mRemarks);
        values.put(COLUMN_UPDATE_DATETIME, note.mUpdateDatetime);
 
        // database handler
        SQLiteDatabase database = this.getWritableDatabase();
 
        // check if insertion was successful or not
        long flag = -1;
        try {
        	// insert returns the new row ID, or -1 when the row could not be written.
        	flag = database.insert(TABLE_MUSIC_NOTE, null, values);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        // insert reports failure as -1, and a constraint exception leaves flag at -1, so both
        // return false.
        if (flag != -1) {
            result = true;
        }
        return result; 
    }
    
    /**
     * Same steps as insertNoteData for the folder table: the ID comes from getMaxFolderId,
     * folder.mId is ignored, and a constraint exception is logged and gives false.
     */
    public boolean insertFolderData(FolderEntity folder) {
        boolean result = false;
        // values of row entry 
        ContentValues values = new ContentValues();
        values.put(COLUMN_FOLDER_ID, getMaxFolderId());
        values.put(COLUMN_FOLDER_FOLDER_NAME, folder.mFolder);
        values.put(COLUMN_FOLDER_IMAGE, folder.mImage);
        values.put(COLUMN_FOLDER_ALBUM_NAME, folder.mAlbum);
        values.put(COLUMN_FOLDER_ARTIST_NAME, folder.mArtist);
        values.put(COLUMN_FOLDER_REMARKS, folder.mRemarks);
        values.put(COLUMN_FOLDER_UPDATE_DATETIME, folder.mUpdateDatetime);
 
        // database handler
        SQLiteDatabase database = this.getWritableDatabase();
 
        // check if insertion was successful or not
        long flag = -1;
        try {
        	flag = database.insert(TABLE_MUSIC_NOTE_FOLDER, null, values);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        if (flag != -1) {
            result = true;
        }
        return result; 
    }
    
    /**
     * Finds the note by the datetime it had before the edit, passed as updateDateTime, and
     * overwrites every column, UPDATE_DATETIME included, so the caller can store a new time while
     * still matching the old row.
     */
    public boolean updateNoteData(NoteEntity note, String updateDateTime) {
        boolean result = false;
    	ContentValues values = new ContentValues();
        values.put(COLUMN_ID, note.mId);
        values.put(COLUMN_TITLE, note.mTitle);
        values.put(COLUMN_CONTENTS, note.mContents);
        values.put(COLUMN_FOLDER, note.mFolder);
        values.put(COLUMN_REMARKS, note.mRemarks);
        values.put(COLUMN_UPDATE_DATETIME, note.mUpdateDatetime);
        
        // Every row with that datetime is updated; if two rows share it, writing the same note.mId
        // into both breaks the primary key, which is caught below and gives false.
        String whereClause = COLUMN_UPDATE_DATETIME + " = ?";
        String[] whereArgs = new String[] { updateDateTime };
 
        SQLiteDatabase database = this.getWritableDatabase();
 
        // update note data
        long flag = -1;
        try {
        	flag = database.update(TABLE_MUSIC_NOTE, values, whereClause, whereArgs);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        // update returns a count of matched rows, never -1, so matching no row still returns true.
        // A constraint exception leaves flag at -1 and returns false.
        if (flag != -1) {
            result = true;
        }
        return result; 
    }
    
    /**
     * Moves each listed note to newFolderName. The database is opened and closed once per note.
     * The return value is the row count of the last update only, -1 if an update failed, and it
     * is 0 for an empty list.
     */
    public long updateNoteDataByFolderName(List<NoteEntity> noteList, String newFolderName) {
        long flag = 0;
        
    	// Each note is matched by its own mUpdateDatetime, and that same value is written back, so
    	// the row keeps the key it is found by.
    	for (int i = 0; i < noteList.size(); i++) {
	        // the values to be updated
	        ContentValues values = new ContentValues();
	        values.put(COLUMN_ID, noteList.get(i).mId);
	        values.put(COLUMN_TITLE, noteList.get(i).mTitle);
	        values.put(COLUMN_CONTENTS, noteList.get(i).mContents);
	        // Only FOLDER takes a new value; the other columns are rewritten from the entity's
	        // fields as passed in.
	        values.put(COLUMN_FOLDER, newFolderName);
	        values.put(COLUMN_REMARKS, noteList.get(i).mRemarks);
	        values.put(COLUMN_UPDATE_DATETIME, noteList.get(i).mUpdateDatetime);
	 
	        // conditions on which data needs to be updated
	        String whereClause = COLUMN_UPDATE_DATETIME + " = ?";
	        String[] whereArgs = new String[] { noteList.get(i).mUpdateDatetime };
	        SQLiteDatabase database = this.getWritableDatabase();
	        // update note data
	        try {
	        	flag = database.update(TABLE_MUSIC_NOTE, values, whereClause, whereArgs);
	        } catch (SQLiteConstraintException e) {
	        	LogUtils.e("SQLiteConstraintException");
	        	// Set here so the break below stops the loop: later notes are not updated, and
	        	// earlier updates stay applied because no transaction spans the loop.
	        	flag = -1;
	        } finally {
	            database.close();
	        }
	        
	        if (flag == -1) {
	            break;
	        }
    	}
    	return flag;
    }
    
    /**
     * Finds folder rows by their previous FOLDER_UPDATE_DATETIME and rewrites every column from
     * folder, including its ID and new datetime. Matching no row still returns true; a constraint
     * exception, such as two matched rows given the same ID, returns false.
     */
    public boolean updateFolderData(FolderEntity folder, String updateDateTime) {
        boolean result = false;
        // the values to be updated
        ContentValues values = new ContentValues();
        values.put(COLUMN_FOLDER_ID, folder.mId);
        values.put(COLUMN_FOLDER_FOLDER_NAME, folder.mFolder);
        values.put(COLUMN_FOLDER_IMAGE, folder.mImage);
        values.put(COLUMN_FOLDER_ALBUM_NAME, folder.mAlbum);
        values.put(COLUMN_FOLDER_ARTIST_NAME, folder.mArtist);
        values.put(COLUMN_FOLDER_REMARKS, folder.mRemarks);
        values.put(COLUMN_FOLDER_UPDATE_DATETIME, folder.mUpdateDatetime);
 
        // conditions on which data needs to be updated
        String whereClause = COLUMN_FOLDER_UPDATE_DATETIME + " = ?";
        String[] whereArgs = new String[] { updateDateTime };
        SQLiteDatabase database = this.getWritableDatabase();
        // update folder data
        long flag = -1;
        try {
        	flag = database.update(TABLE_MUSIC_NOTE_FOLDER, values, whereClause, whereArgs);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        if (flag != -1) {
            result = true;
        }
        return result;
     }
    
    /**
     * Deletes every note whose UPDATE_DATETIME equals the string, so notes stamped in the same
     * second go together. flag starts at 0 and delete returns a row count, so every path that
     * returns gives true, including no match or a logged constraint exception.
     */
    public boolean deleteNoteData(String updateDateTime) {
        boolean result = false;
        // conditions on which data needs to be deleted
        String whereClause = COLUMN_UPDATE_DATETIME + " = ?";
        String[] whereArgs = new String[] { updateDateTime };
 
        SQLiteDatabase database = this.getWritableDatabase();
 
        // delete note data
        long flag = 0;
        try {
        	flag = database.delete(TABLE_MUSIC_NOTE, whereClause, whereArgs);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        if (flag != -1) {
            result = true;
        }
        return result; 
    }
    
    /**
     * Deletes every folder row with exactly this name; notes whose FOLDER holds the name are not
     * touched. Every path that returns gives true, for the same reason as in deleteNoteData.
     */
    public boolean deleteFolderData(String folderName) {
        boolean result = false;
        // conditions on which data needs to be deleted
        String whereClause = COLUMN_FOLDER_FOLDER_NAME + " = ?";
        String[] whereArgs = new String[] { folderName };
        SQLiteDatabase database = this.getWritableDatabase();
        // delete folder data
        long flag = 0;
        try {
        	flag = database.delete(TABLE_MUSIC_NOTE_FOLDER, whereClause, whereArgs);
        } catch (SQLiteConstraintException e) {
        	LogUtils.e("SQLiteConstraintException");
        } finally {
            database.close();
        }
        
        if (flag != -1) {
            result = true;
        }
        return result; 
     }
    
    /**
     * order is passed unchanged as the ORDER BY text, so null leaves row order to SQLite and any
     * other value must be valid SQL, such as UPDATE_DATETIME desc.
     */
    public List<NoteEntity> selectAllNoteData(String order) {
    	// substr caps TITLE at 500 characters and CONTENTS at 100000; the as aliases keep the
    	// result names equal to the column names so getColumnIndexOrThrow still finds them.
    	String[] columns = { COLUMN_ID, "substr(" + COLUMN_TITLE + ", 1, 500) as " + COLUMN_TITLE, "substr(" + COLUMN_CONTENTS + ", 1, 100000) as " + COLUMN_CONTENTS, COLUMN_FOLDER, COLUMN_REMARKS, COLUMN_UPDATE_DATETIME };
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String orderBy = order;
    	SQLiteDatabase database = this.getReadableDatabase();
    	List<NoteEntity> noteList = new LinkedList<NoteEntity>();
    	Cursor cursor = null;
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	NoteEntity newEntity = new NoteEntity();
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
	        	newEntity.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
	        	newEntity.mContents = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENTS));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_DATETIME));
	        	noteList.add(newEntity);
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return noteList;
     }
    
    /**
     * Returns one entry per distinct folder name, ordered by the given ORDER BY text. With GROUP
     * BY and no aggregate function, SQLite fills the other columns of each entry from one row of
     * that name's group, so rows sharing a name collapse into one.
     */
    public List<FolderEntity> selectFolderName(String order) {
    	String[] columns = { COLUMN_FOLDER_ID,
    			"substr(" + COLUMN_FOLDER_FOLDER_NAME + ", 1, 100000) as " + COLUMN_FOLDER_FOLDER_NAME,
    			COLUMN_FOLDER_IMAGE, COLUMN_FOLDER_ALBUM_NAME, COLUMN_FOLDER_ARTIST_NAME, COLUMN_FOLDER_REMARKS, COLUMN_FOLDER_UPDATE_DATETIME };
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = COLUMN_FOLDER_FOLDER_NAME;
    	String having = null;
    	String orderBy = order;
    	SQLiteDatabase database = this.getReadableDatabase();
    	List<FolderEntity> folderList = new LinkedList<FolderEntity>();
    	Cursor cursor = null;
    	
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE_FOLDER, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	FolderEntity newEntity = new FolderEntity();
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ID));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_FOLDER_NAME));
	        	newEntity.mImage = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_IMAGE));
	        	newEntity.mAlbum = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ALBUM_NAME));
	        	newEntity.mArtist = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ARTIST_NAME));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_UPDATE_DATETIME));
	        	folderList.add(newEntity);
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return folderList;
    }
    
    /**
     * Returns true when at least one folder row has exactly this name and false for none. The loop
     * body runs only when a row exists, and getCount is then at least 1, so the inner check always
     * passes.
     */
    public boolean existenceCheckFolderName(String folderName) {
    	boolean existence = false;
    	String[] columns = { COLUMN_FOLDER_ID,
    			"substr(" + COLUMN_FOLDER_FOLDER_NAME + ", 1, 100000) as " + COLUMN_FOLDER_FOLDER_NAME,
    			COLUMN_FOLDER_IMAGE, COLUMN_FOLDER_ALBUM_NAME, COLUMN_FOLDER_ARTIST_NAME, COLUMN_FOLDER_REMARKS, COLUMN_FOLDER_UPDATE_DATETIME };
    	String selection = COLUMN_FOLDER_FOLDER_NAME + " = ? ";
    	String[] selectionArgs = {folderName};
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	SQLiteDatabase database = this.getReadableDatabase();
    	Cursor cursor = null;
    	
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE_FOLDER, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	if (cursor.getCount() != 0) {
	        		existence = true;
	        	}
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return existence;
    }
    
    /**
     * Returns null when no folder has this name; when several do, the entity is rebuilt for each
     * row and the last row read is returned.
     */
    public FolderEntity selectFolderData(String folderName) {
    	FolderEntity newEntity = null;
    	String[] columns = { COLUMN_FOLDER_ID,
    			"substr(" + COLUMN_FOLDER_FOLDER_NAME + ", 1, 100000) as " + COLUMN_FOLDER_FOLDER_NAME,
    			COLUMN_FOLDER_IMAGE, COLUMN_FOLDER_ALBUM_NAME, COLUMN_FOLDER_ARTIST_NAME, COLUMN_FOLDER_REMARKS, COLUMN_FOLDER_UPDATE_DATETIME };
    	String selection = COLUMN_FOLDER_FOLDER_NAME + " = ? ";
    	String[] selectionArgs = {folderName};
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	SQLiteDatabase database = this.getReadableDatabase();
    	Cursor cursor = null;
    	
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE_FOLDER, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	newEntity = new FolderEntity();
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ID));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_FOLDER_NAME));
	        	newEntity.mImage = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_IMAGE));
	        	newEntity.mAlbum = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ALBUM_NAME));
	        	newEntity.mArtist = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_ARTIST_NAME));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_UPDATE_DATETIME));
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return newEntity;
    }
    
    /**
     * Returns the notes whose FOLDER equals folderName exactly, with TITLE and CONTENTS truncated
     * as in selectAllNoteData.
     */
    public List<NoteEntity> selectNoteData(String folderName, String order) {
    	String[] columns = { COLUMN_ID, "substr(" + COLUMN_TITLE + ", 1, 500) as " + COLUMN_TITLE, "substr(" + COLUMN_CONTENTS + ", 1, 100000) as " + COLUMN_CONTENTS, COLUMN_FOLDER, COLUMN_REMARKS, COLUMN_UPDATE_DATETIME };
    	String selection = COLUMN_FOLDER + " = ?";
    	String[] selectionArgs = {folderName};
    	String groupBy = null;
    	String having = null;
    	String orderBy = order;
    	SQLiteDatabase database = this.getReadableDatabase();
    	List<NoteEntity> noteList = new LinkedList<NoteEntity>();
    	Cursor cursor = null;
    	
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	NoteEntity newEntity = new NoteEntity();
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
	        	newEntity.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
	        	newEntity.mContents = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENTS));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_DATETIME));
	        	noteList.add(newEntity);
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return noteList;
    }
     
    /**
     * Never returns null: with no match it returns a fresh NoteEntity whose fields were never set,
     * so callers must check a field rather than the reference. With several matches the fields
     * hold the last row read.
     */
    public NoteEntity selectNoteDataByUpdateDatetime(String datetime) {
    	String[] columns = { COLUMN_ID, "substr(" + COLUMN_TITLE + ", 1, 500) as " + COLUMN_TITLE, "substr(" + COLUMN_CONTENTS + ", 1, 100000) as " + COLUMN_CONTENTS, COLUMN_FOLDER, COLUMN_REMARKS, COLUMN_UPDATE_DATETIME };
    	String selection = COLUMN_UPDATE_DATETIME + " = ? ";
    	String[] selectionArgs = {datetime};
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	SQLiteDatabase database = this.getReadableDatabase();
    	NoteEntity newEntity = new NoteEntity();
    	Cursor cursor = null;
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	newEntity.mId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
	        	newEntity.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
	        	newEntity.mContents = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENTS));
	        	newEntity.mFolder = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOLDER));
	        	newEntity.mRemarks = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS));
	        	newEntity.mUpdateDatetime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_DATETIME));
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return newEntity;
    }
     
    /**
     * Returns MAX(ID) plus one, the next ID for insertNoteData. An aggregate without GROUP BY
     * yields exactly one row, so the loop body runs once: IDs 1, 4 and 7 give 8. On an empty table
     * that row holds NULL, and the result then depends on how getInt reads NULL.
     */
    public int getMaxId() {
    	int maxid = 0;
    	String[] columns = new String[]{"MAX(" + COLUMN_ID + ")"};
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	SQLiteDatabase database = this.getReadableDatabase();
    	Cursor cursor = null;
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	// The lookup name MAX(ID) must equal the expression built from COLUMN_ID above,
	        	// since SQLite names the result column after that text.
	        	maxid = cursor.getInt(cursor.getColumnIndexOrThrow("MAX(ID)")) + 1;
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return maxid;
    }
    
    /**
     * Same as getMaxId for the folder table: FOLDER_IDs 2 and 5 give 6, and the lookup name
     * MAX(FOLDER_ID) must match the expression built from COLUMN_FOLDER_ID.
     */
    public int getMaxFolderId() {
    	int maxid = 0;
    	String[] columns = new String[]{"MAX(" + COLUMN_FOLDER_ID + ")"};
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	SQLiteDatabase database = this.getReadableDatabase();
    	Cursor cursor = null;
		try {
	    	cursor = database.query(TABLE_MUSIC_NOTE_FOLDER, columns, selection, selectionArgs, groupBy, having, orderBy);
	        while (cursor.moveToNext()) {
	        	maxid = cursor.getInt(cursor.getColumnIndexOrThrow("MAX(FOLDER_ID)")) + 1;
	        }
		} finally {
	        if (cursor != null) {
	        	cursor.close();
	        }
			if (database != null) {
				database.close();
			}
		}
		
        return maxid;
    }
    
    /**
     * Formats as year/month/day hour:minute:second, padding the year to four digits and the rest
     * to two, so 7 becomes 07. Wider values are not cut: a year of 12345 prints five digits. Fixed
     * widths make text order match time order, so sorting such strings as text, as the
     * UPDATE_DATETIME desc order in upgradeDbVersion2 does, sorts by time.
     */
    public static String changeDateTimeFormat(int year, int month, int day, int hour, int minute, int second){
    	return new StringBuilder()
				.append(String.format("%1$04d", year)).append("/")
				.append(String.format("%1$02d", month)).append("/")
				.append(String.format("%1$02d", day)).append(" ")
				.append(String.format("%1$02d", hour)).append(":")
				.append(String.format("%1$02d", minute)).append(":")
				.append(String.format("%1$02d", second))
				.toString();
	}
    
	/**
	 * Reads the current time from a Calendar in the default time zone and formats it with
	 * changeDateTimeFormat. The result has one-second resolution, so two calls in the same second
	 * give equal strings, and methods that match notes by datetime then treat those notes as one
	 * key.
	 */
	public static String getNow(){
		Calendar c = Calendar.getInstance();
		
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts January as 0, so 1 is added to get 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		// HOUR_OF_DAY runs 0 to 23, unlike HOUR, which restarts after 11.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		return changeDateTimeFormat(year, month, day, hour, minute, second);
	}
}
