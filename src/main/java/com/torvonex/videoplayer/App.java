/*
 * Publishes the application, a main-thread Handler and the private "player" preferences as
 * statics. It then sets up L and seeds PlayerSettings from the system brightness and the saved
 * volume preferences.
 */
package com.torvonex.videoplayer;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import unnamed.PlayerSettings;

public final class App extends Application {

	public static App context;

	/** The main thread's handler. */
	public static Handler handler;

	public static SharedPreferences prefs;

	@Override public void onCreate() {
		super.onCreate();
		context = this;
		handler = new Handler(getMainLooper());
		prefs = getSharedPreferences("player", MODE_PRIVATE);
		// This must run before the volume defaults below, which read L's step count and scale.
		L.init(this);
		// Until the brightness bar applies a value, the screen has the system's brightness.
		PlayerSettings.brightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		PlayerSettings.brightnessChanged = true;
		PlayerSettings.useSystemVolume = prefs.getBoolean("useSystemVolume", true);
		// The default is the bar's full range in stream units. For example, 13 steps of 2 units
		// give 26.
		PlayerSettings.softwareVolume = prefs.getInt("softwareVolume", L.maxVolumeLevel * L.volumeScale);
		PlayerSettings.volumeBoost = prefs.getInt("volumeBoost", 0);
	}
}
