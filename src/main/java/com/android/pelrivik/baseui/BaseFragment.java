package com.android.pelrivik.baseui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.pelrivik.statistics.UpEventUtil;
import com.pelrivik.android.base.RxBaseFragment;
import com.pelrivik.android.base.utils.L;
import com.yanzhenjie.permission.RationaleListener;

public abstract class BaseFragment extends RxBaseFragment {

    /**
     * Together with isCreated and isDataLoaded, this decides whether fetchDataIfNeeded loads.
     */
    protected boolean isVisibleToUser;
    /**
     * 标识数据是否已经被加载过
     */
    protected boolean isDataLoaded;

    /**
     * 标示是否已被创建
     */
    protected boolean isCreated;

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume(this);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setSubPageTitle(getString(R.string.app_name_clean));
        titleBar.setPageLeftBackDrawable(getContext(), R.drawable.ic_return);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        L.log("fetchData setUserVisibleHint " + isVisibleToUser);
        // Each visibility change retries the load. Before creation it returns false without any
        // hook.
        fetchData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
        fetchData();
    }

    public boolean fetchData() {
        return fetchDataIfNeeded(false);
    }

    public boolean fetchDataIfNeeded(boolean force) {
        // Loads only when visible, created, and either not yet loaded or forced. Example: visible,
        // created, already loaded, force false calls onLazyHidden and returns false.
        if (!isVisibleToUser || !isCreated || (isDataLoaded && !force)) {
            if (isCreated && isVisibleToUser) {
                onLazyHidden();
            }
            return false;
        }
        if (!isDataLoaded) {
            onFirstVisible();
        }
        onLazyLoad();
        // Set only after onLazyLoad returns, so an exception there leaves the data marked not
        // loaded.
        isDataLoaded = true;
        return true;
    }

    /** The fragment is shown to the user for the first time (before its first load). */
    protected void onFirstVisible() {
    }

    protected void onLazyLoad() {
    }

    protected void onLazyHidden() {
    }

    /** Shows this fragment over the whole content of activity, on top of what it shows. */
    public void showDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this, getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Takes this fragment off the screen it was shown over. */
    public void finishSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** The back key while this fragment is shown over a screen; true when it was handled. */
    public boolean onBackPressed() {
        return false;
    }

    /** Frees what the fragment holds; runs when it is destroyed. */
    protected void releaseResources() {
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    protected void setBackgroundRes(int resId) {
        if (getView() != null) {
            getView().setBackgroundResource(resId);
        }
    }

    public RationaleListener getRationaleListener() {
        // Returning this compiles only because an inherited type implements RationaleListener.
        return this;
    }
}
