/*
 * An auto-complete text field whose suggestions and remembered text come from a named table in the
 * shared input database. XML attributes set the table, the candidate limit, the threshold, and
 * whether to auto-save or restore the last text. The adapter is given this view as its candidate
 * provider. Typing sets a changed flag, and saveInput writes non-empty text on a background task.
 * The flag clears only when the saved string still matches the field.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.AttributeSet;
import android.util.Log;

import com.torvonex.widget.MXAutoCompleteTextView;

import java.util.LinkedHashSet;

import unnamed.AppResources;
import unnamed.BackgroundTask;
import unnamed.CandidateProvider;
import unnamed.InputAdapter;
import unnamed.InputDatabase;
import unnamed.SqlUtils;

public class PersistentTextView extends MXAutoCompleteTextView
	implements CandidateProvider
{
	public PersistentTextView(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}
	
	public PersistentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}
	
	public PersistentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}
	
	private void initAttributes (Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.PersistentTextView, defStyle, 0);
		tableName = a.getString(AppResources.styleable.PersistentTextView_table);
		maxCandidates = a.getInt(AppResources.styleable.PersistentTextView_maxCandidates, 20);
		setThreshold(a.getInt(AppResources.styleable.PersistentTextView_completionThreshold, 2));

		boolean b = a.getBoolean(AppResources.styleable.PersistentTextView_autoSave, false);
		if (b)
			setAutoSave(b);
		
		// tableName was already read above, so the restore reads from the attribute's table.
		b = a.getBoolean(AppResources.styleable.PersistentTextView_restoreLast, false);
		if (b) 
			restoreLast();
		
		a.recycle();

		adapter = new InputAdapter(
			context,
			this,
			"Input"
		);
		setAdapter(adapter);
	}

	private String tableName;
	
	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	private int maxCandidates;
	
	public final void setMaxCandidates(int maxCandidates) {
		this.maxCandidates = maxCandidates;
	}
	
	private int threshold;
	
	@Override public final int getThreshold() {
		return threshold;
	}
	
	@Override public final void setThreshold(int threshold) {
		// Negative thresholds clamp to 0, so enoughToFilter then accepts even empty text.
		if (threshold < 0) {
			threshold = 0;
		}

		this.threshold = threshold;
	}
	
	/**
	 * Uses this class's own threshold; with the default 2, filtering starts at the second
	 * character.
	 */
	@Override public boolean enoughToFilter() {
		return getText().length() >= threshold;
	}
	
	private InputAdapter adapter;
	
	@Override public String[] getCandidates(CharSequence constraint) {
		// LinkedHashSet keeps the query's newest-first order and drops duplicate strings, so fewer
		// than maxCandidates may come back.
		LinkedHashSet<String> set = new LinkedHashSet<String>(maxCandidates);
		try {
			InputDatabase db = InputDatabase.getInstance();
			try {
				// A non-empty constraint becomes a case-insensitive prefix match, e.g. "ab" gives
				// LIKE 'ab%'. A null or empty constraint lists the newest rows up to the limit.
				Cursor cursor = db.query(
					"SELECT Input FROM " + tableName +
					(
						(constraint != null && constraint.length() != 0)
						? " WHERE Input COLLATE NOCASE LIKE '"
										+ SqlUtils.escape(constraint) + "%'"
						: ""
					) +
					" ORDER BY Id DESC" +
					" LIMIT " + maxCandidates
				);
				try {
					if (cursor.moveToFirst()) do {
						set.add(cursor.getString(0));
					} while (cursor.moveToNext());
				} finally {
					cursor.close();
				}
			} finally {
				// Paired with getInstance and placed in finally, so the database is released even
				// when the query throws.
				InputDatabase.release();
			}
		} catch (SQLiteException e) {
			Log.e("MX.PersistentTextView", "", e);
		}
		return set.toArray(new String[set.size()]);
	}
	
	public final void restoreLast() {
		try {
			InputDatabase db = InputDatabase.getInstance();
			try {
				setText(db.getText(tableName));
			} finally {
				InputDatabase.release();
			}
		} catch (SQLiteException e) {
			Log.e("MX.PersistentTextView", "", e);
		}
	}
	
	private boolean autoSave;
	
	public final void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}
	
	private boolean textChanged;
	
	@Override protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		textChanged = true;
	}
	
	private SaveTask saveTask;
	
	final class SaveTask extends BackgroundTask {
		final String tableName;
		final String text;
		
		@Override protected final Object doInBackground(Object[] params) {
			return saveToDatabase();
		}
		
		@Override protected final void onPostExecute(Object result) {
			Boolean b = (Boolean)result;
			// A replaced task is ignored here, because saveInput already points saveTask at the
			// newer one.
			if (saveTask == this) {
				saveTask = null;
				// If the user edited the text during the save, the flag stays set so a later
				// saveInput writes the newer text.
				if (b != null && b.booleanValue() && text.equals(getText().toString()))  // the same string saved?
					textChanged = false;
			}
		}
		
		SaveTask(String tableName, String text) {
			this.tableName = tableName;
			this.text = text;
		}
		
		private Boolean saveToDatabase() {
			try {
				InputDatabase db = InputDatabase.getInstance();
				try {
					db.save(tableName, text, null);
				} finally {
					InputDatabase.release();
				}
				return true;
			} catch (Exception e) {
				Log.e("MX.PersistentTextView", "", e);
			}
			// A null result marks failure, so onPostExecute leaves textChanged set.
			return null;
		}
		
		@Override protected final void onCancelled() {
			if (saveTask == this)
				saveTask = null;
		}
	}
	
	public final void saveInput() {
		if (textChanged) {
			String s = getText().toString();
			if (s.length() != 0) {
				// The same text already pending is not saved twice. Different text cancels the old
				// task, whose onCancelled then leaves the new saveTask alone.
				if (saveTask != null) {
					if (s.equals(saveTask.text))
						return;
					saveTask.cancel(true);
				}
				saveTask = new SaveTask(tableName, s);
				saveTask.start();
			}
		}
	}
	
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching saves only unsaved edits, and only when auto-save was enabled.
		if (textChanged && autoSave)
			saveInput();
	}
}
