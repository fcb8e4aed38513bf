/*
 * Reads and writes answered-question rows through DBHelper. Writes open the writable database and
 * close the helper after each call, while reads take the readable database and leave it open.
 */
package az.quiz.millionaire.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBOperations {

	private Context context;
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBOperations(Context c) {
		context = c;
		dbHelper = new DBHelper(context);
	}

	public DBOperations open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}


	/**
	 * Nothing keeps ID unique, so inserting the same question twice stores two rows.
	 */
	public void insertAnsweredQuestion(String ID, String LEVEL) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("ID", ID);
		cv.put("LEVEL", LEVEL);
		database.insert(DBHelper.AnsweredQuestion_Table, null, cv);
		close();
	}


	public void deleteAnsweredQuestionByLevel(String LEVEL) {
		open();
		database.delete(DBHelper.AnsweredQuestion_Table, " LEVEL = ?", new String[] { LEVEL });
		close();
	}

	/**
	 * True when at least one row has this ID; the cursor is closed even if reading it throws.
	 */
	public boolean existAnsweredQuestion(String ID) {
		Cursor c = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			c = db.rawQuery("select * from " + DBHelper.AnsweredQuestion_Table + " where ID = ?", new String[] { ID });

			return (c != null && c.getCount() > 0);

		} finally {
			if (c != null)
				c.close();
		}

	}

	/**
	 * Returns IDs in the order SQLite yields them, or an empty list when the level has none.
	 */
	public List<String> getAnsweredQuestionGuidByLevel(String level) {
		List<String> list = new ArrayList<String>();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select ID from " + DBHelper.AnsweredQuestion_Table + " where LEVEL = ?", new String[] { level });

		if (c != null && c.moveToFirst()) {
			do {
				list.add(c.getString(0));

			} while (c.moveToNext());
		}
		if (c != null)
			c.close();

		return list;
	}

}
