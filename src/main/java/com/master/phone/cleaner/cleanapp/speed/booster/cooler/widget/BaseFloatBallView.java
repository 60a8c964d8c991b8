/*
 * Lets a floating window view be dragged, clamped to the screen bounds, and treats a release
 * within 5 pixels of the press as a click. Each move or up event adds the raw-coordinate change
 * since the last event to the window layout params and pushes them through the base class's window
 * manager. On attach it positions the view by display rotation: it saves the current spot for one
 * orientation, then restores or defaults the position for the other.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.igg.common.DisplayUtil;
import com.pelrivik.android.base.BaseFloatView;
import com.pelrivik.android.base.utils.Utils;

/**
 * 处理悬浮球移动功能
 */
public abstract class BaseFloatBallView extends BaseFloatView {

    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    private float deltaX;
    private float deltaY;

    private int screenWidth;
    private int screenHeight;

    // position saved while in portrait
    private int dockedX = -1;
    /**
     * -1 means no position is saved yet; the default applies only when both coordinates are -1.
     */
    private int dockedY = -1;
    // position saved while in landscape
    private int freeX = -1;
    private int freeY = -1;
    // whether the screen is in portrait
    private boolean isDocked = true;


    public BaseFloatBallView(Context service) {
        super(service);
        // Screen size is cached for clamping and refreshed in onConfigurationChanged.
        this.screenWidth = DisplayUtil.getScreenWidth();
        this.screenHeight = DisplayUtil.getScreenHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The last point and the down point both start at the press. The down point stays
                // fixed for the click test.
                lastRawX = downRawX = event.getRawX();
                lastRawY = downRawY = event.getRawY();
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            // UP also moves the window, so the last motion is applied before the click test.
            case MotionEvent.ACTION_UP:
                deltaX = event.getRawX() - lastRawX;
                deltaY = event.getRawY() - lastRawY;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moveWindow();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a press at 100,200 released at 103,198 differs by 3 and 2, both
                    // under 5, so it counts as a click, though the window still moved by those
                    // pixels.
                    if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                        if (isEnabled()) {
                            performClick();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void moveWindow() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        // The cast truncates each delta toward zero, so sub-pixel motion is dropped per event
        // rather than accumulated; for example, 0.7 moves nothing.
        params.x += (int) deltaX;
        params.y += (int) deltaY;
        if (params.x < 0) {
            params.x = 0;
        } else {
            // Example: on a 1080-wide screen a 150-wide view is capped at x 930, so it stays fully
            // on screen.
            params.x = Math.min(screenWidth - params.width, params.x);
        }
        if (params.y < 0) {
            params.y = 0;
        } else {
            params.y = Math.min(screenHeight - params.height, params.y);
        }
        try {
            // updateViewLayout throws if the view is not attached; the error is printed and this
            // move is lost.
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();
    }

    /**
     * Rotation is checked only on attach. onConfigurationChanged refreshes the screen size but
     * does not reposition the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            adjustForRotation(display.getRotation());
        }
    }

    /**
     * update position according to screen rotation
     */
    void adjustForRotation(int displayRotation) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        // Each branch stores the current spot as the other orientation's position, then restores
        // this orientation's saved spot or sets a default.
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                isDocked = true;
                freeX = params.x;
                freeY = params.y;
                if (dockedX == -1 && dockedY == -1) {
                    // The default sits 40dp in from the right edge and 40dp below center. Example:
                    // with a 1080 by 1920 screen and padding 120, x is 960 and y is 1080.
                    int padding = DisplayUtil.dpToPx(40f);
                    params.x = screenWidth - padding;
                    dockedY = screenHeight / 2 + padding;
                    dockedX = params.x;
                    params.y = dockedY;
                } else {
                    params.x = dockedX;
                    params.y = dockedY;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
            default:
                isDocked = false;
                dockedX = params.x;
                dockedY = params.y;
                if (freeX == -1 && freeY == -1) {
                    int padding = DisplayUtil.dpToPx(40f);
                    params.x = screenWidth - padding;
                    freeY = screenHeight / 2 + padding;
                    freeX = params.x;
                    params.y = freeY;
                } else {
                    params.x = freeX;
                    params.y = freeY;
                }
                break;
        }
        // Called from onAttachedToWindow, so the view is attached when its layout is updated here.
        windowManager.updateViewLayout(this, params);
    }
}
