/*
 * Gives every screen a fixed creation order, a title bar, lifecycle-bound Rx streams, back-key
 * delegation and permission callbacks. onCreate records CREATE in lifecycleSubject, then calls the
 * hooks in sequence so each can use what earlier ones set: fields bound after setContentView,
 * titleBar found or created before initTitleBar, and the presenter before initView. The other
 * lifecycle methods publish their events to the same subject, which bindToLifecycle reads.
 * Subclasses override only the hooks they need; most are empty here.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.widget.TitleBarView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import butterknife.ButterKnife;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the screens. onCreate runs the set-up template: {@link #beforeInit()},
 * {@link #initLayout()}, the layout of {@link #getLayoutId()}, view binding,
 * {@link #initExtras()}, {@link #initTitleBar()}, {@link #initPresenter()},
 * {@link #initView(Bundle)}, {@link #handleIntent()}, {@link #onPostLayout()}, {@link #initTexts()},
 * {@link #initData()}, {@link #initListeners()}, {@link #subscribeEvents()},
 * {@link #initOther()}; each onResume calls {@link #onResumeData()}. Rx streams composed with
 * {@link #bindToLifecycle()} end with the screen; permission answers arrive in {@link #onPermissionsGranted} and {@link #onFailed}.
 */
public abstract class RxBaseActivity extends AppCompatActivity implements IBaseLifecycleView,
        PermissionListener, RationaleListener, TitleBarView.OnTitleBarClickListener {

    /**
     * A BehaviorSubject keeps the latest event, so bindActivity ends a stream at the event
     * opposite to the current one. A stream bound during onResume stops at onPause, and one bound
     * during onCreate stops at onDestroy.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    /** False once attachBaseContext has wrapped the context. */
    protected boolean contextFlag = true;
    protected TitleBarView titleBar;
    /** View painted behind the status bar, for screens that draw under it; null when none. */
    protected View statusBarView;
    /** The title area as a plain view (the title bar), for colouring it. */
    protected View titleView;
    /** The root of the screen's layout, painted with the page colour behind the title bar. */
    protected View rootView;
    /**
     * Keeps the screen in portrait; translucent screens turn it off, since Android 8.0 refuses a
     * fixed orientation for them.
     */
    protected boolean isOrientationFixed = true;
    protected CommonDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the hooks run, so streams bound during set-up end at onDestroy.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        beforeInit();
        // beforeInit runs first, so a translucent screen can clear isOrientationFixed in time.
        if (isOrientationFixed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initLayout();
        int layoutId = getLayoutId();
        // With 0, the content frame stays empty; initCommonViews then takes the frame itself as
        // rootView and puts no title bar on screen.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Binding needs the layout set above, and it must come before every hook that touches
        // bound fields.
        ButterKnife.bind(this);
        // Must run before initTitleBar, which calls a method on titleBar.
        initCommonViews();
        initExtras();
        initTitleBar();
        initPresenter();
        initView(savedInstanceState);
        handleIntent();
        onPostLayout();
        initTexts();
        initData();
        initListeners();
        subscribeEvents();
        initOther();
    }

    /** The screen's layout; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    protected void beforeInit() {
    }

    /**
     * Finds the views every screen shares: the root of its layout and its title bar. A layout
     * without a title bar gets one at the top of the screen, above the layout (screens that want
     * none hide it), so the title bar exists even where a screen overrides initTitleBar.
     */
    protected void initCommonViews() {
        ViewGroup content = findViewById(android.R.id.content);
        // With a layout set, rootView is the layout's root (the frame's first child). With none,
        // it is the frame itself, or null if the frame is missing.
        rootView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
        titleBar = TitleBarView.find(getWindow().getDecorView());
        if (titleBar == null) {
            titleBar = new TitleBarView(this);
            // The window's column holding the content frame takes the bar just above it.
            if (rootView != content && content.getParent() instanceof LinearLayout) {
                ViewGroup column = (ViewGroup) content.getParent();
                // Inserting at the frame's index places the bar above the frame and pushes the
                // frame down.
                column.addView(titleBar, column.indexOfChild(content));
            }
        }
        titleView = titleBar;
    }

    /** Window set-up before the layout is set. */
    protected void initLayout() {
    }

    protected void initExtras() {
    }

    /** Routes the title bar's clicks here. */
    @CallSuper
    protected void initTitleBar() {
        // titleBar is never null here as long as initCommonViews ran; a subclass replacing that
        // method must still set it.
        titleBar.setOnTitleBarClickListener(this);
    }

    protected void initPresenter() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /** Reads the launch intent into views that initView has made. */
    protected void handleIntent() {
    }

    /** Runs once the views are set up. */
    protected void onPostLayout() {
    }

    protected void initTexts() {
    }

    protected void initListeners() {
    }

    /** RxBus subscriptions, bound to this screen's lifecycle by the subclass. */
    protected void subscribeEvents() {
    }

    protected void initData() {
    }

    /** The last set-up step. */
    protected void initOther() {
    }

    /** Refreshes what the screen shows each time it comes back to the front. */
    protected void onResumeData() {
    }

    /**
     * Empty here, so a left-button click does nothing unless the screen overrides it;
     * RxBaseFragment goes back instead.
     */
    @Override
    public void onPageLeftBackClick() {
    }

    @Override
    public void onPageRightBtnClick() {
    }

    /**
     * Lets the screen's content reach under a transparent status bar; such a screen draws its own
     * top, so the title bar is hidden.
     */
    protected void initWindow() {
        // Hidden first because the content now starts at the top of the screen; the content must
        // leave room for the status bar itself.
        titleBar.setGone();
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Hook for set-up a family of screens shares once the screen's own views exist. */
    protected void initBaseView() {
    }

    /** Hook run when the screen comes back from the stopped state. */
    protected void onRestartRefresh() {
    }

    /** Gets the first say on the back key when set; null for none. */
    protected BackHandler backHandler;

    /** Handles the back key for a screen; true when it did. */
    public interface BackHandler {
        /**
         * Returning false lets the default back action run.
         */
        boolean handleBackPressed();
    }

    /** Colours the status bar like the title bar, when the title bar has a plain colour. */
    protected void initStatusBar() {
        // Only a ColorDrawable has a single colour to copy; gradients, images or a missing bar
        // leave the status bar as it was.
        Drawable background = titleBar == null ? null : titleBar.getBackground();
        if (background instanceof ColorDrawable) {
            getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }

    protected void setStatusBarColorRes(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public RationaleListener createRationaleListener() {
        return this;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Final, so every subclass binds to the same subject that these lifecycle methods feed.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start events are published after super and end events before it, so streams see the
        // screen fully started and stop before teardown.
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        // Called after RESUME is published, so streams bound here end at the next onPause.
        onResumeData();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The handler is asked first; only when it is unset or returns false does the default back
        // action, such as finishing the screen, run.
        if (backHandler != null && backHandler.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // Forwards the library callback, so subclasses override onPermissionsGranted rather than
        // onSucceed.
        onPermissionsGranted(requestCode, grantPermissions);
    }

    protected void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
    }

    /**
     * Empty by default, so a denial is ignored unless the subclass overrides this.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
    }

    /** Explains the request in the permission library's dialog before asking again. */
    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        // A dialog shown while the screen is finishing would attach to a window that is going
        // away.
        if (!isFinishing()) {
            AndPermission.rationaleDialog(this, rationale).show();
        }
    }
}
