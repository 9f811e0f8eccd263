/*
 * Computes once, in init, the audio service and the device's volume and brightness step counts.
 */
package com.torvonex.videoplayer;

import android.content.Context;
import android.media.AudioManager;

/** Values the app sets when it starts. */
public final class L {

	public static AudioManager audioManager;

	/** Stream volume units per step of the sound bar. */
	public static int volumeScale;

	/** Steps of the sound bar: at most 15, covering the music stream's maximum. */
	public static int maxVolumeLevel;

	public static int maxBrightnessLevel;

	static void init(Context context) {
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// This is the ceiling of max / 15. A maximum of 25 gives scale 2, then ceil(25 / 2) = 13
		// steps. A maximum of 15 gives scale 1 and 15 steps.
		volumeScale = (max + 14) / 15;
		maxVolumeLevel = (max + volumeScale - 1) / volumeScale;
		maxBrightnessLevel = 15;
	}
}
