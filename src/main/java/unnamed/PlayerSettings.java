/*
 * Static state shared by App, which loads it at start, and by the screen and bars, which read and
 * change it.
 */
package unnamed;

import android.media.AudioManager;

import com.torvonex.videoplayer.App;
import com.torvonex.videoplayer.L;

/** The player's settings that the bars read and write; App loads them when it starts. */
public final class PlayerSettings {

	/** Forces the next brightness to be applied even when it equals brightnessValue. */
	public static boolean brightnessChanged;

	/** The brightness the screen has, from 0 to 1. */
	public static float brightnessValue;

	/** Whether the volume is the system's music stream, or softwareVolume. */
	public static boolean useSystemVolume;

	/** In stream volume units, as is volumeBoost. */
	public static int softwareVolume;

	/**
	 * Extra volume above the normal range, which getVolume adds on top.
	 */
	public static int volumeBoost;

	public static float getBrightness() {
		return brightnessValue;
	}

	public static int getVolume() {
		// For example, stream volume 15 with boost 2 gives 17. The stream is only read when
		// useSystemVolume is set, and reading it needs L.init to have run.
		return (useSystemVolume ? L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : softwareVolume) + volumeBoost;
	}

	/** Remembers that the system's volume panel was shown. */
	public static void onSystemVolumeUiShown() {
		App.prefs.edit().putBoolean("systemVolumeUiShown", true).apply();
	}
}
