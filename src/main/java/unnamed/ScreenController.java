/*
 * Callbacks from a bar to its screen: the window brightness and one shared message line with an
 * optional icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** What a bar asks of the screen behind it. */
public interface ScreenController {

	void setBrightness(float brightness);

	void showMessage(CharSequence message, Drawable icon);

	/** The very object last shown or set. */
	CharSequence getMessage();

	void setMessage(CharSequence message);
}
