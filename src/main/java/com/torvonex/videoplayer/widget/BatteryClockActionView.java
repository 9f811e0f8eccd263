/*
 * Inflates a status layout into this frame and keeps its text view and charging icon in public
 * fields, tinting the icon with the text's default color so the two match.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppResources;

public class BatteryClockActionView extends FrameLayout {

    public TextView statusText;
    public ImageView chargingIcon;

    public BatteryClockActionView(Context context) {
        this(context, null);
    }

    public BatteryClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.layout.screen_status_action_view, this);

        statusText = findViewById(AppResources.id.statusText);
        chargingIcon = findViewById(AppResources.id.batteryCharging);
        // SRC_ATOP keeps the icon's shape but paints its opaque pixels in the text color, read
        // after inflation so it follows the layout's styling.
        chargingIcon.setColorFilter(statusText.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
