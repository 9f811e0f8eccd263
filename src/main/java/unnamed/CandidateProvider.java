/*
 * A source of autocomplete suggestions, which InputAdapter turns into dropdown rows.
 */
package unnamed;

public interface CandidateProvider {

	/** The candidates for what was typed, best first. */
	String[] getCandidates(CharSequence constraint);
}
