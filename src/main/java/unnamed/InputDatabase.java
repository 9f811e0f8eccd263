/*
 * An SQLite store of typed inputs, with one table per name in TABLES and each row an auto-numbered
 * Input. A static count shares a single helper: every getInstance must be matched by release, and
 * the last release closes the database and drops the instance. Reads take raw SQL, and writes go
 * through insertOrThrow.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvonex.videoplayer.App;

/** The input history: a table of inputs for each field that names one with app:table. */
public final class InputDatabase extends SQLiteOpenHelper {

	private static final String[] TABLES = { "Search" };

	private static InputDatabase instance;
	private static int users;

	private InputDatabase() {
		// The file is opened through App.context, so App.onCreate must already have run.
		super(App.context, "input.db", null, 1);
	}

	/** Opens the shared database; each call is paired with release(). */
	public static synchronized InputDatabase getInstance() {
		// The first user after a full release builds a new helper, and later users share it.
		if (users++ == 0)
			instance = new InputDatabase();
		return instance;
	}

	/** Closes the database after its last user. */
	public static synchronized void release() {
		// Calls must stay paired, since a release with no matching getInstance finds instance
		// already null.
		if (--users == 0) {
			instance.close();
			instance = null;
		}
	}

	@Override public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES)
			db.execSQL("CREATE TABLE " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Input TEXT)");
	}

	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public Cursor query(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	/** The table's newest input, or null. */
	public String getText(String table) {
		// Id auto-increments, so the highest Id is the newest input.
		Cursor cursor = query("SELECT Input FROM " + table + " ORDER BY Id DESC LIMIT 1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Adds text to the table, through db when given, else through this database. */
	public void save(String table, String text, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("Input", text);
		(db != null ? db : getWritableDatabase()).insertOrThrow(table, null, values);
	}
}
