/*
 * An AutoCompleteTextView that adds nothing. Its three constructors only pass their arguments to
 * the platform's matching constructors, for creation from code or from layouts.
 */
package com.torvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MXAutoCompleteTextView extends AutoCompleteTextView {

	public MXAutoCompleteTextView(Context context) {
		super(context);
	}

	public MXAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MXAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
