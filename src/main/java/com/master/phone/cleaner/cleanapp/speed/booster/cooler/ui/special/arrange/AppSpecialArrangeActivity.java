/*
 * Shows the arrange screen, made of four category shortcuts, a grid of recent items fed by the
 * presenter, and an empty view used when nothing is listed. Taps on the shortcuts, on grid items
 * and on the title bar's right button go to the presenter or to the scan screen, and CommonUtil
 * filters fast double clicks where it is used. The presenter pushes results back through showItems
 * and reloadRecentList, and these switch between the list layout and the empty layout. onResume
 * refreshes data only while permission is held, and it may show a one-time scan guide controlled
 * by a stored flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.AppSpecialRecentCollectionExpandAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.ExpandableListItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialArrangeScanGuideDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialNotInstallDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonGridLayoutManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Whatsapp arrangement
 */
public class AppSpecialArrangeActivity extends BaseActivity implements AppSpecialArrangeContract.View {

    @BindView(R.id.whatsappChildLayout)
    ViewGroup lyChildFunc;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;

    @BindView(R.id.recentTitle)
    TextView tvRecentTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;

    private AppSpecialArrangeContract.Presenter presenter;
    private AppSpecialRecentCollectionExpandAdapter adapter;

    /**
     * Maps each shortcut to a presenter list type: image is 1, video 2, file 3 and voice 4. The
     * fast-double-click check is added on top of the binding's own debouncing.
     */
    @OnClick({R.id.whatsapp_img, R.id.whatsapp_video, R.id.whatsapp_file, R.id.whatsapp_voice})
    void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.whatsapp_img:
                reportEvent("WhatsAppArrangement_Picture_Click");
                presenter.openList(1);
                break;
            case R.id.whatsapp_video:
                reportEvent("WhatsAppArrangement_Video_Click");
                presenter.openList(2);
                break;
            case R.id.whatsapp_file:
                reportEvent("WhatsAppArrangement_Files_Click");
                presenter.openList(3);
                break;
            case R.id.whatsapp_voice:
                reportEvent("WhatsAppArrangement_Vioce_Click");
                presenter.openList(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new AppSpecialArrangePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_arrange;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        // The main title is blanked and the arrangement text goes in the sub-title. The right
        // button opens the scan screen through onPageRightBtnClick.
        titleBar.setPageTitle("");
        titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Arrangement));
        titleBar.setPageRightBtn(this, R.drawable.app_special_arrange_activity_032c, -1);

        setupEmptyView();
        setupRecyclerView();
    }

    @Override
    public void onPageRightBtnClick() {
        super.onPageRightBtnClick();
        IntentUtil.startAppSpecialArrangeScan(this);
        reportEvent("WhatsAppArrangement_Scan_Click");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initOther() {
        // Permission is requested only when it is missing, and data for the granted case loads in
        // onResume.
        if (!presenter.hasPermission()) {
            presenter.requestPermission(createRationaleListener());
        }
    }

    /**
     * Collects the package name of every AppSpecialClean constant and returns true if
     * AppInstallReceiver finds any of them installed.
     */
    private boolean hasSpecialAppInstalled() {
        String[] pkgArray = new String[AppSpecialClean.values().length];
        for (int i = 0; i < AppSpecialClean.values().length; i++) {
            pkgArray[i] = AppSpecialClean.values()[i].getPkgName();
        }
        return AppInstallReceiver.anyInstalled(pkgArray);
    }

    private void setupEmptyView() {
        TextView tvWhatsAppNotInstalled = emptyView.findViewById(R.id.tv_experience_notice);
        // These paint flags underline the notice text so it reads as a link, and they keep
        // anti-aliasing on.
        tvWhatsAppNotInstalled.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvWhatsAppNotInstalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: without permission, the permission request runs; with
                // permission but none of the apps installed, the not-installed dialog is shown
                // unless the activity is finishing; otherwise the clean screen opens.
                if (presenter.hasPermission()) {
                    if (!hasSpecialAppInstalled()) {
                        if (!isFinishing()) {
                            AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getSupportFragmentManager());
                        }
                    } else {
                        openActivity(AppSpecialCleanActivity.class);
                    }
                } else {
                    presenter.requestPermission(createRationaleListener());
                }
            }
        });
        // The empty view starts hidden, and only setEmptyState makes it visible.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows either the list section (grid, shortcut row, both divider lines and recent title) or
     * the empty view, never both.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            lyChildFunc.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tvRecentTitle.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyChildFunc.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            tvRecentTitle.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        int spanCount = 3;

        CommonGridLayoutManager gridLayoutManager = new CommonGridLayoutManager(this,
                spanCount);
        // With three spans, an ExpandableListItem fills a whole row and every other item takes one
        // span, so plain items sit three per row. The lookup reads the adapter field that is
        // assigned further down; this works because span sizes are asked for only during layout,
        // after setAdapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItems().get(position) instanceof ExpandableListItem) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        // Zero durations and disabled change animations make setItems redraw the grid at once,
        // without fades. The cast relies on the animator being a SimpleItemAnimator, which holds
        // for the default animator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AppSpecialRecentCollectionExpandAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Item clicks pass through onItemClick, which drops fast repeated taps before calling the
        // presenter.
        adapter.setOnItemClickListener((view, item, position) -> onItemClick(view, item, position));
    }

    private void onItemClick(View view, Object item, int position) {
        if (!CommonUtil.isFastDoubleClick()) {
            presenter.onItemClick(view, item, position);
        }
    }

    @Override
    public void onDataChanged(int source, List<String> pathList) {
        // Any reported change triggers a full refresh, and the source and path arguments are not
        // used.
        presenter.refreshData();
    }

    @Override
    public void onResultList(int source, List<String> pathList) {
        // A returned result list closes this screen.
        finish();
    }

    @Override
    public void reloadRecentList() {
        // adapter stays null until setupRecyclerView runs, so an earlier call does nothing. The
        // recent items are copied into an ArrayList<Object> because a List of the item type cannot
        // be passed where a List<Object> is expected.
        if (adapter != null) {
            ArrayList<Object> objects = new ArrayList<>(presenter.getRecentItems());
            adapter.setItems(objects);
        }
    }

    @Override
    public void showItems(List<Object> items) {
        // For an empty list only the layouts switch, and the adapter keeps its previous items
        // inside the hidden grid.
        if (CleanUnitUtil.isEmpty(items)) {
            setEmptyState(true);
            return;
        }
        setEmptyState(false);
        adapter.setItems(items);
    }

    private void showScanGuide() {
        // The flag defaults to false, so the guide appears only after something has stored true.
        // The flag is cleared before the dialog is shown, so later resumes skip the guide even
        // when this activity is finishing.
        if (SPHelper.getInstance().getBoolean("whatsapp_need_show_arrange_scan_guide", false)) {
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", false);
            if (!isFinishing()) {
                new AppSpecialArrangeScanGuideDialog().showDialog(AppSpecialArrangeActivity.this.getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one, and skips loading while permission
        // is still missing.
        if (presenter.hasPermission()) {
            presenter.refreshData();
        }

        showScanGuide();
    }

    @Override
    public Activity ensureLoadingDialog() {
        // Gives the presenter this activity as the Activity it asks for.
        return this;
    }
}
