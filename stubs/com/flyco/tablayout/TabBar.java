package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Shared part of the Flyco tab layout replacements: a row of equal-width text tabs, one of them
 * current, drawn in the selected or unselected text colour (the layout's tl_textSelectColor and
 * tl_textUnselectColor, as in the library). A tap selects a tab and tells the listener.
 */
public abstract class TabBar extends LinearLayout {
    private int currentTab;
    private int textSelectColor = Color.WHITE;
    /**
     * Unselected text defaults to grey here; the library defaults to a translucent white.
     */
    private int textUnselectColor = Color.GRAY;
    private OnTabSelectListener listener;

    TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            readTextColors(context, attrs);
        }
    }

    /** Takes the text colours the layout gives; an attribute not given keeps its default. */
    private void readTextColors(Context context, AttributeSet attrs) {
        // Only the two text colours are read; the library's other tl_ attributes, such as text
        // size, indicator and divider, are ignored here.
        int select = context.getResources().getIdentifier("tl_textSelectColor", "attr", context.getPackageName());
        int unselect = context.getResources().getIdentifier("tl_textUnselectColor", "attr", context.getPackageName());
        if (select == 0 || unselect == 0) {
            return;
        }
        // obtainStyledAttributes wants the attribute ids in ascending order.
        int[] ids = select < unselect ? new int[]{select, unselect} : new int[]{unselect, select};
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        textSelectColor = a.getColor(ids[0] == select ? 0 : 1, textSelectColor);
        textUnselectColor = a.getColor(ids[0] == unselect ? 0 : 1, textUnselectColor);
        a.recycle();
    }

    /** Replaces the tabs with one text tab per title; the current tab index is kept. */
    void buildTabs(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.max(0, Math.min(currentTab, titles.length - 1));
        updateTabs();
    }

    void onTabClick(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    /** Redraws every tab for the current selection. */
    void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tab.setSelected(i == currentTab);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
