/*
 * Robolectric tests of PlayerScreen, its toolbar, status view, option bar and two bars, driven by
 * key and touch events and by the main looper's clock. key sends a key down and returns the
 * screen's fourth child, where a bar added by a key press lands. idle advances the clock so timed
 * hides and posted theming run. The checks cover volume and boost steps, software volume kept in
 * preferences, the brightness curve, bar timeouts, which message is cleared, dragging, and how a
 * value splits across two seek bars.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvonex.videoplayer.App;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.widget.BatteryClockActionView;
import com.torvonex.videoplayer.widget.BrightnessBar;
import com.torvonex.videoplayer.widget.OptionBar;
import com.torvonex.videoplayer.widget.PersistentTextView;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import com.torvonex.videoplayer.widget.SoundBar;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

	private PlayerScreen screen;
	private TextView message;

	@Before public void start() {
		screen = Robolectric.buildActivity(PlayerScreen.class).setup().get();
		message = screen.findViewById(AppResources.id.message);
	}

	private ScreenVerticalBar key(int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// This assumes three children come before the bar, so the bar added by step sits at index
		// 3.
		return (ScreenVerticalBar)((ViewGroup)screen.findViewById(AppResources.id.screen)).getChildAt(3);
	}

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private int icon() {
		// The message icon is identified by the drawable resource it was created from.
		return shadowOf(message.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test public void showsToolbarStatusAndOptionBar() {
		ScreenToolbar toolbar = screen.findViewById(AppResources.id.toolbar);
		assertTrue(toolbar.isShown());
		assertTrue(toolbar.getChildAt(toolbar.getChildCount() - 1) instanceof BatteryClockActionView);
		OptionBar optionBar = screen.findViewById(AppResources.id.optionBar);
		assertTrue(optionBar.getChildAt(0) instanceof PersistentTextView);
		assertFalse(optionBar.bounds.isEmpty());
		android.graphics.Rect bounds = new android.graphics.Rect(optionBar.bounds);
		// A later layout at zero size must leave the bounds the option bar recorded unchanged.
		optionBar.layout(0, 0, 0, 0);
		assertEquals(bounds, optionBar.bounds);
	}

	@Test public void statusViewTintsChargingIconWithLabelColour() {
		BatteryClockActionView view = new BatteryClockActionView(screen);
		// The charging icon must carry a SRC_ATOP filter in the label's default colour.
		assertEquals(new PorterDuffColorFilter(view.statusText.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_ATOP),
			view.chargingIcon.getColorFilter());
	}

	@Test public void toolbarAndBarsWearTheTheme() {
		PlayerTheme theme = PlayerTheme.getCurrent();
		ScreenToolbar toolbar = screen.findViewById(AppResources.id.toolbar);
		BatteryClockActionView status = (BatteryClockActionView)toolbar.getChildAt(toolbar.getChildCount() - 1);
		assertEquals(theme.textColor, status.statusText.getCurrentTextColor());
		assertEquals(theme.getColorFilter(), status.chargingIcon.getDrawable().getColorFilter());
		TextView later = new TextView(screen);
		toolbar.addView(later);
		// A view added later is themed by posted work, so the clock advances before the check.
		idle(50);
		assertEquals(theme.textColor, later.getCurrentTextColor());
		ImageButton back = null;
		// The last ImageButton in the toolbar is taken as the navigation button.
		for (int i = 0; i < toolbar.getChildCount(); ++i)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				back = (ImageButton)toolbar.getChildAt(i);
		assertEquals(theme.getColorFilter(), back.getDrawable().getColorFilter());
		assertEquals(theme.backgroundColor, back.getBackgroundTintList().getDefaultColor());
		// The first volume key adds the sound bar, whose GradientDrawable background must have the
		// theme's background colour.
		GradientDrawable background = (GradientDrawable)key(KeyEvent.KEYCODE_VOLUME_UP).getBackground();
		assertEquals(theme.backgroundColor, background.getColor().getDefaultColor());
	}

	@Test public void volumeKeysStepTheVolumeThenTheBoost() {
		int volume = 7;
		L.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		SoundBar bar = (SoundBar)key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The stream must rise by exactly one after one step. That matches the steps only when
		// volumeScale is 1.
		assertEquals(volume + 1, L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The message is a space followed by the level.
		assertEquals(" " + (volume + 1), message.getText().toString());
		assertEquals(AppResources.drawable.supreme_volume, icon());
		// Pressing continues until two steps past the top. The stream stops at its maximum and the
		// extra steps go to the boost. With scale 1 and 15 levels, that gives stream 15, boost 2
		// and message " 17".
		for (int i = volume + 1; i < L.maxVolumeLevel + 2; ++i)
			key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(L.maxVolumeLevel * L.volumeScale, L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(2 * L.volumeScale, PlayerSettings.volumeBoost);
		assertEquals(2 * L.volumeScale, App.prefs.getInt("volumeBoost", 0));
		assertEquals(" " + (L.maxVolumeLevel + 2), message.getText().toString());

		// With the second bar hidden, up at the top must add no boost, and the message shows the
		// stream level alone.
		bar.setSecondBarShown(false);
		bar.hide();
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2 * L.volumeScale, PlayerSettings.volumeBoost);
		assertEquals(View.GONE, bar.findViewById(AppResources.id.bar2).getVisibility());
		assertEquals(" " + L.maxVolumeLevel, message.getText().toString());
		bar.setSecondBarShown(true);
		assertEquals(View.VISIBLE, bar.findViewById(AppResources.id.bar2).getVisibility());

		// 2 * maxVolumeLevel presses down are enough to empty both the boost and the stream.
		for (int i = 0; i < 2 * L.maxVolumeLevel; ++i)
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, bar.getCurrent());
		assertEquals(0, PlayerSettings.volumeBoost);
		// At zero the text is empty and the icon switches to mute.
		assertEquals("", message.getText().toString());
		assertEquals(AppResources.drawable.supreme_volume_mute, icon());
	}

	@Test public void softwareVolumeIsKeptInPreferences() {
		// In software mode the bar steps softwareVolume by volumeScale units and saves it, and the
		// stream must not move.
		PlayerSettings.useSystemVolume = false;
		// The volume starts at 3 steps. One press down leaves 2 steps, stored as 2 * volumeScale
		// units and shown as " 2".
		PlayerSettings.softwareVolume = 3 * L.volumeScale;
		int volume = L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(2 * L.volumeScale, PlayerSettings.softwareVolume);
		assertEquals(2 * L.volumeScale, App.prefs.getInt("softwareVolume", -1));
		assertEquals(volume, L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(" 2", message.getText().toString());
	}

	@Test public void brightnessKeysFollowTheCurveAndKeepTheLevel() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_BRIGHTNESS_DOWN);
		int level = bar.getCurrent();
		// Whatever level the key leaves, the window gets that level's value on the curve.
		assertEquals(BrightnessBar.getLevel(bar.getMax(), level), screen.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(" " + level, message.getText().toString());
		assertEquals(AppResources.drawable.supreme_brightness, icon());
		key(KeyEvent.KEYCODE_BRIGHTNESS_DOWN);
		// Hiding and showing again must keep the level that was set.
		bar.hide();
		bar.show();
		assertEquals(level - 1, bar.getCurrent());
		assertEquals(BrightnessBar.getLevel(bar.getMax(), level - 1), screen.getWindow().getAttributes().screenBrightness, 1e-6);
		// Every level from 0 to max must survive a hide and show unchanged.
		for (level = 0; level <= bar.getMax(); ++level) {
			bar.setValue(level);
			bar.hide();
			bar.show();
			assertEquals(level, bar.getCurrent());
		}
	}

	@Test public void levelsRiseOnTheCurveFromTheMinimum() {
		int max = BrightnessBar.getMaxBrightness();
		double min = com.torvonex.app.Apps.getMinBrightness();
		// Level 0 gives the system minimum and max gives 1. In between, the value is min + (1 -
		// min) * (level / max)^1.8. For example, min 0 and max 15 put level 5 at (1/3)^1.8 ≈
		// 0.138.
		assertEquals(min, BrightnessBar.getLevel(max, 0), 1e-6);
		assertEquals(min + (1 - min) * Math.pow(5.0 / max, 1.8), BrightnessBar.getLevel(max, 5), 1e-6);
		assertEquals(1.0, BrightnessBar.getLevel(max, max), 1e-9);
		// findLevelIndex must map below the minimum to 0, a hair above level 4 to 4, and 1 to max.
		assertEquals(0, BrightnessBar.findLevelIndex(max, min / 2));
		assertEquals(4, BrightnessBar.findLevelIndex(max, BrightnessBar.getLevel(max, 4) + 1e-4));
		assertEquals(max, BrightnessBar.findLevelIndex(max, 1.0));
	}

	@Test public void shownBarHidesLeavesAndClearsItsMessage() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_VOLUME_UP);
		idle(900);
		// The second press restarts the wait. At 900 ms after it the bar still shows. By 1100 ms
		// it is hidden and its message cleared, and within a further second it has left the
		// layout.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		idle(900);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertNotNull(screen.getMessage());
		idle(200);
		assertNotEquals(View.VISIBLE, bar.getVisibility());
		assertNull(screen.getMessage());
		idle(1000);
		assertNull(bar.getParent());
	}

	@Test public void anotherMessageIsNotCleared() {
		key(KeyEvent.KEYCODE_BRIGHTNESS_UP);
		// The bar clears only its own message, so a message set afterwards survives the timeout.
		screen.setMessage("Paused");
		idle(2000);
		assertEquals("Paused", screen.getMessage());
	}

	@Test public void dragHoldsTheBarOpenAndStepsTheBrightness() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_BRIGHTNESS_DOWN);
		View seekBar = bar.findViewById(AppResources.id.bar);
		idle(50);
		long now = SystemClock.uptimeMillis();
		// A touch at y 0, the top, must set the max level and full brightness.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(bar.getMax(), bar.getCurrent());
		assertEquals(1.0, screen.getWindow().getAttributes().screenBrightness, 1e-6);
		// While the finger is down, the bar must not time out even after 3 seconds.
		idle(3000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Moving to the bottom edge must set level 0 and the minimum brightness.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, seekBar.getHeight(), 0));
		assertEquals(0, bar.getCurrent());
		assertEquals(com.torvonex.app.Apps.getMinBrightness(), screen.getWindow().getAttributes().screenBrightness, 1e-6);
		// Release must clear the message at once, after which the bar hides within 1.1 seconds.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, seekBar.getHeight(), 0));
		assertNull(screen.getMessage());
		idle(1100);
		assertNotEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test public void valueIsSplitAcrossTheTwoBars() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_VOLUME_UP);
		// Each seek bar holds half of getMax. Half plus 5 fills the first bar and puts 5 in the
		// second.
		int max = bar.getMax() / 2;
		bar.setValue(max + 5);
		assertEquals(max + 5, bar.getCurrent());
		assertEquals(max, ((android.widget.SeekBar)bar.findViewById(AppResources.id.bar)).getProgress());
		// Values are clamped to the full range: -3 gives 0, and 3 * half gives 2 * half.
		bar.setValue(-3);
		assertEquals(0, bar.getCurrent());
		bar.setValue(3 * max);
		assertEquals(2 * max, bar.getCurrent());
	}
}
