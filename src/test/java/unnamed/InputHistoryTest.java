/*
 * Robolectric tests of the input field's history on PlayerScreen. They cover saving, recall newest
 * first, duplicate removal, the candidate limit, quotes, skipping empty or repeated text, saving
 * on close, restoring on open, and logging a missing table. Saves run on AsyncTask's serial
 * executor, so the save helper waits for them before each check.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.torvonex.videoplayer.widget.PersistentTextView;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InputHistoryTest {

	private ActivityController<PlayerScreen> controller;
	private PersistentTextView field;

	@Before public void start() {
		controller = Robolectric.buildActivity(PlayerScreen.class).setup();
		field = controller.get().findViewById(AppResources.id.input);
	}

	private void save(String... texts) throws Exception {
		for (String text : texts) {
			field.setText(text);
			field.saveInput();
			// The executor runs tasks in order, so this empty task finishes only after the save
			// queued before it, and get blocks until then.
			FutureTask<Void> saved = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(saved);
			saved.get();
			// This then runs main-looper work the save posted, such as onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int rows() {
		// getInstance is paired with release, so the shared helper count returns to where it was.
		try (Cursor cursor = InputDatabase.getInstance().query("SELECT COUNT(*) FROM Search")) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			InputDatabase.release();
		}
	}

	@Test public void savedInputIsOfferedBackNewestFirst() throws Exception {
		save("Alpha one", "Beta", "alpha two");
		field.setText("");
		// Empty text is below the field's threshold, while two letters reach it.
		assertFalse(field.enoughToFilter());
		field.setText("AL");
		assertTrue(field.enoughToFilter());
		InputAdapter adapter = (InputAdapter)field.getAdapter();
		Cursor cursor = adapter.runQueryOnBackgroundThread(field.getText());
		// Matching ignores case: both alpha inputs match and Beta does not.
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("alpha two", adapter.convertToString(cursor));
		cursor.moveToNext();
		assertEquals("Alpha one", adapter.convertToString(cursor));
		cursor.close();
	}

	@Test public void candidatesDropDuplicatesKeepTheLimitAndQuotes() throws Exception {
		save("it's", "one", "two", "one");
		field.setThreshold(0);
		field.setText("");
		assertTrue(field.enoughToFilter());
		// Newest first, a duplicate keeps only its newest place: one, two, one, it's becomes one,
		// two, it's.
		assertArrayEquals(new String[] { "one", "two", "it's" }, field.getCandidates(""));
		field.setMaxCandidates(2);
		// With a limit of 2, only the newest two remain. A null constraint counts as no text.
		assertArrayEquals(new String[] { "one", "two" }, field.getCandidates(null));
		// A quote in the typed text must not break the query, and case is still ignored.
		assertArrayEquals(new String[] { "it's" }, field.getCandidates("IT'"));
	}

	@Test public void emptyAndUnchangedTextIsNotSaved() throws Exception {
		// The empty text and the repeated "same" and "twice" add nothing. Only "same" and one
		// "twice" are stored, giving 2 rows.
		save("", "same");
		field.saveInput();
		field.setText("twice");
		field.saveInput();
		save("twice");
		assertEquals(2, rows());
	}

	@Test public void inputIsSavedOnCloseAndRestoredOnOpen() throws Exception {
		field.setText("Gamma");
		// Destroying the screen saves the field's text. save with no texts then only waits for
		// that write.
		controller.pause().stop().destroy();
		save();
		// A new screen must read the newest row back into the field.
		start();
		assertEquals("Gamma", field.getText().toString());
	}

	@Test public void missingTableIsLoggedWithNoCandidates() {
		// A table that does not exist makes the lookup fail. The field must answer with no
		// candidates and log the error under its tag.
		field.setTableName("Missing");
		assertEquals(0, field.getCandidates("a").length);
		assertFalse(ShadowLog.getLogsForTag("MX.PersistentTextView").isEmpty());
	}
}
