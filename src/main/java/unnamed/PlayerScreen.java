/*
 * An Activity that hosts the player toolbar, a message line, a brightness bar and a sound bar, and
 * serves as the bars' ScreenController. Volume and brightness keys are consumed here. The matching
 * bar is put back in the layout if it left, shown, and stepped by one. The bars then call back to
 * set the window's brightness and the shared message, and the volume callbacks store
 * PlayerSettings values in App.prefs.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvonex.videoplayer.App;
import com.torvonex.videoplayer.widget.BrightnessBar;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import com.torvonex.videoplayer.widget.SoundBar;

/** The player's screen: its toolbar, message area and option bar, and the bars that keys show. */
public final class PlayerScreen extends Activity implements ScreenController {

	private ViewGroup layout;
	private TextView messageView;
	private CharSequence message;
	private BrightnessBar brightnessBar;
	private SoundBar soundBar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.player_screen);
		layout = findViewById(AppResources.id.screen);
		messageView = findViewById(AppResources.id.message);
		ScreenToolbar toolbar = findViewById(AppResources.id.toolbar);
		toolbar.setNavigationOnClickListener(v -> finish());
		// The bars are inflated with attachToRoot false. They take layout params from the screen
		// view but stay out of it until a key adds them.
		brightnessBar = (BrightnessBar)getLayoutInflater().inflate(AppResources.layout.brightness_bar, layout, false);
		soundBar = (SoundBar)getLayoutInflater().inflate(AppResources.layout.sound_bar, layout, false);
		brightnessBar.setScreen(this);
		soundBar.setScreen(this);

		// ~0 sets every flag bit, so every part of the theme applies.
		PlayerTheme theme = PlayerTheme.getCurrent();
		toolbar.applyTheme(theme, ~0);
		brightnessBar.applyTheme(theme, ~0);
		soundBar.applyTheme(theme, ~0);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			step(soundBar, keyCode == KeyEvent.KEYCODE_VOLUME_UP);
			// Returning true consumes the key, so the system does not change the stream volume
			// itself.
			return true;
		case KeyEvent.KEYCODE_BRIGHTNESS_UP:
		case KeyEvent.KEYCODE_BRIGHTNESS_DOWN:
			step(brightnessBar, keyCode == KeyEvent.KEYCODE_BRIGHTNESS_UP);
			return true;
		}
		// Any other key keeps the default handling, Back for example.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Up steps the bar by +1 and down by -1. A bar already in the layout is not added twice.
	 */
	private void step(ScreenVerticalBar bar, boolean up) {
		// A hidden bar has removed itself from the layout.
		if (bar.getParent() == null)
			layout.addView(bar);
		bar.show();
		bar.adjustValue(up ? 1 : -1);
	}

	@Override public void setBrightness(float brightness) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Window brightness from 0 to 1 overrides the system's only while this window is shown.
		params.screenBrightness = brightness;
		getWindow().setAttributes(params);
	}

	@Override public void showMessage(CharSequence message, Drawable icon) {
		setMessage(message);
		messageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	@Override public CharSequence getMessage() {
		return message;
	}

	@Override public void setMessage(CharSequence message) {
		// The message is kept as given, so getMessage returns the same object and a bar can tell
		// its own message from one set later.
		this.message = message;
		messageView.setText(message);
		// A null message also removes the icon. A non-null message set here keeps whatever icon
		// was last shown.
		if (message == null)
			messageView.setCompoundDrawables(null, null, null, null);
	}

	/** Whether the system's volume panel shows too, an option of the app's preferences. */
	public boolean isVolumeUiEnabled() {
		return App.prefs.getBoolean("systemVolumeUi", false);
	}

	/** No panel while another window, such as a dialog, has the focus. */
	public boolean isVolumeUiSuppressed() {
		return !hasWindowFocus();
	}

	public void onVolumeChanged() {
		// apply writes in the background. App.onCreate reads this key back as softwareVolume at
		// the next start.
		App.prefs.edit().putInt("softwareVolume", PlayerSettings.softwareVolume).apply();
	}

	public void onVolumeBoostChanged() {
		// App.onCreate likewise reads this key back as volumeBoost.
		App.prefs.edit().putInt("volumeBoost", PlayerSettings.volumeBoost).apply();
	}
}
