/*
 * Abstract overlay holding one or two vertical seek bars whose progress values add up to one
 * value, passed to subclasses through onValueChanged. Visibility runs on timers posted to
 * App.handler: show makes the bar visible and schedules hide after one second, hide fades it out,
 * and the end of the fade posts its removal from the parent. acquire and release keep a hold count
 * that stops both the auto-hide and the clearing of messages while it is above zero, as during a
 * drag. Messages go to the ScreenController and are cleared later only if the controller still
 * shows the same object.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.torvonex.videoplayer.App;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import unnamed.AppResources;
import unnamed.PlayerTheme;
import unnamed.ScreenController;

public abstract class ScreenVerticalBar extends RelativeLayout
	implements Animation.AnimationListener, VerticalSeekBar.OnSeekBarChangeListener {

	/**
	 * Gets the split values: progress of the first bar and of the second, or 0 when there is no
	 * second bar.
	 */
	abstract protected void onValueChanged(int progress, int progress2);

	protected ScreenController screen;

	protected VerticalSeekBar seekBar;

	protected VerticalSeekBar seekBar2;

	private Animation fadeOutAnimation;
	/**
	 * Number of acquire calls not yet released; while nonzero, neither the hide nor the
	 * message-clear timer is posted.
	 */
	private int hideCount;

	/**
	 * Compared by reference in clearMessage, so a newer message shown on the screen by other code
	 * is left in place.
	 */
	private CharSequence message;

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			hide();
		}
	};

	private Runnable removeRunnable = new Runnable() {
		public void run() {
			ViewGroup parent = (ViewGroup)getParent();
			if (parent != null) {
				parent.removeView(ScreenVerticalBar.this);
			}
		}
	};

	private Runnable clearMessageRunnable = new Runnable() {
		public void run() {
			clearMessage();
		}
	};

	public
	ScreenVerticalBar(Context context) {
		super(context);
	}

	public
	ScreenVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setScreen(ScreenController screen) {
		this.screen = screen;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Context context = getContext();

		seekBar = findViewById(AppResources.id.bar);
		seekBar.setOnSeekBarChangeListener(this);

		seekBar2 = findViewById(AppResources.id.bar2);
		// The second bar is optional in the layout; a null seekBar2 means single-bar mode, and
		// every later use checks for it.
		if (seekBar2 != null) {
			seekBar2.setOnSeekBarChangeListener(this);
		}

		fadeOutAnimation = AnimationUtils.loadAnimation(context, AppResources.anim.fast_fade_out);
		fadeOutAnimation.setAnimationListener(this);
	}

	public final void show() {
		// Cancelling a pending removal first keeps a bar shown again during its fade attached to
		// its parent.
		App.handler.removeCallbacks(removeRunnable);
		// Each show while nobody holds the bar moves the hide one second later, so steady input
		// keeps it up.
		if (hideCount == 0) {
			App.handler.removeCallbacks(hideRunnable);
			App.handler.postDelayed(hideRunnable, 1000L);
		}
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			getParent().requestLayout();
		}
	}

	public final void showMessage(CharSequence message, Drawable background) {
		if (screen != null) {
			this.message = message;
			screen.showMessage(message, background);
			// While held, the message is not timed out; the final release clears it at once
			// instead.
			if (hideCount == 0) {
				App.handler.removeCallbacks(clearMessageRunnable);
				App.handler.postDelayed(clearMessageRunnable, 1000L);
			}
		}
	}

	private final void clearMessage() {
		if (screen != null && screen.getMessage() == message) {
			screen.setMessage(null);
		}
	}

	public final void hide() {
		if (getVisibility() == VISIBLE) {
			// Going INVISIBLE before the fade lets onAnimationEnd know to remove the bar; a show()
			// during the fade makes it VISIBLE again and skips removal.
			setVisibility(INVISIBLE);
			startAnimation(fadeOutAnimation);
		}
	}

	public final void acquire() {
		// Only the first of nested acquires cancels the timers; later ones just raise the count.
		if (hideCount++ == 0) {
			App.handler.removeCallbacks(hideRunnable);
			App.handler.removeCallbacks(clearMessageRunnable);
		}
	}

	public final void release() {
		// The last release restarts the one-second hide and clears the message at once.
		if (--hideCount == 0) {
			App.handler.postDelayed(hideRunnable, 1000L);
			clearMessage();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any touch, trackball or key input restarts the hide timer before normal dispatch.
		show();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		show();
		return super.dispatchTrackballEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		show();
		return super.dispatchKeyEvent(event);
	}

	// Seek tracking started.
	@Override
	public final void onStartTrackingTouch() {
		acquire();
	}

	// Seek position changed.
	@Override
	public final void onProgressChanged(boolean fromUser) {
		// Programmatic setProgress calls are ignored here; setValue reports its own changes.
		if (fromUser)
			onValueChanged(seekBar.getProgress(), seekBar2 != null ? seekBar2.getProgress() : 0);
	}

	public int getCurrent() {
		return seekBar.getProgress() + ((seekBar2 != null) ? seekBar2.getProgress() : 0);
	}

	public int getMax() {
		return seekBar.getMax() + ((seekBar2 != null) ? seekBar2.getMax() : 0);
	}

	public final void adjustValue(int diff) {
		setValue(getCurrent() + diff);
	}

	/**
	 * Values above the first bar's max spill onto the second. With both maxes at 15: 20 gives 15
	 * and 5, 40 gives 15 and 15, -3 gives 0 and 0. With no second bar the spill is dropped.
	 */
	public void setValue(int value) {
		boolean changed = false;
		int value1 = value;
		int value2 = 0;
		int max = seekBar.getMax();
		if (value1 > max) {
			value2 = value1 - max;
			value1 = max;
		}
		if (value1 < 0)
			value1 = 0;
		else if (value1 > max)
			value1 = max;
		if (seekBar.getProgress() != value1) {
			seekBar.setProgress(value1);
			changed = true;
		}
		if (seekBar2 != null) {
			if (value2 < 0)
				value2 = 0;
			else {
				max = seekBar2.getMax();
				if (value2 > max)
					value2 = max;
			}
			if (seekBar2.getProgress() != value2) {
				seekBar2.setProgress(value2);
				changed = true;
			}
		}
		// No callback when neither bar moved, so adjustValue at a limit reports nothing.
		if (changed) {
			onValueChanged(value1, value2);
		}
	}

	// Seek tracking stopped.
	@Override
	public final void onStopTrackingTouch() {
		release();
	}

	public final void onAnimationStart(Animation anim) {}

	public final void onAnimationRepeat(Animation anim) {}

	public final void onAnimationEnd(Animation anim) {
		if (getVisibility() != VISIBLE) {
			// Removal is posted to the handler rather than done inside the animation callback.
			App.handler.post(removeRunnable);
		}
	}

	public final void applyTheme(PlayerTheme theme, int mask) {
		// Mask bit 8 paints the bar's own GradientDrawable background, or else each child's
		// GradientDrawable background.
		if ((mask & 8) != 0) {
			Drawable background = getBackground();
			if (background instanceof GradientDrawable) {
				((GradientDrawable)background).setColor(theme.backgroundColor);
			}
			else for (int i = getChildCount() - 1; i >= 0; --i) {
				Drawable bg = getChildAt(i).getBackground();
				if (bg instanceof GradientDrawable) {
					((GradientDrawable)bg).setColor(theme.backgroundColor);
				}
			}
		}
	}
}
