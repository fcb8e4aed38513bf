/*
 * Opens the SQLite file milyoncu.db at version 2 with one table of answered questions, where each
 * row holds a required text ID and LEVEL. Any version change drops the table and recreates it
 * empty, so stored answers are lost.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	final static String DB_NAME = "milyoncu.db";
	final static int DB_VERSION = 2;

	public static final String AnsweredQuestion_Table = "AnsweredQuestion";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table " + AnsweredQuestion_Table + " (ID TEXT NOT NULL, LEVEL TEXT NOT NULL);");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AnsweredQuestion_Table);
		onCreate(db);
	}
}
