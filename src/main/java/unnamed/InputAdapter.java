/*
 * Connects a CandidateProvider to an autocomplete field. Each filter pass, run on the filter's
 * worker thread, calls the provider and wraps its array in an in-memory cursor.
 */
package unnamed;

import android.content.Context;
import android.database.MatrixCursor;
import android.widget.SimpleCursorAdapter;

/** Shows the provider's candidates for what was typed, as rows of one column. */
public final class InputAdapter extends SimpleCursorAdapter {

	public InputAdapter(Context context, final CandidateProvider provider, final String column) {
		super(context, android.R.layout.simple_dropdown_item_1line, null,
			new String[] { column }, new int[] { android.R.id.text1 }, 0);
		// Column 1 holds the text, so choosing a row inserts the candidate. Column 0 is the _id
		// that CursorAdapter requires.
		setStringConversionColumn(1);
		setFilterQueryProvider(constraint -> {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", column });
			// Row ids only count up from 0 within each query.
			int id = 0;
			for (String candidate : provider.getCandidates(constraint))
				cursor.addRow(new Object[] { id++, candidate });
			return cursor;
		});
	}
}
