/*
 * Doubles each single quote, so it's becomes it''s.
 */
package unnamed;

public final class SqlUtils {

	/** Makes text safe inside a single-quoted SQL literal. */
	public static String escape(CharSequence text) {
		return text.toString().replace("'", "''");
	}
}
