/*
 * Draws a list of strings as a vertical wheel around the current position and tracks a drag as a
 * pixel offset. During a move, onTouchEvent adds to the offset and redraws. On release it converts
 * the offset to whole item steps and moves the position through setCurrentPosition, which clamps
 * it and resets the offset, then notifies the listener. Setting a new list clamps the current
 * position to it again.
 */
package com.cylerix.android.battery.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: dragging scrolls it, releasing snaps to the nearest item, which
 * becomes the selected one and is reported to the listener.
 */
public class WheelPicker extends View {

    /** Told the selected item and its position when the wheel comes to rest. */
    public interface OnWheelChangeListener {
        void onWheelSelected(Object item, int position);
    }

    /**
     * The height is split into this many rows, so the selected item sits in the middle with two on
     * each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int currentPosition;
    private float scrollOffset;
    private float lastY;
    private OnWheelChangeListener onWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        // Clamps the position to the new list, e.g. position 7 becomes 2 when the new list has
        // three items.
        setCurrentPosition(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Positions outside the list are clamped to it. */
    public void setCurrentPosition(int position) {
        // On an empty list min gives -1 and max lifts it to 0, so the position is 0 even with no
        // item.
        currentPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public OnWheelChangeListener getOnWheelChangeListener() {
        return onWheelChangeListener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    private float itemHeight() {
        // The floor of 1 px keeps the row height positive before layout, while getHeight() is
        // still 0.
        return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < dataList.size(); i++) {
            // Item i lies (i - current) rows from the centre plus the drag offset; with 100 px
            // rows and a 40 px drag down, the item above the current one is at centre - 60.
            float y = centerY + (i - currentPosition) * itemHeight + scrollOffset;
            // Items more than a row outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == currentPosition ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent + ascent centres the text vertically on y, since ascent
            // is negative.
            canvas.drawText(dataList.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view does not take the gesture.
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag down (positive offset) moves to earlier items: 130 px with 50 px rows
                // rounds to 3 steps, so position 5 becomes 2.
                int steps = Math.round(scrollOffset / itemHeight());
                setCurrentPosition(currentPosition - steps);
                if (onWheelChangeListener != null) {
                    // The listener is called even when the position did not change, e.g. after a
                    // plain tap.
                    onWheelChangeListener.onWheelSelected(dataList.get(currentPosition), currentPosition);
                }
                // Calling performClick on release lets accessibility services treat the gesture as
                // a click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
