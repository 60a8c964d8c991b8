/*
 * Shows a list of Media as an expandable grid and passes item clicks to a presenter, which owns
 * the item list and calls back refreshItem, refreshData, finishIfEmpty and updateButtonState.
 * setParams must run before onActivityCreated, because the presenter is built there from the
 * stored fields plus the "extra_by_type" argument. The adapter gets a copy of presenter.getItems()
 * at creation and again on each refreshData. Button state goes to the hosting
 * AppSpecialMediaChooseActivity, and currentTab keeps the last tab so refreshTab can send it
 * again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseFragment;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.AppSpecialFileExpandAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.ExpandableListItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialMediaChooseFragment extends BaseFragment implements AppSpecialMediaChooseContract.View{

    /**
     * Assigned by the generated view binding, not in this class.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.file_recycler_view)
    RecyclerView fileRecyclerView;
    private AppSpecialFileExpandAdapter adapter;
    AppSpecialMediaChooseContract.Presenter presenter;
    private List<Media> mediaList;
    private boolean fromClear;
    private boolean hasResult;
    private int maxCount;
    private int minCount;
    private int type;
    /**
     * Last tab passed to updateButtonState; before any callback, refreshTab sends tab 0.
     */
    private int currentTab = 0;

    @Override
    public void setupView() {
    }

    @Override
    public void setupListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_clear_choose;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListener();
    }

    @Override public void onResume() {
        super.onResume();
        // The null check covers calls before onActivityCreated has built the presenter.
        if (presenter != null && presenter.isRunning()){
            presenter.stop();
        }
    }

    public void refreshTab(){
        updateButtonState(currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.destroy();
        }
        if (adapter != null) {
            adapter.expandInitially();
        }
    }


    /**
     * Values are only stored; they take effect when onActivityCreated creates the presenter, so
     * calling this later leaves an existing presenter unchanged.
     */
    public void setParams(List<Media> mediaList, boolean fromClear, boolean hasResult,int minCount, int maxCount){
        this.fromClear = fromClear;
        this.hasResult = hasResult;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.mediaList = mediaList;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or without the key, type stays 0.
            type = bundle.getInt("extra_by_type", 0);
        }
        presenter = new AppSpecialMediaChoosePresenter(getContext(), type, this, fromClear, hasResult, minCount, maxCount);
        presenter.setMediaList(mediaList);
        // With no media the adapter is never created and stays null, which refreshItem,
        // refreshData and onDestroy() check for.
        if (mediaList == null || mediaList.isEmpty()){
            return;
        }
        // The presenter decides the layout manager; the span lookup is installed only when it is a
        // GridLayoutManager.
        RecyclerView.LayoutManager layoutManager = presenter.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // 这里判断是否是子节点 如果是子节点 占用一个位置
                    if (adapter.getItems().get(i) instanceof ExpandableListItem) {
                        return 3;
                    }
                    return 1;
                }
            });

        }
        // Zeroing every duration and turning off change animations makes notifyItemChanged from
        // refreshItem redraw a row in place without a fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) fileRecyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0L);
            animator.setChangeDuration(0L);
            animator.setMoveDuration(0L);
            animator.setRemoveDuration(0L);
            animator.setSupportsChangeAnimations(false);
        }
        fileRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds its own copy, so later presenter changes appear only when refreshData
        // copies the list again.
        adapter = new AppSpecialFileExpandAdapter(new ArrayList<>(presenter.getItems()), type);
        fileRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, data, index) -> forwardItemClick(view, data, index));
    }

    private void forwardItemClick(View view, Object data, int index) {
        // 拦截点击事件 执行交给Presenter去处理
        presenter.onItemClick(view, data, index);
    }

    @Override
    public void refreshItem(int index) {
        if (adapter == null) {
            return;
        }
        // An index of -1 redraws the whole list instead of one row.
        if (index == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void refreshData() {
        if (adapter == null) return;
        List<Object> data = new ArrayList<>(presenter.getItems());
        adapter.setItems(data);
        // For example, if the presenter's list is now empty, the adapter gets an empty copy and
        // finishIfEmpty then closes the activity.
        if (!presenter.hasItems()) {
            finishIfEmpty();
        }
    }

    @Override
    public void finishIfEmpty() {
        // Checks the adapter's count rather than the presenter's, so the activity closes only once
        // the adapter's list is empty and the activity is not already finishing.
        if (adapter.getItemCount() == 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void updateCheckAllState() {
        if (presenter != null) {
            presenter.updateCheckAllState();
        }
    }

    public void resumeSelectAll() {
        if (presenter != null) {
            presenter.resumeSelectAll();
        }
    }

    @Override
    public RxBaseActivity getRxActivity() {
        // The host activity must be an RxBaseActivity or this cast throws.
        return (RxBaseActivity) getActivity();
    }

    @Override
    public void updateButtonState(int firstCountTab) {
        AppSpecialMediaChooseActivity activity = (AppSpecialMediaChooseActivity) getActivity();
        // If the host is gone or finishing, the tab is not stored either.
        if (activity == null || activity.isFinishing()) return;
        currentTab = firstCountTab;
        activity.refreshButtonState(firstCountTab);
    }
}
