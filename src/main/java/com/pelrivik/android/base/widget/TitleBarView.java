/*
 * Builds the bar in code as a horizontal row: a square back button, the title, a sub title that
 * takes the spare width, and a frame holding the right button. Both buttons report to one listener
 * field, so whichever of setOnTitleBarClickListener or setPageRightBtn ran last receives back and
 * right clicks alike. Text colour starts black and is recomputed whenever
 * setBackgroundColorResource sets a colour.
 */
package com.pelrivik.android.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * The screens' title bar: a back button, the page title and sub title, and a right button
 * area. Layouts may hold one; a screen without one gets one at its top from the base, and a
 * fragment without one keeps a detached instance.
 */
public class TitleBarView extends LinearLayout {

    /** Clicks on the bar's buttons. */
    public interface OnTitleBarClickListener {
        void onPageLeftBackClick();

        void onPageRightBtnClick();
    }

    private final ImageView backView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final FrameLayout rightParent;
    private final TextView rightBtn;
    /**
     * Null until set; clicks with no listener are ignored.
     */
    private OnTitleBarClickListener listener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding inside the 48 dp back button leaves a 24 dp icon area.
        int pad = dp(12);
        backView = new ImageView(context);
        backView.setPadding(pad, pad, pad, pad);
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPageLeftBackClick();
            }
        });
        addView(backView, new LayoutParams(dp(48), dp(48)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 makes the sub title fill the remaining width, which pushes the
        // right frame to the end of the row.
        addView(subTitleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rightParent = new FrameLayout(context);
        rightBtn = new TextView(context);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setPadding(pad, 0, pad, 0);
        // Hidden and taking no space until setPageRightBtn shows it.
        rightBtn.setVisibility(GONE);
        rightBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPageRightBtnClick();
            }
        });
        rightParent.addView(rightBtn, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is as tall as the back button, and the button matches its height, so the text
        // sits centred in a 48 dp touch area.
        addView(rightParent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        // A bar without a colour shows the light screen behind it.
        setTextColor(Color.BLACK);
    }

    private void setTextColor(int color) {
        titleView.setTextColor(color);
        subTitleView.setTextColor(color);
        rightBtn.setTextColor(color);
    }

    private int dp(int value) {
        // The cast truncates, e.g. 12 dp at density 2.75 gives 33 px and 48 dp gives 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setPageTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubPageTitle(CharSequence title) {
        subTitleView.setText(title);
    }

    public void setSubPageTitle(int resId) {
        subTitleView.setText(resId);
    }

    public CharSequence getSubPageTitle() {
        return subTitleView.getText();
    }

    /**
     * Sets the bar's background colour (a colour value, not a resource id). The texts turn white
     * or black, whichever reads better on it (at least 4.5:1 on any opaque colour); a see-through
     * bar keeps black for the light screen behind it.
     */
    public void setBackgroundColorResource(int color) {
        setBackgroundColor(color);
        // Contrast is judged on the colour made fully opaque; e.g. black gives white text (21:1
        // against 1:1), and pure yellow gives black (about 19.6:1 against 1.07:1).
        int opaque = ColorUtils.setAlphaComponent(color, 255);
        setTextColor(Color.alpha(color) > 0 && ColorUtils.calculateContrast(Color.WHITE, opaque)
                > ColorUtils.calculateContrast(Color.BLACK, opaque) ? Color.WHITE : Color.BLACK);
    }

    public void setPageLeftBackDrawable(Context context, int drawableRes) {
        backView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }

    /**
     * Shows the right button with an icon and/or a text (-1 leaves either out); its clicks go to
     * the listener's {@link OnTitleBarClickListener#onPageRightBtnClick()}.
     */
    public void setPageRightBtn(OnTitleBarClickListener listener, int drawableRes, int textRes) {
        // Replaces any listener set earlier, so back clicks go to this one too.
        this.listener = listener;
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawableRes == -1 ? null : ContextCompat.getDrawable(getContext(), drawableRes), null);
        if (textRes == -1) {
            rightBtn.setText(null);
        } else {
            rightBtn.setText(textRes);
        }
        rightBtn.setVisibility(VISIBLE);
    }

    public View getRightBtn() {
        return rightBtn;
    }

    public ViewGroup getRightParentView() {
        // Callers may add their own views to this frame, where they stack over the right button.
        return rightParent;
    }

    public void setPageRightInVisible() {
        // INVISIBLE keeps the button's space in the row, unlike the GONE it starts with.
        rightBtn.setVisibility(INVISIBLE);
    }

    public void setGone() {
        setVisibility(GONE);
    }

    /** The first title bar in the view tree, or null. */
    public static TitleBarView find(View root) {
        // Searches depth-first, parent before children, in child order; the first match ends the
        // search, so a nested bar earlier in the tree wins over a later one.
        if (root instanceof TitleBarView) {
            return (TitleBarView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBarView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
