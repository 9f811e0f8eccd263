/*
 * A single fixed theme: a translucent background, a text colour, a button-tint flag and a colour
 * filter built on demand. tintButtons walks a view tree and recolours its buttons according to the
 * flag bits.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

/** The colours of the player's screen. */
public final class PlayerTheme {

	/**
	 * This is the one instance getCurrent returns. Alpha C0 makes the background about three
	 * quarters opaque.
	 */
	private static final PlayerTheme current = new PlayerTheme(0xC0263238, 0xFF80DEEA, true);

	public int backgroundColor;
	public int textColor;
	/** textColor as a list, made by the first view that needs it. */
	public ColorStateList textColors;
	/** Whether a change of the text colour also tints the buttons' icons. */
	public boolean tintAllButtons;
	private ColorFilter colorFilter;

	PlayerTheme(int backgroundColor, int textColor, boolean tintAllButtons) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.tintAllButtons = tintAllButtons;
	}

	public static PlayerTheme getCurrent() {
		return current;
	}

	public ColorFilter getColorFilter() {
		if (colorFilter == null)
			colorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		return colorFilter;
	}

	/**
	 * Tints the buttons in view: with flag 1 their icons and text take the text colour, with flag 2
	 * their backgrounds take the background colour.
	 */
	public void tintButtons(View view, int flags) {
		if (view instanceof ImageButton || view instanceof Button) {
			if ((flags & 1) != 0) {
				// An ImageButton with no drawable gets nothing from flag 1, because ImageButton is
				// not a Button.
				if (view instanceof ImageButton && ((ImageButton)view).getDrawable() != null)
					((ImageButton)view).getDrawable().mutate().setColorFilter(getColorFilter());
				else if (view instanceof Button)
					((Button)view).setTextColor(textColor);
			}
			if ((flags & 2) != 0)
				view.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
		}
		else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			// The children are visited from last to first. Each child is tinted on its own, so the
			// order does not change the result.
			for (int i = group.getChildCount() - 1; i >= 0; --i)
				tintButtons(group.getChildAt(i), flags);
		}
	}
}
