/*
 * A linear layout that remembers, in a public bounds field, the rectangle of its most recent
 * non-empty layout pass.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OptionBar extends LinearLayout {
	
	public final Rect bounds = new Rect();
	
	public OptionBar(Context context) {
		super(context);
	}
	
	public OptionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	    // Zero-width or zero-height passes are skipped, so bounds keeps the last real size instead
	    // of collapsing to empty.
	    if (left < right && top < bottom) {
			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;
	    }
	}
}
