/*
 * Plain bold text view built in code from a title string, with no XML attributes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Heading of a group of permission rows on the permission management screen.
 */
public class PermissionTitleView extends AppCompatTextView {

    public PermissionTitleView(Context context, String title) {
        super(context);
        // 16 dp in pixels; the bottom gets half so the heading sits closer to its rows.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding / 2);
        // Sp units, so the size follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.DEFAULT_BOLD);
        setText(title);
    }
}
