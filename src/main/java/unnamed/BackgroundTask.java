/*
 * start forwards to AsyncTask.execute, so each task starts at most once, and from the main thread.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread, one task after another, then onPostExecute, or
 * onCancelled once cancelled, on the main thread.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {

	public final void start(Object... params) {
		execute(params);
	}
}
