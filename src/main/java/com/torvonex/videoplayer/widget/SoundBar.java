/*
 * Volume overlay in which the first bar sets the volume level and the optional second bar sets a
 * boost, both in units of L.volumeScale. Becoming visible loads the bars from
 * PlayerSettings.getVolume(); each change then goes through onValueChanged. That method writes to
 * the system music stream or the software volume, stores the boost, tells the PlayerScreen, and
 * shows the level with a volume or mute icon. setScreen must have been given a PlayerScreen before
 * any value changes, since onValueChanged casts to it.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.torvonex.videoplayer.L;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import unnamed.AppResources;
import unnamed.PlayerScreen;
import unnamed.PlayerSettings;

final public class SoundBar extends ScreenVerticalBar {

	private Drawable volumeIcon;
	private Drawable muteIcon;

	/**
	 * Keeps the second bar while seekBar2 is null, so setSecondBarShown can turn single-bar mode
	 * on and off.
	 */
	private VerticalSeekBar seekBar2Holder;

	public
	SoundBar(Context context) {
		super(context);
	}

	public
	SoundBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
		seekBar2Holder = seekBar2;
		seekBar.setMax(L.maxVolumeLevel);
		seekBar2.setMax(L.maxVolumeLevel);
	}

	/**
	 * Because super is not called, the base show() and the child seek bars get no touch events
	 * through this path.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Discard motion events on this SoundBar so that the background
		// PlayerScreen won't receive it.
		return true;
	}

	@Override
	public final void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			// The stored volume is scaled down and spills over the first bar's max. With
			// volumeScale 1 and max 15, a stored 20 gives 15 on the first bar and 5 on the second.
			int progress = PlayerSettings.getVolume();
			int progress2 = 0;
			progress /= L.volumeScale;
			if (progress > L.maxVolumeLevel) {
				progress2 = progress - L.maxVolumeLevel;
				progress = L.maxVolumeLevel;
			}
			seekBar.setProgress(progress);
			if (seekBar2 != null) seekBar2.setProgress(progress2);
			// The base show() sends VISIBLE through here, so each appearance resyncs settings and
			// shows the current level message.
			onValueChanged(progress, progress2);
		}
		super.setVisibility(visibility);
	}

	public final void setSecondBarShown(boolean shown) {
		if (shown) {
			seekBar2Holder.setVisibility(VISIBLE);
			seekBar2 = seekBar2Holder;
		} else {
			seekBar2Holder.setVisibility(GONE);
			seekBar2 = null;
		}
	}

	@Override
	protected final void onValueChanged(int progress, int progress2) {
		PlayerScreen screen = (PlayerScreen)this.screen;
		// The comparison is in scaled units; when the level has not changed, the audio calls are
		// skipped but the boost and message still update.
		if ((PlayerSettings.useSystemVolume ? L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : PlayerSettings.softwareVolume) / L.volumeScale != progress) {
			if (PlayerSettings.useSystemVolume) {
				int flags = 0;
				if (screen.isVolumeUiEnabled() && !screen.isVolumeUiSuppressed()) {
					PlayerSettings.onSystemVolumeUiShown();
					flags = AudioManager.FLAG_SHOW_UI;
				}
				int volume = progress * L.volumeScale;
				try {
					// On API 23 and up the stream is stepped one unit at a time: from 5 to 3 gives
					// ADJUST_LOWER twice.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int delta = volume - L.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						int direction = AudioManager.ADJUST_RAISE;
						if (delta < 0) {
							direction = AudioManager.ADJUST_LOWER;
							delta = -delta;
						}
						for (int i = 0; i < delta; ++i) {
							L.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
						}
						if (volume == 0) {
							L.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, flags);
						}
					}
					else {
						L.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
					}
				} catch (final Exception ex) {
					Log.e("MX.SoundBar", "", ex);
				}
			} else {
				PlayerSettings.softwareVolume = L.volumeScale * progress;
			}
			screen.onVolumeChanged();
		}
		// The boost is stored only while the second bar is shown. For example, progress2 of 3
		// stores 3 * volumeScale.
		if (seekBar2 != null && PlayerSettings.volumeBoost != L.volumeScale * progress2) {
			PlayerSettings.volumeBoost = L.volumeScale * progress2;
			screen.onVolumeBoostChanged();
		}
		// Icons load once and are cached. With both bars at 15 and 5 the text is " 20"; a zero
		// level shows empty text with the mute icon.
		if (progress > 0) {
			if (volumeIcon == null)
				volumeIcon = getContext().getResources().getDrawable(AppResources.drawable.supreme_volume);
			showMessage(" " + ((seekBar2 != null) ? (progress + progress2) : progress), volumeIcon);
		}
		else {
			if (muteIcon == null)
				muteIcon = getContext().getResources().getDrawable(AppResources.drawable.supreme_volume_mute);
			showMessage("", muteIcon);
		}
	}
}
