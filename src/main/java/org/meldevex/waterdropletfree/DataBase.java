package org.meldevex.waterdropletfree;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper{
	
	public DataBase mOpenHelper;
	public SQLiteDatabase DB;

	/**
	 * Opens the writable database at construction, so disk access happens on the constructing
	 * thread.
	 */
	public DataBase(Context context) 
    {
    	super(context, "myDB", null, 1);
	    DB = getWritableDatabase();    	
    }
	
	/** Called when no database exists in disk and the helper class needs
	  * to create a new one. */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * The table name is concatenated into SQL; a table that already exists raises SQLException,
	 * which is ignored.
	 */
	public void CreateTable(String TableName)
	{
		String TABLE_CREATE = "CREATE TABLE " + TableName + " ( levelnum integer, data text not null, score integer default 0);";
		try
		{
			DB.execSQL(TABLE_CREATE);
		}
		catch(SQLException se){};
	}
	
	
	/** Called when there is a database version mismatch meaning that
	  * the version of the database on disk needs to be upgraded to 
	  * the current version. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

}
