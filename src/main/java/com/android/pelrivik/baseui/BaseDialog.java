/*
 * Base for the app's dialog fragments. Subclasses supply the layout id and setup steps, and
 * onViewCreated calls them in a fixed order. Each lifecycle callback is pushed into a
 * BehaviorSubject so that bindToLifecycle can end Rx streams along with the fragment. Dismissing
 * through either dismiss method notifies a one-shot listener. show removes the fragment and adds
 * it again under a tag, with state loss allowed. A chosen view can get status bar padding when the
 * dialog's layout sits at the top of the screen.
 */
package com.android.pelrivik.baseui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.pelrivik.statistics.UpEventUtil;
import com.pelrivik.android.base.ViewColor;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Each subclass must implement onKey, because onCreateView registers this class as the dialog's
 * key listener without defining it.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void onViewInflated() {
    }

    protected abstract void initData();

    protected abstract void bindViews(View view);

    /**
     * Set by ButterKnife in onCreateView and released in onDetach.
     */
    Unbinder unbinder;
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a stream bound in
     * mid-lifecycle still sees the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * show sets showing to true and dismissed to false; nothing in this class resets them on
     * dismiss.
     */
    boolean showing;
    boolean dismissed;
    private View statusBarPaddingView;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Any exception from super.dismissAllowingStateLoss() is ignored, and in that case the listener is not notified.
        try {
            super.dismissAllowingStateLoss();
            notifyDismissListener();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void dismiss() {
        // Unlike dismissAllowingStateLoss(), exceptions here propagate to the caller.
        super.dismiss();
        notifyDismissListener();
    }

    /**
     * The listener receives a null dialog and fires at most once, because it is cleared
     * afterwards. Calling both dismissAllowingStateLoss() and dismiss() therefore notifies once, and it must be set again for
     * each show.
     */
    private void notifyDismissListener() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(null);
            onDismissListener = null;
        }
    }

    /**
     * 用于绑定生命周期
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Pass the result to compose on a stream to dispose it at the event that matches where it
        // was subscribed. For example, a stream subscribed after CREATE_VIEW ends at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置默认样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * 上传事件
     *
     * @param eventKey 事件名
     */
    public void reportEvent(String eventKey) {
        UpEventUtil.uploadEvent(eventKey, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView runs before the views are bound and before the padding listener
        // is set up, and initData runs last, when both are done.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        initView();
        bindViews(view);
        onViewInflated();
        applyStatusBarPadding(view);
        initData();
    }

    // 布局贴在屏幕顶部时，为指定的View加上状态栏高度的顶部内边距
    private void applyStatusBarPadding(View view) {
        // Nothing is registered unless setStatusBarPaddingView was called before onViewCreated.
        if (statusBarPaddingView != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view == null || statusBarPaddingView == null) {
                        return;
                    }
                    int[] point = new int[2];
                    view.getLocationOnScreen(point);
                    // A top of zero means the layout touches the top of the screen, so the padding
                    // is applied once and the listener removes itself. Otherwise the check runs
                    // again on every layout pass.
                    if (point[1] == 0) {
                        int statusBarHeight = ViewColor.getStatusBarHeight(getActivity());
                        statusBarPaddingView.setPadding(0, statusBarHeight, 0, 0);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are emitted before super so that bound streams end while the fragment is
        // still in its earlier state.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
        // Unbinding in onDetach, after DESTROY_VIEW, clears the ButterKnife view references.
        // Nulling unbinder makes a second detach do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout into the container the framework passes in.
        View view = inflater.inflate(getLayoutId(), container);
        unbinder = ButterKnife.bind(this, view);
        //按键事件交给本类处理
        getDialog().setOnKeyListener(this);
        return view;
    }

    public boolean isShowing() {
        // False before the dialog is created and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    public void dismissDialog() {
        // Goes through the dismiss path that swallows exceptions.
        dismissAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager) {
        // Shows the dialog under an empty tag.
        show(manager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flags are set even when manager is null, in which case nothing is shown.
        dismissed = false;
        showing = true;

        if (manager != null) {
            // Two separate transactions: the one built with remove(this) is finished by commitAllowingStateLoss() before this
            // dialog is added under tag.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this,tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Takes effect only if called before onViewCreated reaches applyStatusBarPadding, for example
     * from initView.
     */
    protected void setStatusBarPaddingView(View statusBarPaddingView) {
        this.statusBarPaddingView = statusBarPaddingView;
    }

}
