/*
 * Recolors the toolbar's text, text image spans, compound drawables and image drawables to a
 * PlayerTheme. Two identity sets remember which TextViews and Drawables have been tinted, so a
 * pass only touches items not yet seen. After inflation the toolbar listens for global layout, and
 * every layout pass walks the tree again with the current theme. applyTheme with bit 0x40 empties
 * both sets and retints everything, then asks the theme to tint buttons in one of two modes.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import unnamed.PlayerTheme;

final public class ScreenToolbar
	extends Toolbar
	implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * TextViews that already got the theme's text color and span tint; compound drawables are
	 * tracked separately in drawables.
	 */
	private final Set<TextView> textViews = new HashSet<>();
	private final Set<Drawable> drawables = new HashSet<>();

	public
	ScreenToolbar(Context context) {
		super(context);
	}

	public
	ScreenToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public
	ScreenToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
		// From here on every layout pass calls onGlobalLayout, so views added to the toolbar after
		// inflation are tinted too.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void tintViews(View view, PlayerTheme theme) {
		if (view instanceof TextView) {
			TextView tv = (TextView)view;
			if (!textViews.contains(view)) {
				textViews.add(tv);
				// The ColorStateList is built lazily from textColor and stored on the theme
				// object, so later calls reuse it.
				if (theme.textColors == null) {
					theme.textColors = ColorStateList.valueOf(theme.textColor);
				}
				tv.setTextColor(theme.textColors);
				CharSequence text = tv.getText();
				if (text instanceof Spanned) {
					ImageSpan[] spans = ((Spanned)text).getSpans(0, text.length(), ImageSpan.class);
					for (ImageSpan span : spans) {
						Drawable d = span.getDrawable();
						// mutate() gives this drawable its own state, so the color filter does not
						// spread to other users of the same resource.
						d.mutate().setColorFilter(theme.getColorFilter());
					}
				}
			}

			// This runs even for a TextView seen before, so a compound drawable set later is still
			// caught on the next pass.
			for (Drawable d : tv.getCompoundDrawables()) {
				if (d != null && !drawables.contains(d)) {
					drawables.add(d);
					d.mutate().setColorFilter(theme.getColorFilter());
				}
			}
		}
		else if (view instanceof ImageView) {
			Drawable d = ((ImageView)view).getDrawable();
			if (d != null && !drawables.contains(d)) {
				drawables.add(d);
				d.mutate().setColorFilter(theme.getColorFilter());
			}
		}
		else if (view instanceof ViewGroup) {
			ViewGroup container = (ViewGroup)view;
			int n = container.getChildCount();
			for (int i = 0; i < n; ++i) {
				tintViews(container.getChildAt(i), theme);
			}
		}
	}

	/**
	 * With tintAllButtons, mask 0x08 or 0x40 gives tintButtons(this, 3); without it, 0x08 gives
	 * mode 2 but 0x40 alone tints no buttons.
	 */
	public final void applyTheme(PlayerTheme theme, int mask) {
		if ((mask & 0x40) != 0) {
			setTitleTextColor(theme.textColor);
			// Emptying both sets makes tintViews apply the new colors to views and drawables
			// already tinted with the old theme.
			textViews.clear();
			drawables.clear();
			tintViews(this, theme);
		}
		if (theme.tintAllButtons) {
			if ((mask & 0x58) != 0) {
				theme.tintButtons(this, 3);
			}
		} else if ((mask & 0x18) != 0) {
			theme.tintButtons(this, 2);
		}
	}

	public final void onGlobalLayout() {
		// Uses PlayerTheme.getCurrent(), not the theme last passed to applyTheme.
		tintViews(this, PlayerTheme.getCurrent());
	}
}
