/*
 * Each instance owns one overlay window. The constructor builds the layout parameters and the view
 * tree, and subclasses adjust windowParams in their own constructors. show adds the window and
 * dismiss removes it, while the showing flag makes repeated calls harmless. onCreate and onDestroy
 * fire only on a real change.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelrivik.android.base.utils.L;

/**
 * A view shown over other apps in its own window: it inflates {@link #getLayoutResourceId()},
 * then {@link #initViews()}; {@link #show()} adds it to the window manager with
 * {@link #windowParams} and calls {@link #onCreate()}, {@link #dismiss()} removes it and calls
 * {@link #onDestroy()}. The back key calls {@link #onClose()}.
 */
public abstract class BaseFloatView extends FrameLayout {

    protected final WindowManager windowManager;
    protected final WindowManager.LayoutParams windowParams;
    private boolean showing;

    public BaseFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From Android 8.0, apps must use TYPE_APPLICATION_OVERLAY for such windows. Either type
        // needs the draw-over-apps permission; without it addView throws and show returns false.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, 0, PixelFormat.TRANSLUCENT);
        // Runs inside the base constructor, before a subclass's fields are set, so
        // getLayoutResourceId and initViews must not rely on them.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        initViews();
    }

    protected abstract int getLayoutResourceId();

    protected void initViews() {
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    /** Called when the view leaves its window. */
    protected void onDetach() {
    }

    /** The back key was pressed; closes the view. */
    protected void onClose() {
        dismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the view to the window manager; false when the overlay is not allowed. */
    public boolean show() {
        // A second show returns true without adding the view again, since the window manager
        // rejects the same view twice.
        if (showing) {
            return true;
        }
        try {
            windowManager.addView(this, windowParams);
            showing = true;
            onCreate();
            return true;
        } catch (RuntimeException e) {
            L.error("BaseFloatView show", e.getMessage());
            return false;
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Cleared before removal so that a nested or repeated dismiss returns early; onDestroy
        // still runs when removeView fails.
        showing = false;
        try {
            windowManager.removeView(this);
        } catch (RuntimeException e) {
            L.error("BaseFloatView dismiss", e.getMessage());
        }
        onDestroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting on ACTION_UP only means one press closes the view once; keys arrive only while
        // the window is focusable.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onClose();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
