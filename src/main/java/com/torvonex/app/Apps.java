/*
 * Looks up the platform's minimum brightness resource and turns it into a fraction from 0 to 1.
 */
package com.torvonex.app;

import android.content.res.Resources;

public final class Apps {

	/** The device's lowest screen brightness, as a fraction of full, from the system's own setting. */
	public static float getMinBrightness() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
		// An id of 0 means no such resource, which gives 0.
		return id != 0 ? res.getInteger(id) / 255f : 0;
	}
}
