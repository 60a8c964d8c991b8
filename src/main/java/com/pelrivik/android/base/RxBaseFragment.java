/*
 * Mirrors RxBaseActivity for fragments, but ties set-up to the view rather than to onCreate.
 * onCreateView inflates the layout, onViewCreated publishes CREATE_VIEW and runs initSteps, and
 * onDestroyView unbinds and drops titleBar. A fragment whose view is rebuilt, as on the back
 * stack, therefore runs the steps again with fresh views. The unbinder doubles as the marker that
 * the steps have run for the current view.
 */
package com.pelrivik.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelrivik.android.base.widget.TitleBarView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the fragments: inflates {@link #getLayoutId()}, binds the views, then runs
 * {@link #initTitleBar()}, {@link #initView(View, Bundle)}, {@link #initListeners()} and
 * {@link #initData()}. Rx streams composed with {@link #bindToLifecycle()} end with the view;
 * permission answers asked for with this fragment as listener arrive in
 * {@link #onPermissionsGranted} and {@link #onFailed}.
 */
public abstract class RxBaseFragment extends Fragment implements IBaseLifecycleView, PermissionListener,
        RationaleListener, TitleBarView.OnTitleBarClickListener {

    /**
     * bindFragment ends a stream at the event opposite to the latest one. A stream bound in
     * initData, after CREATE_VIEW, stops at onDestroyView; one bound in onResume stops at onPause.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    protected final FragmentLifecycleHelper lifecycleHelper = new FragmentLifecycleHelper();
    protected TitleBarView titleBar;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Returning null means no view, so onViewCreated is never called and none of the set-up
        // steps run.
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Published before the steps, so the streams they bind end with the view.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        initSteps(view, savedInstanceState);
    }

    /**
     * Runs the set-up steps for a fragment whose onViewCreated does not call this class's (the
     * binder is set once they ran for the current view).
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // unbinder is null only before initSteps has run for the current view, because
        // onDestroyView resets it; when onViewCreated already ran the steps, this does nothing.
        if (unbinder == null && getView() != null) {
            initSteps(getView(), savedInstanceState);
        }
    }

    private void initSteps(View view, Bundle savedInstanceState) {
        // Binds to the given view, not to the activity; the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initTitleBar();
        initView(view, savedInstanceState);
        initListeners();
        initData();
    }

    /** The fragment's layout; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    /** Finds the layout's title bar (or makes a detached one) and routes its clicks here. */
    @CallSuper
    protected void initTitleBar() {
        // Looked up once per view; onDestroyView clears it so the next view finds its own bar.
        if (titleBar == null) {
            titleBar = getView() == null ? null : TitleBarView.find(getView());
            if (titleBar == null) {
                // A fragment without a title bar in its layout gets a detached one. The listener
                // call and later calls on titleBar still work, though nothing shows.
                titleBar = new TitleBarView(requireContext());
            }
        }
        titleBar.setOnTitleBarClickListener(this);
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    @Override
    public void onPageLeftBackClick() {
        // getActivity is null once the fragment is detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPageRightBtnClick() {
    }

    /** Colours the host activity's status bar. */
    protected void setStatusBarColorRes(int colorRes) {
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), colorRes));
        }
    }

    /** Colours the status bar like the screen's title bar. */
    protected void initStatusBar() {
        // Uses the host activity's title bar, not this fragment's; other hosts leave the status
        // bar unchanged.
        if (getActivity() instanceof RxBaseActivity) {
            ((RxBaseActivity) getActivity()).initStatusBar();
        }
    }

    /** Hook for a last set-up step a fragment runs itself. */
    protected void initOther() {
    }

    /** The page this fragment fills (a home tab) came into view. */
    protected void onPageShown() {
    }

    /** The page this fragment fills went out of view. */
    protected void onPageHidden() {
    }

    /** The page this fragment fills is shown for the first time. */
    protected void onFirstShow() {
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
    }

    public RxBaseActivity getBaseActivity() {
        // The cast throws ClassCastException when the host is not an RxBaseActivity.
        return (RxBaseActivity) getActivity();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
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
        // Published first, so view-bound streams stop before the bound views are released.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (unbinder != null) {
            unbinder.unbind();
            // Reset so that onViewStateRestored and the next view's set-up see the steps as not
            // yet run.
            unbinder = null;
        }
        titleBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // Forwards the library callback to the hook that subclasses override.
        onPermissionsGranted(requestCode, grantPermissions);
    }

    protected void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
    }

    /**
     * Empty by default, so denials are ignored unless a subclass overrides this.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
    }

    /** Explains the request in the permission library's dialog before asking again. */
    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        // getContext is null once the fragment is detached, and then no dialog is shown.
        if (getContext() != null) {
            AndPermission.rationaleDialog(getContext(), rationale).show();
        }
    }
}
