/*
 * One tab of the download-clean chooser. The activity stores the tab's media through setChooseData
 * before the fragment's onActivityCreated runs; that callback builds the presenter from the bundle
 * arguments and the stored data, loads it, and sets up the RecyclerView with the presenter's
 * layout manager and an expandable adapter over the presenter's expand items. The presenter then
 * calls back refreshList, notifyItems and updateBottomBar. Share, delete and select-all clicks
 * arrive from the activity and go to the presenter, and the last bottom-bar state is cached so it
 * can be re-applied when the tab is selected again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseFragment;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.DownloadClearFileExpandAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.ExpandableListItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseFragment extends BaseFragment implements DownloadClearChooseContract.View {

    @BindView(R.id.file_recycler_view)
    RecyclerView fileRecyclerView;
    @BindView(R.id.empty_view)
    View emptyView;


    private DownloadClearChooseContract.Presenter presenter;

    private DownloadClearFileExpandAdapter adapter;
    private int arrangeMode;
    private boolean fromZq;
    private boolean fromClear;
    private int specialFileType;
    private int dataType;

    private List<Media> mediaList;
    private int tabIndex;

    /**
     * Starts at 0, so a tab that has never reported a selection shows the disabled bar when
     * selected.
     */
    private int selectionState = 0;// 最后一次传给底部按钮的状态

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_clear_choose;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any tracking the presenter has running is stopped whenever the fragment pauses.
        if (presenter != null && presenter.isTracking()) {
            presenter.stopTracking();
        }
    }

    public void onTabSelected() {
        if (presenter != null) {
            presenter.onTabSelected();
        }
        // The bar is shared across tabs, so the cached state is re-applied even if the presenter
        // does not exist yet.
        updateBottomBar(selectionState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onFragmentDestroy();
        }
        if (adapter != null) {
            adapter.expandInitially();
        }
    }

    /**
     * Only stores the values; they are read in onActivityCreated, so a call after that point does
     * not reach the presenter.
     */
    public void setChooseData(List<Media> mediaList, boolean fromZq, boolean fromClear, int specialFileType, int arrangeMode) {
        this.fromZq = fromZq;
        this.fromClear = fromClear;
        this.specialFileType = specialFileType;
        this.arrangeMode = arrangeMode;
        this.mediaList = mediaList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("extra_by_type", 0);
            tabIndex = bundle.getInt("extra_by_index", 0);
        }
        // The presenter exists only from here on, which is why the public action methods check it
        // for null.
        presenter = new DownloadClearChoosePresenter(getContext(), dataType, this, fromZq, fromClear,
                specialFileType, arrangeMode, tabIndex);
        presenter.loadMedia(mediaList);
        // With no media the empty view shows and setup stops, leaving adapter null, so notifyItems
        // and refreshList then return early.
        if (mediaList == null || mediaList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        RecyclerView.LayoutManager layoutManager = presenter.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An ExpandableListItem takes 3 spans and any other item 1, so headers span
                    // wider than the file cells.
                    return adapter.getItems().get(position) instanceof ExpandableListItem ? 3 : 1;
                }
            });
        }
        RecyclerView.ItemAnimator mItemAnimator = fileRecyclerView.getItemAnimator();
        if (mItemAnimator != null) {
            // All animation durations are zeroed and change animations turned off, so
            // notifyItemChanged redraws an item without a fade.
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) mItemAnimator;
            simpleItemAnimator.setAddDuration(0L);
            simpleItemAnimator.setChangeDuration(0L);
            simpleItemAnimator.setMoveDuration(0L);
            simpleItemAnimator.setRemoveDuration(0L);
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        fileRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets its own copy of the presenter's items, so later changes to the
        // presenter's list reach the screen only through refreshList.
        adapter = new DownloadClearFileExpandAdapter(new ArrayList<>(presenter.getExpandItems()), dataType, tabIndex);
        fileRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(android.view.View view, Object object, int position) {
        presenter.onItemClick(view, object, position);
    }

    @Override
    public void notifyItems(int position) {
        if (adapter == null) {
            return;
        }
        // -1 means the whole list changed; any other value repaints one position.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        // A fresh copy replaces the adapter's items; if the presenter has none left the host
        // activity may be finished, and the empty view is switched only when its visibility must
        // change.
        List<Object> items = new ArrayList<>(presenter.getExpandItems());
        adapter.setItems(items);
        if (!presenter.hasItems()) {
            finishIfEmpty();
        }
        if (items.size() == 0 && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (items.size() > 0 && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishIfEmpty() {
        // Closes the whole chooser screen, not just this tab, once this tab's adapter is empty.
        if (adapter.getItemCount() == 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void shareSelected() {
        if (presenter != null) {
            presenter.shareSelected();
        }
    }

    public void selectAll() {
        if (presenter != null) {
            presenter.selectAll();
        }
    }

    public void deleteSelected() {
        if (presenter != null) {
            presenter.deleteSelected();
        }
    }

    @Override
    public void updateBottomBar(int selectedSize) {
        // The cast ties this fragment to DownloadClearChooseActivity as its host.
        DownloadClearChooseActivity activity = (DownloadClearChooseActivity) getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The cache is updated only while the activity is alive, so onTabSelected replays the last
        // state that was actually applied.
        this.selectionState = selectedSize;
        activity.updateBottomButtons(selectedSize);
    }

    @Override
    public RxBaseActivity getBaseActivity() {
        return (RxBaseActivity) getActivity();
    }
}
