package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torvonex.app.Apps;
import com.torvonex.videoplayer.L;

import unnamed.AppResources;
import unnamed.PlayerSettings;

public final class BrightnessBar extends ScreenVerticalBar {
	
	public BrightnessBar(Context context) {
		super(context);
	}
	
	public BrightnessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override protected final void onFinishInflate() {
		super.onFinishInflate();
		seekBar.setMax(getMaxBrightness());
	}
	
	public static int getMaxBrightness() {
		// The bar never has fewer than 15 steps: a maxBrightnessLevel of 10 still gives 15.
		return L.maxBrightnessLevel >= 15 ? L.maxBrightnessLevel : 15;
	}
	
	@Override public final void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// Each time the bar is shown, it re-syncs to the stored brightness and applies it
			// through onValueChanged, with 0 for the second bar it does not have.
			int level = findLevelIndex(seekBar.getMax(), PlayerSettings.getBrightness());
			seekBar.setProgress(level);
			onValueChanged(level, 0);
		}
		super.setVisibility(visibility);
	}
	
	public static double minBrightness = -1;
	private static double sqrtMinBrightness;
	private static final double[] brightnessCurve = {
		0.0, 0.07582662371999739, 0.10701134881332847, 0.1435541752799933,
		0.1854551031199918, 0.232714132333324, 0.2853312629199899, 0.34330649487998954,
		0.40663982821332284, 0.47533126291998984, 0.5493807989999906, 0.628788436453325,
		0.7135541752799933, 0.8036780154799952, 0.8991599570533307, 1.0
	};
	private static double[] levels;
	
	private static void loadMinBrightness() {
		// This runs only while minBrightness still holds -1. After that it keeps
		// Apps.getMinBrightness(), which becomes the bottom entry of the level table.
		if (minBrightness < 0)
			sqrtMinBrightness = Math.sqrt(minBrightness = Apps.getMinBrightness());
	}

	// Levels follow a power curve (exponent 1.8) from the base brightness up to 1.0.
	private static void buildLevels(int maxLevel) {
		// The table is built once for the first maxLevel and then reused for any maxLevel.
		// Example: maxLevel 15 and base 0.1 give step 0.9 / 15^1.8 ≈ 0.00688, so levels[1] ≈ 0.107
		// and levels[15] = 1.0.
		if (levels == null) {
			double offset = minBrightness;
			double step = (1.0 - offset) / Math.pow(maxLevel, 1.8);
			double[] levels = new double[maxLevel + 1];
			for (int i = 0; i <= maxLevel; i++)
				levels[i] = offset + step * Math.pow(i, 1.8);
			BrightnessBar.levels = levels;
		}
	}
	
	public static double getLevel(int maxLevel, int level) {
		loadMinBrightness();
		buildLevels(maxLevel);
		return levels[level];
	}
	
	public static int findLevelIndex(int maxLevel, double brightnessValue) {
		loadMinBrightness();
		buildLevels(maxLevel);
		// Returns the index of the level nearest to brightnessValue, so a level's own value, even
		// rounded to float, gives that level back; 0 below the first level, the top index above the last.
		for (int i = 0; i < levels.length - 1; ++i) {
			double lower = levels[i];
			double upper = levels[i + 1];
			if (brightnessValue < lower)
				return i;
			if (brightnessValue < upper)
				return brightnessValue - lower < upper - brightnessValue ? i : i + 1;
		}
		return levels.length - 1;
	}
	
	private Drawable icon;
	
	@Override protected final void onValueChanged(int value, int progress2) {
		float brightnessValue = (float)getLevel(seekBar.getMax(), value);
		// brightnessChanged forces the value to be applied to the screen again even when it equals
		// the last value set.
		if (PlayerSettings.brightnessChanged || brightnessValue != PlayerSettings.brightnessValue) {
			PlayerSettings.brightnessChanged = false;
			PlayerSettings.brightnessValue = brightnessValue;
			screen.setBrightness(brightnessValue);
		}
		
		if (icon == null)
			icon = getContext().getResources().getDrawable(AppResources.drawable.supreme_brightness);
		showMessage(" " + Integer.toString(value), icon);
	}
}
