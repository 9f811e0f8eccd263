package unnamed;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvonex.videoplayer.widget.ScreenVerticalBar;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BarLifeTest {

	private PlayerScreen screen;
	private ViewGroup layout;

	@Before public void start() {
		screen = Robolectric.buildActivity(PlayerScreen.class).setup().get();
		layout = (ViewGroup)screen.findViewById(AppResources.id.screen);
	}

	private ScreenVerticalBar key(int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return (ScreenVerticalBar)layout.getChildAt(3);
	}

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Test public void shownBarHidesLeavesAndClearsItsMessage() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_VOLUME_UP);
		idle(900);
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
		screen.setMessage("Paused");
		idle(2000);
		assertEquals("Paused", screen.getMessage());
	}

	@Test public void dragHoldsTheBarOpenAndStepsTheBrightness() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_BRIGHTNESS_DOWN);
		View seekBar = bar.findViewById(AppResources.id.bar);
		idle(50);
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(bar.getMax(), bar.getCurrent());
		assertEquals(1.0, screen.getWindow().getAttributes().screenBrightness, 1e-6);
		idle(3000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, seekBar.getHeight(), 0));
		assertEquals(0, bar.getCurrent());
		assertEquals(com.torvonex.app.Apps.getMinBrightness(), screen.getWindow().getAttributes().screenBrightness, 1e-6);
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, seekBar.getHeight(), 0));
		assertNull(screen.getMessage());
		idle(1100);
		assertNotEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test public void valueIsSplitAcrossTheTwoBars() {
		ScreenVerticalBar bar = key(KeyEvent.KEYCODE_VOLUME_UP);
		int max = bar.getMax() / 2;
		bar.setValue(max + 5);
		assertEquals(max + 5, bar.getCurrent());
		assertEquals(max, ((android.widget.SeekBar)bar.findViewById(AppResources.id.bar)).getProgress());
		bar.setValue(-3);
		assertEquals(0, bar.getCurrent());
		bar.setValue(3 * max);
		assertEquals(2 * max, bar.getCurrent());
	}
}
