/*
 * Stand-in for the third-party vertical seek bar, which no registry serves: the SDK's SeekBar drawn
 * upright. A drag along its height sets the progress, the top being the max.
 */
package com.tokaracamara.android.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	/** Told when a drag starts, when the progress changes and when the drag ends. */
	public interface OnSeekBarChangeListener {
		void onStartTrackingTouch();
		void onProgressChanged(boolean fromUser);
		void onStopTrackingTouch();
	}

	private OnSeekBarChangeListener listener;
	private boolean dragging;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				VerticalSeekBar.this.listener.onProgressChanged(fromUser || dragging);
			}
			public void onStartTrackingTouch(SeekBar bar) {}
			public void onStopTrackingTouch(SeekBar bar) {}
		});
	}

	@Override protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || listener == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onStartTrackingTouch();
		case MotionEvent.ACTION_MOVE:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			dragging = true;
			setProgress(Math.round(getMax() * (getHeight() - getPaddingBottom() - event.getY()) / height));
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onStopTrackingTouch();
		}
		return true;
	}
}
