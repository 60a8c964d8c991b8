/*
 * Runs the junk-file scan screen, from permission prompt through live scanning to an editable
 * result list, and hands user actions on to the TrashPresenter it creates in initPresenter. The
 * presenter calls back through the TrashContract.View methods: updateProgress switches the whole
 * layout between its state-0, state-1 and state-2 layouts, the per-category callbacks swap one
 * spinner for a done icon each, and showCleanedSize and showCleanItem fill in the totals. RxBus
 * streams feed the scanned path and a running size total while scanning. Once results arrive, the
 * scanned data lives in an expandable adapter wrapped in a header/footer adapter, and removals go
 * through the item animator before the adapter is resynced. A feedback popup and an optional
 * usage-access entry run next to the list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.TrashCleanExpandAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.TrasjChildDetailsAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashChildItemViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ScanningCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLTrashResult;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppThreadPoolExecutor;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetDataUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackPop;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackRemindPop;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.view.adapter.expandable.HFNestedAdapterDivider;
import com.pelrivik.android.base.coustom.view.recycler.HFFrameLayout;
import com.pelrivik.android.base.coustom.view.recycler.HFRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 垃圾清理列表页
 */

public class TrashListActivity extends BaseActivity implements TrashContract.View,
        OnFeedbackListener, FeedbackPop.OnBtnCallBack{
    @BindView(R.id.item_ram)
    RelativeLayout mItemRam;
    @BindView(R.id.func_button)
    TextView funcButton;
    @BindView(R.id.trash_choose_size_float)
    TextView mTvChooseSizeFloat;
    @BindView(R.id.scan_cache_loading)
    ProgressBar mScanCacheLoading;
    @BindView(R.id.scan_uninstall_loading)
    ProgressBar mScanUninstallLoading;
    @BindView(R.id.scan_ad_loading)
    ProgressBar mScanAdLoading;
    @BindView(R.id.scan_apk_loading)
    ProgressBar mScanApkLoading;
    @BindView(R.id.scan_ram_loading)
    ProgressBar mScanRamLoading;
    @BindView(R.id.scan_large_files_loading)
    ProgressBar mScanLargeFilesLoading;
    @BindView(R.id.scan_cache_completed)
    ImageView mScanCacheCompleted;
    @BindView(R.id.scan_uninstall_completed)
    ImageView mScanUninstallCompleted;
    @BindView(R.id.scan_ad_completed)
    ImageView mScanAdCompleted;
    @BindView(R.id.scan_apk_completed)
    ImageView mScanApkCompleted;
    @BindView(R.id.scan_ram_completed)
    ImageView mScanRamCompleted;
    @BindView(R.id.scan_large_files_completed)
    ImageView mScanLargeFilesCompleted;
    @BindView(R.id.tv_scan_path)
    TextView mScanPath;
    @BindView(R.id.tv_func_loading)
    TextView mTvFuncLoading;
    @BindView(R.id.layout_func)
    View mLayoutFunc;
    @BindView(R.id.scan_item_list)
    ViewGroup lyScanItemList;
    @BindView(R.id.layout_trash_size)
    ViewGroup lyTrashSize;
    @BindView(R.id.permission_desc)
    TextView permissionDesc;
    @BindView(R.id.permission_icon)
    ImageView permissionIcon;
    @BindView(R.id.tv_permission_hint)
    TextView tvPermissionHint;
    @BindView(R.id.trash_discover_str)
    TextView trashDiscoverStr;
    @BindView(R.id.trash_size_type)
    TextView trashSizeType;
    @BindView(R.id.trash_size)
    TextView trashSizeView;
    @BindView(R.id.layout_main)
    ViewGroup mLayoutMain;
    @BindView(R.id.layout_top_info)
    View mLayoutTopInfo;
    @BindView(R.id.trash_recycler_view)
    RecyclerView trashRecyclerView;
    @BindView(R.id.top_head)
    ViewGroup lyTopHead;
    @BindView(R.id.tv_choose_size)
    TextView tvChooseSize;

    /**
     * Intent extra keys; handleIntent compares the fromExtraKey extra against the two notification
     * values to choose which click event to report.
     */
    public static String fromExtraKey = "intent_param_from";
    public static String notificationFromKey = "intent_param_from_notification";
    public static String notificationStatusKey = "intent_param_from_notification_status";
    private HFRecyclerAdapter recyclerAdapter;
    private LinearLayoutManager layoutManager;
    private boolean scanFinished;
    private TrashDefaultItemAnimator itemAnimator;
    private FeedbackView feedbackView;
    /**
     * Dot count for the scanning label, kept in the range 1 to 3 by dotsRunnable.
     */
    private int dotCount = 1;
    /**
     * Main-thread handler that drives dotsRunnable; its callbacks are removed when state 2 is
     * reached and again in finish.
     */
    private Handler handler = new Handler();
    private Disposable rxSubscription;
    /**
     * Source of the launch, read from the "extra_from" int extra; stays -1 when the extra is
     * absent, and the values 0, 2, 3 and 5 select which analytics events are reported.
     */
    private int fromType = -1;
    private TrashCleanExpandAdapter expandAdapter;
    //控制floatTitle的显示阈值
    private int chooseSizeThreshold;
    /**
     * Created on first use in showFeedbackPop and reused afterwards, so its selections persist
     * between openings until resetSelection runs.
     */
    private FeedbackPop feedbackPop;
    /**
     * Background timer that polls for the missing permissions; non-null only while polling, and
     * cleared by the poll itself or by onDestroy.
     */
    private Timer powerPollTimer;
    /**
     * Set when the usage-access settings page is opened, and read and reset by the next
     * checkPowerCleanPermission from onResume.
     */
    private boolean awaitingPermissionResult;

    TrashPresenter presenter;
    /**
     * Header row offering the extra permission; null until showPowerCleanEntry inflates it, which
     * is also what lets checkPowerCleanPermission run.
     */
    View powerCleanView;
    @Override
    protected void initPresenter() {
        presenter = new TrashPresenter(getApplication(), this);
    }
    /**
     * Holds the header colour animation so its listener can be attached after the branch that
     * builds it.
     */
    private ValueAnimator headerColorAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash_list;
    }

    /**
     * Also called again from onNewIntent after the old feedback view and header are detached, so
     * every step here must be able to run a second time.
     */
    @Override
    protected void initView(Bundle bundle) {
        initTitleBar();
        titleBar.setSubPageTitle(R.string.Home_JunkFiles);
        setupFeedbackView();
        showFirstCleanTip();
        reportEvent("JunkFiles_ScanningResult_FeedBack_Show");
        setupRecyclerView();
    }

    /**
     * Adds the feedback icon to the title bar's right area at full height; tapping it opens
     * showFeedbackPop.
     */
    private void setupFeedbackView() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackView = new FeedbackView(this, null);
        titleBar.getRightParentView().addView(feedbackView, params);
        feedbackView.setRightViewVisibility(true);
        feedbackView.refreshBadge();
        feedbackView.setOnClickListener(view -> showFeedbackPop());
    }

    /**
     * Clears the badge count, then tries IntentUtil.openFeedbackTicket and falls back to the local
     * four-option popup only when that call returns false.
     */
    public void showFeedbackPop() {
        if (feedbackView != null) {
            feedbackView.setCountNull();
        }
        reportEvent("JunkFiles_ScanningResult_FeedBack_Click");
        if (!IntentUtil.openFeedbackTicket(this)) {
            if (feedbackPop == null) {
                String[] strings = new String[4];
                strings[0] = getString(R.string.JunkFiles_ScanResult_Content2);
                strings[1] = getString(R.string.JunkFiles_ScanResult_Content3);
                strings[2] = getString(R.string.JunkFiles_ScanResult_Content4);
                strings[3] = getString(R.string.JunkFiles_ScanResult_Content5);
                feedbackPop = new FeedbackPop(this, strings, this);
            }
            feedbackPop.show();
        }
        for (int i = 0; i < 10; i++) {
        }
    }

    private void showFirstCleanTip() {
        // One-time flag: the first scan ever writes false, so later visits skip the reminder
        // popup.
        if (SPHelper.getInstance().getBoolean("is_first_clean_scan", true)) {
            SPHelper.getInstance().putBoolean("is_first_clean_scan", false);
            BaseApp.postDelayed(this::showFeedbackRemindPop, 500);
        }
    }

    /**
     * Runs 500 ms after the first scan starts, so it checks isFinishing in case the screen was
     * closed in between.
     */
    private void showFeedbackRemindPop() {
        if (isFinishing()) {
            return;
        }
        final FeedbackRemindPop feedbackRemindPop = new FeedbackRemindPop(this);
        feedbackRemindPop.show();
        // Closes the reminder by itself after 5000 ms unless the user has already dismissed it.
        BaseApp.postDelayed(() -> dismissRemindPop(feedbackRemindPop), 5000);
    }

    private static void dismissRemindPop(final FeedbackRemindPop feedbackRemindPop) {
        if (feedbackRemindPop != null && feedbackRemindPop.isShowing()) {
            feedbackRemindPop.dismiss();
        }
    }

    @Override
    protected void initListeners() {
        // Path updates are bound to the lifecycle only, so unlike the size stream they keep
        // arriving while the screen is paused.
        RxBus.getDefault().toFlowable(ScanningCommand.class).onBackpressureBuffer()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateScanningPath, TrashListActivity::logScanningError);

        subscribeTrashSize();
    }

    /** The size stream; onPause disposes it and onResume starts it again. */
    private void subscribeTrashSize() {
        rxSubscription = RxBus.getDefault().toFlowable(TrashSizeCommand.class).onBackpressureBuffer()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTrashSizeCommand, TrashListActivity::logTrashSizeError);
    }

    /**
     * Shows the scanning label followed by the path from each ScanningCommand; skipped when the
     * view binding is null.
     */
    private void updateScanningPath(ScanningCommand command) {
        if (mScanPath != null) {
            mScanPath.setText(getString(R.string.JunkFiles_Scanning) + command.getPath());
        }
    }

    private static void logScanningError(final Throwable throwable) {
        L.log("ScanningCommand err " + throwable.getMessage());
    }

    /**
     * Adds each valid size chunk to the presenter's running total and shows the new total split
     * into number and unit, so the header counts up while the scan proceeds.
     */
    private void onTrashSizeCommand(TrashSizeCommand trashSizeCommand) {
        if (presenter != null && trashSizeCommand != null && trashSizeCommand.isValid()) {
            presenter.addTrashSize(trashSizeCommand.getSize());
            if (trashSizeView != null) {
                StorageSize size = StorageUtil.convertStorageSize(presenter.getTrashSize());
                trashSizeView.setText(CleanUnitUtil.formatSize(size));
                trashSizeType.setText(size.sizeUnit);
            }
        }
    }

    private static void logTrashSizeError(final Throwable throwable) {
        L.log(throwable.getMessage());
    }

    /**
     * The order matters: the intent is parsed and handleIntent passes fromType to the presenter
     * before startScan, so the source is set when the scan begins.
     */
    @Override
    protected void initData() {
        presenter.parseIntent(getIntent());
        // Posts a CloseALLTrashResult event on EventBus before a new scan starts.
        EventBus.getDefault().post(new CloseALLTrashResult());
        handleIntent(getIntent());
        UpEventUtil.uploadEvent("Sum_Scanning_Show", this);
        presenter.startScan();
        if (presenter.fromRiskBall) {
            reportEvent("Home_Ball_Risk_Scanning_Show");
        }
        long time = SPHelper.getInstance().getLong("similar_data_stasrt_time", 0L);
        // Integer hours since the last similar-image load; with the default 0 the gap is huge, so
        // the first run always loads. After 24.9 hours the division gives 24 and the load is
        // skipped, and after 25 hours it runs and the timestamp is reset.
        if ((System.currentTimeMillis() - time) / 3600000L > 24) {
            //找相似图
            AppThreadPoolExecutor.INSTANCE.loadSimilarImage();
            SPHelper.getInstance().putLong("similar_data_stasrt_time", System.currentTimeMillis());
        }
    }

    /**
     * A new intent always updates the source; a scan is rebuilt only if the previous one had
     * finished, otherwise the running scan continues.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        if (scanFinished) {
            // Both views are detached before initView re-adds them, because a view that still has
            // a parent cannot be added to another one.
            if (feedbackView != null && feedbackView.getParent() instanceof ViewGroup) {
                ((ViewGroup) feedbackView.getParent()).removeView(feedbackView);
            }
            if (mLayoutTopInfo != null && mLayoutTopInfo.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLayoutTopInfo.getParent()).removeView(mLayoutTopInfo);
            }
            initView(null);
            initData();
        }
    }

    private void handleIntent(Intent intent) {
        // When the extra is missing fromType becomes -1, so none of the source-specific events in
        // updateProgress fire.
        fromType = intent.getIntExtra("extra_from", -1);
        if (presenter != null) {
            presenter.setFrom(fromType);
        }
        if (notificationFromKey.equals(intent.getStringExtra(fromExtraKey))) {
            reportEvent("Notificationbar_Junkfiles_Click");
        } else if (notificationStatusKey.equals(intent.getStringExtra(fromExtraKey))) {
            reportEvent("Notificationbar_JunkFilesClick");
        }
    }

    /**
     * The presenter is marked active again and the size stream is subscribed again only if onPause
     * disposed it, which avoids a second subscription.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.setActive(true);
        if (rxSubscription == null) {
            subscribeTrashSize();
        }
        // Also re-checks the power-clean permission here, since the user returns from the settings
        // page by resuming this activity.
        CleanUtils.getInstance().prepareScan();
        //清理返回时检查权限
        checkPowerCleanPermission();
        if (feedbackView != null) {
            feedbackView.refreshBadge();
        }
    }

    /**
     * Replays the list entry animation over the freshly bound results and records the header
     * height for logging.
     */
    private void refreshListAnimation() {
        LayoutAnimationController animController = AnimationUtils.
                loadLayoutAnimation(getApplicationContext(), R.anim.layout_anim_list);
        if (trashRecyclerView != null) {
            trashRecyclerView.setLayoutAnimation(animController);
            // A full rebind is needed so that the scheduled layout animation has fresh child views
            // to animate.
            trashRecyclerView.getAdapter().notifyDataSetChanged();
            if (mLayoutTopInfo != null) {
                ViewParent parent = mLayoutTopInfo.getParent();
                // The top-info view is wrapped in an HFFrameLayout once it is a list header;
                // switching off its animation flag keeps that header out of the entry animation.
                if (parent instanceof HFFrameLayout) {
                    ((HFFrameLayout) parent).setCanAniamte(false);
                }
            }

            trashRecyclerView.scheduleLayoutAnimation();
        }
        if (lyTopHead != null) {
            headerHeight = lyTopHead.getMeasuredHeight();
        }
        L.log("headHeight = " + headerHeight);
    }

    @OnClick({R.id.btn_func})
    public void onClick(View view) {
        // Fast double taps are dropped so clean cannot be started twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_func) {
            if (presenter.fromRiskBall) {
                reportEvent("Home_Ball_Risk_Scanning_Result_CleanUp_Click");
            }
            if (fromType == 5) {
                reportEvent("Home_Ball_Junk_Scanning_Result_CleanUp_Click");
            }
            UpEventUtil.uploadEvent("Sum_ScanResult_ButtonClean_Click", this);
            // Cancels notification id 102 before cleaning starts; the id is passed as it stands.
            RemoteViewManager.INSTANCE.cancelNotification(102, null);
            if (presenter != null) {
                presenter.clean();
            }
        }
    }

    /**
     * Disposes the size stream and clears the field, which is how onResume knows to resubscribe;
     * the presenter is also told it is inactive.
     */
    @Override
    public void onPause() {
        if (rxSubscription != null) {
            rxSubscription.dispose();
            rxSubscription = null;
        }
        if (presenter != null) {
            presenter.setActive(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the feedback popup only when the activity is really finishing, and drops the
        // reference with it.
        if (isFinishing() && feedbackPop != null) {
            feedbackPop.dismiss();
            feedbackPop = null;
        }
    }

    /**
     * Marks the scan finished, which onNewIntent needs in order to rebuild. With zero items it
     * stores the scan time, hands over to presenter.onNoTrashFound and leaves the views untouched.
     */
    @Override
    public void showCleanedSize(long cleanedSize, int size, StorageSize trashSize, StorageSize trashSelectSize) {
        if (presenter.fromRiskBall) {
            reportEvent("Home_Ball_Risk_Scanning_Result_Show");
        }
        scanFinished = true;
        UpEventUtil.uploadEvent("Sum_ScanResult_Show", this);
        if (size == 0) {
            SPHelper.getInstance().putLong("last_scanning_time", System.currentTimeMillis());
            if (presenter != null) {
                presenter.onNoTrashFound();
            }
            return;
        }
        L.log("scanFinish trashSize.value = " + trashSize.sizeValue);
        if (mLayoutFunc != null) {
            // The function area is put into the selected state only when the total size is exactly
            // 0.
            mLayoutFunc.setSelected(0 == trashSize.sizeValue);
        }
        if (trashSizeView != null) {
            trashSizeView.setText(CleanUnitUtil.formatSize(trashSize));
        }
        if (trashSizeType != null) {
            trashSizeType.setText(trashSize.sizeUnit);
        }
        if (funcButton != null) {
            // Builds the button label as label, a space plus the formatted number, then the unit
            // with no space in between, so the value and unit read as one token.
            funcButton.setText(String.format(Locale.ENGLISH, "%s%s%s", getString(R.string.JunkFiles_ResultButtonJunkFiles), " " + CleanUnitUtil.formatSize(trashSelectSize), trashSelectSize.sizeUnit));
        }
        // The same selected-size text goes to both the inline label and its floating copy, so
        // whichever one the scroll listener shows stays current.
        String trashStr = String.format(Locale.ENGLISH, "%s%s%s", getString(R.string.JunkFiles_ResultSelected), " " + CleanUnitUtil.formatSize(trashSelectSize), trashSelectSize.sizeUnit);
        if (tvChooseSize != null) {
            tvChooseSize.setText(trashStr);
        }
        if (mTvChooseSizeFloat != null) {
            mTvChooseSizeFloat.setText(trashStr);
        }
    }

    /**
     * Switches the whole layout by state: 0 shows the permission prompt, 1 shows the scanning
     * view, and 2 shows the result list; any other value changes nothing.
     */
    @Override
    public void updateProgress(int state) {
        if (presenter != null) {
            //无权限
            if (state == 0) {
                // In state 0 all six category spinners are hidden and the button text becomes the
                // permission request, while the area stays clickable so the same button can start
                // the request.
                reportEvent("Garbage_Cleanup_Authorization_Page");
                if (lyScanItemList != null) {
                    lyScanItemList.setVisibility(View.VISIBLE);
                }
                if (permissionDesc != null) {
                    permissionDesc.setVisibility(View.VISIBLE);
                }
                if (permissionIcon != null) {
                    permissionIcon.setVisibility(View.VISIBLE);
                }
                if (lyTrashSize != null) {
                    lyTrashSize.setVisibility(View.GONE);
                }
                if (mScanPath != null) {
                    mScanPath.setVisibility(View.GONE);
                }
                updateHeaderBackground(true);
                //清理按钮改为申请权限点击事件
                if (funcButton != null) {
                    funcButton.setText(getString(R.string.JunkFiles_PermissionApplication));
                }
                //列表数据为一片空白，修改一下文字
                if (tvPermissionHint != null) {
                    tvPermissionHint.setVisibility(View.VISIBLE);
                }
                if (trashDiscoverStr != null) {
                    trashDiscoverStr.setVisibility(View.GONE);
                }
                if (mScanCacheLoading != null) {
                    mScanCacheLoading.setVisibility(View.GONE);
                }
                if (mScanUninstallLoading != null) {
                    mScanUninstallLoading.setVisibility(View.GONE);
                }
                if (mScanAdLoading != null) {
                    mScanAdLoading.setVisibility(View.GONE);
                }
                if (mScanApkLoading != null) {
                    mScanApkLoading.setVisibility(View.GONE);
                }
                if (mScanRamLoading != null) {
                    mScanRamLoading.setVisibility(View.GONE);
                }
                if (mScanLargeFilesLoading != null) {
                    mScanLargeFilesLoading.setVisibility(View.GONE);
                }


                // The button must stay clickable here, unlike state 1, so the permission request
                // can be made.
                if (mLayoutFunc != null) {
                    mLayoutFunc.setClickable(true);
                }
                if (tvChooseSize != null) {
                    tvChooseSize.setVisibility(View.INVISIBLE);
                }
            //扫描中
            } else if (state == 1) {
                // Each known source reports its own scanning event; other values, including the
                // default -1, report none.
                if (fromType == 0) {
                    reportEvent("Scan_Scanning_Show");
                } else if (fromType == 2) {
                    reportEvent("JunkFiles_Scanning_Show");
                } else if (fromType == 3) {
                    reportEvent("Notification_Scanning_Show");
                } else if (fromType == 5) {
                    reportEvent("Home_Ball_Junk_Scanning_Show");
                }
                if (lyScanItemList != null) {
                    lyScanItemList.setVisibility(View.VISIBLE);
                }
                if (permissionDesc != null) {
                    permissionDesc.setVisibility(View.GONE);
                }
                if (permissionIcon != null) {
                    permissionIcon.setVisibility(View.GONE);
                }
                if (lyTrashSize != null) {
                    lyTrashSize.setVisibility(View.VISIBLE);
                }
                if (mScanPath != null) {
                    mScanPath.setVisibility(View.VISIBLE);
                }
                if (tvPermissionHint != null) {
                    tvPermissionHint.setVisibility(View.GONE);
                }
                if (trashDiscoverStr != null) {
                    trashDiscoverStr.setVisibility(View.GONE);
                }
                updateHeaderBackground(true);
                if (funcButton != null) {
                    funcButton.setText(getString(R.string.JunkFiles_ButtonScanning));
                }
                if (mTvFuncLoading != null) {
                    mTvFuncLoading.setVisibility(View.VISIBLE);
                }
                // Starts the 400 ms dot cycle; the removeCallbacks in state 2 and in finish stops
                // it.
                if (handler != null) {
                    handler.post(dotsRunnable);
                }
                // The area is made unclickable while scanning so clean cannot be started on
                // partial results.
                if (mLayoutFunc != null) {
                    mLayoutFunc.setClickable(false);
                }

                if (mScanCacheLoading != null) {
                    mScanCacheLoading.setVisibility(View.VISIBLE);
                }
                if (mScanUninstallLoading != null) {
                    mScanUninstallLoading.setVisibility(View.VISIBLE);
                }
                if (mScanAdLoading != null) {
                    mScanAdLoading.setVisibility(View.VISIBLE);
                }
                if (mScanApkLoading != null) {
                    mScanApkLoading.setVisibility(View.VISIBLE);
                }
                if (mScanRamLoading != null) {
                    mScanRamLoading.setVisibility(View.VISIBLE);
                }
                if (mScanLargeFilesLoading != null) {
                    mScanLargeFilesLoading.setVisibility(View.VISIBLE);
                }

                if (tvChooseSize != null) {
                    tvChooseSize.setVisibility(View.INVISIBLE);
                }
            //扫描结果
            } else if (state == 2) {
                if (fromType == 0) {
                    reportEvent("Scan_ScanResult_Show");
                } else if (fromType == 2) {
                    reportEvent("JunkFiles_ScanResult_Show");
                } else if (fromType == 3) {
                    reportEvent("Notification_ScanResult_Show");
                } else if (fromType == 5) {
                    reportEvent("Home_Ball_Junk_Scanning_Result_Show");
                }

                if (mTvFuncLoading != null) {
                    mTvFuncLoading.setVisibility(View.GONE);
                }
                // The dots stop before the result views appear; without this the runnable would
                // keep reposting itself forever.
                if (handler != null) {
                    handler.removeCallbacks(dotsRunnable);
                }
                if (mLayoutFunc != null) {
                    mLayoutFunc.setClickable(true);
                }
                if (lyScanItemList != null) {
                    lyScanItemList.setVisibility(View.GONE);
                }
                if (permissionDesc != null) {
                    permissionDesc.setVisibility(View.GONE);
                }
                if (permissionIcon != null) {
                    permissionIcon.setVisibility(View.GONE);
                }
                if (lyTrashSize != null) {
                    lyTrashSize.setVisibility(View.VISIBLE);
                }
                if (mScanPath != null) {
                    mScanPath.setVisibility(View.GONE);
                }
                if (tvPermissionHint != null) {
                    tvPermissionHint.setVisibility(View.GONE);
                }
                if (trashDiscoverStr != null) {
                    trashDiscoverStr.setVisibility(View.VISIBLE);
                }
                if (tvChooseSize != null) {
                    tvChooseSize.setVisibility(View.VISIBLE);
                }
                // Builds the expandable list from the presenter's groups; this relies on the scan
                // results already being complete when state 2 is reported.
                setupListListeners();
                updateHeaderBackground(false);
                // Added after the list is built, so the permission row becomes an extra header
                // above the results.
                showPowerCleanEntry();
            }
        }
    }


    /**
     * Inflates the power-clean row only when at least one permission is missing; with none
     * missing, powerCleanView stays null and checkPowerCleanPermission does nothing.
     */
    private void showPowerCleanEntry() {
        List<String> permissionList = PermissionUtilKt.getMissingPermissions(this);
        if (permissionList.size() > 0) {
            powerCleanView = LayoutInflater.from(this).inflate(R.layout.layout_trash_power_clean, trashRecyclerView, false);
            recyclerAdapter.addHeaderView(powerCleanView);
            reportEvent("JunkFile_ScanningResult_Powerfulcleanup_Show");
            powerCleanView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_item).setOnClickListener(this::onCameraSettingsClick);
        }
    }

    /**
     * Opens the settings page, and only when the app may draw overlays does it also start polling,
     * because that poll is what removes the floating hint.
     */
    private void onCameraSettingsClick(View view) {
        reportEvent("JunkFile_ScanningResult_Powerfulcleanup_Click");
        requestPowerCleanPermission();
        if (PermissionUtilKt.hasOverlayPermission(this)) {
            //开启权限轮询
            startPermissionPolling();
        }
    }

    private void requestPowerCleanPermission() {
        // Request code 10086 is passed to the settings launcher as it stands; the grant is
        // detected by polling and in onResume, not through a result callback.
        PermissionsHelper.openUsageAccessSettings(getActivity(), 10086);
        awaitingPermissionResult = true;
        // Delay of 500 ms so the floating hint appears over the settings page once it has opened.
        BaseApp.postDelayed(this::showPermissionFloatWindow, 500);
    }

    /**
     * 显示权限页悬浮窗
     */
    private void showPermissionFloatWindow() {
        // Runs after a delay, so the activity may already be gone by then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FloatWindow.INSTANCE.showPermissionView(BaseApp.getInstance().getContext());
    }

    /**
     * Polls every 1000 ms from the first tick, and only if no timer is running, so repeated taps
     * never start a second timer.
     */
    private void startPermissionPolling() {
        if (powerPollTimer == null) {
            powerPollTimer = new Timer();
            powerPollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so UI work is sent to the main thread below.
                    if (isFinishing()) {
                        return;
                    }
                    List<String> permissionList = PermissionUtilKt.getMissingPermissions(TrashListActivity.this);
                    if (permissionList.size() == 0) {
                        // Once no permission is missing the poll moves to the main thread to close
                        // the hint and stop itself.
                        BaseApp.runOnMainThread(this::stopFloatPolling);
                    }
                }

                private void stopFloatPolling() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Dismisses the hint and cancels the timer from its own task, nulling the
                    // field so a later tap can start a new poll.
                    FloatWindow.INSTANCE.dismissPermissionViewDelayed(TrashListActivity.this);
                    if (powerPollTimer != null) {
                        powerPollTimer.cancel();
                        powerPollTimer = null;
                    }
                }
            }, 0, 1000);
        }
    }


    private void checkPowerCleanPermission() {
        // Nothing to check unless the power-clean row was shown.
        if (powerCleanView == null) {
            return;
        }
        // The floating hint is dismissed on every return, whether or not the permission was
        // granted.
        FloatWindow.INSTANCE.dismissPermissionViewDelayed(this);
        if (awaitingPermissionResult) {
            List<String> permissionList = PermissionUtilKt.getMissingPermissions(this);
            if (permissionList.size() == 0) {
                reportEvent("JunkFile_ScanningResult_Powerfulcleanup_AppaccessOpened");
                // Delays the removal 300 ms so the row is visible when it starts to slide out.
                powerCleanView.postDelayed(this::animatePowerCleanOut, 300);
            }
            // Cleared either way, so only the first resume after opening settings reports the
            // granted event.
            awaitingPermissionResult = false;
        }
    }

    /**
     * Fades the row to transparent over 320 ms while sliding it left by its own width; with x at 0
     * and a width of 1080, translationX ends at -1080, fully off screen.
     */
    private void animatePowerCleanOut() {
        final View itemView = powerCleanView;
        ViewPropertyAnimator animator = itemView.animate();
        float x = itemView.getX();
        animator.setDuration(320).alpha(0.0f);
        animator.translationX(x - itemView.getWidth());
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the listener before removing the header so the animator, which can be
                // reused for the view, does not run this end logic again.
                animator.setListener(null);
                itemView.setAlpha(0);
                recyclerAdapter.removeHeaderView(powerCleanView);
            }
        }).start();
    }

    /**
     * While scanning, or when the total is at most 1024*1024*1024 bytes (1 GiB), the plain colours
     * are set at once. Above that, the header background is animated toward a warning colour.
     */
    private void updateHeaderBackground(boolean isScanning) {
        if (presenter == null) {
            return;
        }
        // 1024*1024*1024 is 1073741824, which still fits in an int; the 2 GiB limits below use a
        // long literal because 2147483648 does not.
        if (isScanning || presenter.totalTrashSize <= (1024 * 1024 * 1024)) {
            if (this.titleBar != null) {
                this.titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
            }
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.title_bar));
            }
            if (lyTopHead != null) {
                lyTopHead.setBackgroundResource(com.cylerix.android.battery.R.drawable.gradient_blue);
            }
            if (feedbackView != null) {
                feedbackView.setRedDotBackground(false);
            }
        } else {
            try {
                // Fixed start colour of the header animation; each branch below chooses the end
                // colour.
                int fromColor = Color.rgb(7, 87, 212);
                int toColor;
                // Above 2 GiB, for example 2.5 GiB, the header turns the red scheme and the
                // feedback badge is shown; from 1 GiB up to 2 GiB, for example 1.5 GiB, it turns
                // the yellow scheme with no badge.
                if (presenter.totalTrashSize > (2L * 1024 * 1024 * 1024)) {
                    toColor = Color.rgb(236, 50, 75);
                    if (this.titleBar != null) {
                        this.titleBar.setBackgroundColorResource(getResources().getColor(com.cylerix.android.battery.R.color.gradient_red_start));
                    }
                    if (feedbackView != null) {
                        feedbackView.setRedDotBackground(true);//显示角标
                    }
                    if (statusBarView != null) {
                        statusBarView.setBackgroundColor(getResources().getColor(com.cylerix.android.battery.R.color.gradient_red_start));
                    }
                    if (mTvChooseSizeFloat != null) {
                        mTvChooseSizeFloat.setBackgroundResource(R.color.choose_size_float_red);
                    }
                    // Animates the int backgroundColor property of the top header.
                    headerColorAnimator = ObjectAnimator.ofInt(lyTopHead, "backgroundColor", fromColor, toColor);

                } else {
                    toColor = Color.rgb(255, 144, 0);
                    if (this.titleBar != null) {
                        this.titleBar.setBackgroundColorResource(getResources().getColor(com.cylerix.android.battery.R.color.gradient_yellow_start));
                    }
                    if (statusBarView != null) {
                        statusBarView.setBackgroundColor(getResources().getColor(com.cylerix.android.battery.R.color.gradient_yellow_start));
                    }
                    if (mTvChooseSizeFloat != null) {
                        mTvChooseSizeFloat.setBackgroundResource(R.color.choose_size_float_yellow);
                    }
                    if (feedbackView != null) {
                        feedbackView.setRedDotBackground(false);
                    }
                    headerColorAnimator = ObjectAnimator.ofInt(lyTopHead, "backgroundColor", fromColor, toColor);
                }
                if (headerColorAnimator != null) {
                    headerColorAnimator.setDuration(500);
                    // ArgbEvaluator mixes the colours channel by channel; plain int interpolation
                    // between two packed colours would pass through unrelated colours.
                    headerColorAnimator.setEvaluator(new ArgbEvaluator());

                    headerColorAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The drawable swap may run after the activity has started finishing,
                            // so it is skipped in that case.
                            if (isFinishing()) {
                                return;
                            }
                            if (lyTopHead == null) {
                                LogUtil.INSTANCE.log(className, "lyTopHead为空");
                                return;
                            }
                            //根据垃圾数量选择对应资源图片
                            if (presenter != null && presenter.totalTrashSize >= (2L * 1024 * 1024 * 1024)) {
                                // At the end the flat colour is replaced by a size-matched
                                // drawable chosen by the same 2 GiB limit.
                                lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c8);
                            } else {
                                lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c9);
                            }
                        }

                        // Cancel ends in the same final drawable as a normal end, so an
                        // interrupted animation never leaves the interim colour.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            if (lyTopHead == null) {
                                LogUtil.INSTANCE.log(className, "lyTopHead为空");
                                return;
                            }
                            //根据垃圾数量选择对应资源图片
                            if (presenter != null && presenter.totalTrashSize >= (2L * 1024 * 1024 * 1024)) {
                                lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c8);
                            } else {
                                lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c9);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    headerColorAnimator.start();
                }
            } catch (Exception e) {
                // If building or starting the animation throws, the final drawable is set
                // directly, with the same guards and the same choice as the listener.
                if (isFinishing()) {
                    return;
                }
                if (lyTopHead == null) {
                    LogUtil.INSTANCE.log(className, "lyTopHead为空");
                    return;
                }
                //根据垃圾数量选择对应资源图片
                if (presenter != null && presenter.totalTrashSize >= (2L * 1024 * 1024 * 1024)) {
                    lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c8);
                } else {
                    lyTopHead.setBackgroundResource(R.drawable.trash_list_activity_01c9);
                }
            }
        }
    }

    /**
     * Shows one, two or three dots and reposts itself every 400 ms until its callbacks are
     * removed.
     */
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < dotCount; i++) {
                stringBuilder.append(".");
            }
            if (mTvFuncLoading != null) {
                mTvFuncLoading.setText(stringBuilder.toString());
            }
            dotCount++;
            // Wraps back after 3, so the label cycles ".", "..", "...", "." and so on.
            if (dotCount > 3) {
                dotCount = 1;
            }
            handler.postDelayed(dotsRunnable, 400);
        }
    };

    /**
     * Header height measured in refreshListAnimation, used only for logging here.
     */
    int headerHeight;

    private Drawable getDrawableCompat(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Sets up the list before any data exists: divider, header/footer adapter and the custom item
     * animator used for delete animations.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        if (trashRecyclerView != null) {
            trashRecyclerView.setLayoutManager(layoutManager);
            HFNestedAdapterDivider itemDecor = new HFNestedAdapterDivider(this, DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getDrawableCompat(R.drawable.trash_list_activity_01cc));
            trashRecyclerView.addItemDecoration(itemDecor);
            recyclerAdapter = new HFRecyclerAdapter();
            if (mLayoutMain != null) {
                // The top-info view is taken out of the main layout and made the first list
                // header, so it scrolls with the results.
                mLayoutMain.removeView(mLayoutTopInfo);
            }
            recyclerAdapter.addHeaderView(mLayoutTopInfo);
            trashRecyclerView.setAdapter(recyclerAdapter);
            itemAnimator = new TrashDefaultItemAnimator();
            trashRecyclerView.setItemAnimator(itemAnimator);
        }
    }

    /**
     * Wires the result list once scanning is done: the floating selected-size label, delete
     * resync, check and clean callbacks, then binding and the entry animation.
     */
    private void setupListListeners() {
        if (trashRecyclerView != null) {
            // Waits for a layout pass so the header heights are measured before the float
            // threshold is computed.
            trashRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (lyTopHead != null && tvChooseSize != null) {
                        int lyTotalHeight = lyTopHead.getHeight();
                        int totalClean = tvChooseSize.getHeight();
                        // The threshold is the header height minus the inline label height; for
                        // example 600 − 60 gives 540, which is how far the header can scroll
                        // before the label leaves the screen.
                        chooseSizeThreshold = lyTotalHeight - totalClean;
                    }
                    // Added from inside the one-shot layout callback, which removes itself below,
                    // so only one scroll listener is registered.
                    trashRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NotNull RecyclerView recyclerView, int newState, int dy) {
                            // A threshold of 0 or less means the heights were not measured yet, so
                            // the label state is left as it is.
                            if (chooseSizeThreshold <= 0) {
                                return;
                            }
                            if (layoutManager != null) {
                                //找到第一个可见item
                                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                                    View firstView = layoutManager.findViewByPosition(0);
                                    if (firstView != null) {
                                        int top = firstView.getTop();
                                        // The header is still on screen and its label visible
                                        // while the header is first and has moved up less than the
                                        // threshold, so the floating copy is hidden.
                                        if (Math.abs(top) < chooseSizeThreshold) {
                                            if (mTvChooseSizeFloat != null && mTvChooseSizeFloat.getVisibility() != View.GONE) {
                                                mTvChooseSizeFloat.setVisibility(View.GONE);
                                                if (tvChooseSize != null) {
                                                    tvChooseSize.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            return;
                                        }
                                    }
                                }
                                // Otherwise the header has scrolled far enough, so the floating
                                // copy is shown and the inline one is made invisible, keeping its
                                // space.
                                if (mTvChooseSizeFloat != null && mTvChooseSizeFloat.getVisibility() != View.VISIBLE) {
                                    mTvChooseSizeFloat.setVisibility(View.VISIBLE);
                                    if (tvChooseSize != null) {
                                        tvChooseSize.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    // Removed after the first call so the threshold and scroll listener are not
                    // set up again on every layout.
                    trashRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // After each delete animation the adapter is fully refreshed, see refreshAfterDelete.
            itemAnimator.setOnDelAnimEndListener(this::refreshAfterDelete);

            expandAdapter = new TrashCleanExpandAdapter();
            // The adapter is given the presenter's group list, so removals below change the same
            // data the presenter holds.
            expandAdapter.setData(presenter.getGroupList());

            expandAdapter.setOnGroupCheckListener(this::onGroupCheckChanged);
            expandAdapter.setOnChildCheckListener(new TrashChildItemViewHolder.OnChildCheckListener() {
                @Override
                public void onItemChecked(int groupIndex, int childIndex, boolean newCheckedState, TrashGroup parent, TrashChild item) {
                    // Selection changes go straight to the presenter, which owns the selected
                    // totals.
                    presenter.checkChild(groupIndex, childIndex, newCheckedState, parent, item);
                }

                @Override
                public void onCleanRequested(int groupIndex, int childIndex, TrashGroup parent, TrashChild item, boolean hasDetails) {
                    // A selected child is unchecked first so the presenter's selected size drops
                    // by its amount before it is deleted.
                    if (item.isSelect()) {
                        presenter.checkChild(groupIndex, childIndex, false, parent, item);
                    }
                    // Children with details are cleaned as a unit; the others are removed as
                    // single items with no detail entry.
                    if (hasDetails) {
                        presenter.cleanChild(item, parent);
                    } else {
                        presenter.removeItem(parent, item, null);
                    }
                    // The group total is reduced here because the presenter calls above do not
                    // change it.
                    parent.setTotalSize(parent.getTotalSize() - item.getSize());
                    // Removes the child row with animation, then the size display is recomputed
                    // from what is left in the list.
                    removeChild(parent, item, groupIndex, childIndex);
                    updateTrashSizeView();
                }
            });

            expandAdapter.setOnChildDetailCheckListener(new TrasjChildDetailsAdapter.OnChildDetailCheckListener() {
                @Override
                public void onItemChecked(boolean newCheckedState, @NotNull TrashGroup groupItem, @NotNull TrashChild childItem, @NotNull TrasjChildDetails childDetailsItem) {
                    // Positions are found with indexOf, which gives -1 if the group or child is no
                    // longer in the lists.
                    int groupIndex = expandAdapter.getData().indexOf(groupItem);
                    int childIndex = groupItem.childList.indexOf(childItem);
                    presenter.checkDetails(groupIndex, childIndex, newCheckedState, groupItem, childItem, childDetailsItem);
                }

                @Override
                public void onCleanRequested(@NotNull TrashGroup groupItem, @NotNull TrashChild childItem, @NotNull TrasjChildDetails childDetailsItem, boolean isLastDetails, Runnable removeChecked) {
                    int groupIndex = expandAdapter.getData().indexOf(groupItem);
                    int childIndex = groupItem.childList.indexOf(childItem);
                    // The detail is unchecked first when its parent child is selected, so
                    // selection totals drop before deletion.
                    if (childItem.isSelect()) {
                        presenter.checkDetails(groupIndex, childIndex, false, groupItem, childItem, childDetailsItem);
                    }

                    // The last remaining detail cleans the whole child through cleanDetails; any
                    // other detail is removed on its own.
                    if (isLastDetails) {
                        presenter.cleanDetails(childItem, groupItem, childDetailsItem);
                    } else {
                        presenter.removeItem(groupItem, childItem, childDetailsItem);
                    }
                    // The detail list, child size and group total are all reduced by the detail's
                    // size so getTotalSelectedSize stays consistent.
                    childItem.getDetails().remove(childDetailsItem);
                    childItem.setSize(childItem.getSize() - childDetailsItem.getSize());

                    groupItem.setTotalSize(groupItem.getTotalSize() - childDetailsItem.getSize());

                    // Lets the details adapter remove its own checked row, if it passed a
                    // callback.
                    if (removeChecked != null) {
                        removeChecked.run();
                    }
                    // While other details remain, only the totals change; the child row is removed
                    // once its last detail is gone.
                    if (childItem.getDetails().size() > 0) {
                        updateTrashSizeView();
                        return;
                    }

                    removeChild(groupItem, childItem, groupIndex, childIndex);
                    updateTrashSizeView();
                }
            });

            recyclerAdapter.setInnerAdapter(expandAdapter);
            // Every group starts expanded so the results are visible without tapping.
            expandAdapter.expandAll();

            refreshListAnimation();
        }
    }

    /**
     * Waits one remove-animation duration, then rebinds the list so positions are correct after
     * the animated removal.
     */
    private void refreshAfterDelete() {
        trashRecyclerView.postDelayed(this::notifyAdapterChanged, itemAnimator.getRemoveDuration());
    }

    private void notifyAdapterChanged() {
        expandAdapter.notifyDataSetChanged();
    }

    /**
     * Group checks go to the presenter together with the adapter's current list, so it can update
     * every child in that group.
     */
    private void onGroupCheckChanged(final int groupIndex, final boolean newCheckState, final TrashGroup item) {
        presenter.checkGroup(groupIndex, newCheckState, item, expandAdapter.getData());
    }

    /**
     * Flags the animator as deleting, removes the child from the data before notifying the adapter
     * so the change matches the data, and animates only that row.
     */
    private void removeChild(@NotNull final TrashGroup groupItem, @NotNull final TrashChild childItem, final int groupIndex, final int childIndex) {
        itemAnimator.setDeleting(true);
        groupItem.childList.remove(childItem);
        expandAdapter.notifyChildRemoved(groupIndex, childIndex);
        // Posted so the empty-group check runs after the child removal has been dispatched.
        trashRecyclerView.post(() -> removeEmptyGroup(groupItem, groupIndex));
    }

    /**
     * Deletes a group once its last child is gone; a group with children left is kept.
     */
    private void removeEmptyGroup(TrashGroup groupItem, int groupIndex) {
        if (groupItem.childList.size() == 0) {
            expandAdapter.getData().remove(groupItem);
            expandAdapter.notifyItemRemoved(groupIndex);
        }
    }


    @Override
    public void onCleanStart() {
        // Asks for the two storage permissions; the grant comes back through onPermissionsGranted.
        PermissionsHelper.requestPermissions(this
                , this
                , new String[]{"android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
        });
    }

    @Override
    public void onPermissionsGranted(int type, List<String> permission) {
        super.onPermissionsGranted(type, permission);
        if (presenter != null) {
            // Reads only the first granted permission, so an empty list would throw here.
            String firstPermission = permission.get(0);
            if (firstPermission.equals("android.permission.READ_EXTERNAL_STORAGE") || firstPermission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                presenter.onStoragePermissionGranted();
            }
            // The scan is restarted after any grant, storage or not.
            presenter.startScan();
        }
    }

    /**
     * Swaps the cache spinner for its done icon.
     */
    @Override
    public void onScanFinish() {
        if (mScanCacheLoading != null) {
            mScanCacheLoading.setVisibility(View.GONE);
        }
        if (mScanCacheCompleted != null) {
            mScanCacheCompleted.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the uninstall-leftovers spinner for its done icon.
     */
    @Override
    public void hideLoading() {
        if (mScanUninstallLoading != null) {
            mScanUninstallLoading.setVisibility(View.GONE);
        }
        if (mScanUninstallCompleted != null) {
            mScanUninstallCompleted.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the ad spinner for its done icon.
     */
    @Override
    public void showEmpty() {
        if (mScanAdLoading != null) {
            mScanAdLoading.setVisibility(View.GONE);
        }
        if (mScanAdCompleted != null) {
            mScanAdCompleted.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the APK spinner for its done icon.
     */
    @Override
    public void onCleanCancel() {
        if (mScanApkLoading != null) {
            mScanApkLoading.setVisibility(View.GONE);
        }
        if (mScanApkCompleted != null) {
            mScanApkCompleted.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the presenter's list sizes, then marks the RAM category done and hides its row
     * entirely.
     */
    @Override
    public void onCleanFinished() {
        if (presenter != null && presenter.fileList != null) {
            L.log("trashlist >>  mFileList.size = " + presenter.fileList.size());
        }
        if (presenter != null && presenter.sparseArray != null) {
            L.log("trashlist >> mSparseArray.size = " + presenter.sparseArray.size());
        }
        if (mScanRamLoading != null) {
            mScanRamLoading.setVisibility(View.GONE);
        }
        if (mScanRamCompleted != null) {
            mScanRamCompleted.setVisibility(View.VISIBLE);
        }
        if (mItemRam != null) {
            mItemRam.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the clean button and selected-size labels from a preformatted size string, then
     * refreshes the group at index state.
     */
    @Override
    public void showCleanItem(int state, int size, String trashSize) {
        if (presenter != null && presenter.fileList != null) {
            L.log("trashlist >>  mFileList.size = " + presenter.fileList.size());
        }
        if (presenter != null && presenter.sparseArray != null) {
            L.log("trashlist >> mSparseArray.size = " + presenter.sparseArray.size());
        }
        // Exactly "0B" selects the alternate button background; any other string, such as "0 B",
        // gets the normal clean background.
        if (trashSize.equals("0B")) {
            if (mLayoutFunc != null) {
                mLayoutFunc.setBackground(getResources().getDrawable(R.drawable.app_manage_fragment_0098));
            }
        } else {
            if (mLayoutFunc != null) {
                mLayoutFunc.setBackground(getResources().getDrawable(com.cylerix.android.battery.R.drawable.bg_button_clean));
            }
        }
        if (funcButton != null) {
            // This label starts with a space, then the label text, then the size string with no
            // separator between them.
            funcButton.setText(String.format(Locale.ENGLISH, "%s%s%s", " ", getString(R.string.JunkFiles_ResultButtonJunkFiles), trashSize));
        }
        String clean = String.format(Locale.ENGLISH, "%s%s", getString(R.string.JunkFiles_ResultSelected), " " + trashSize);
        if (tvChooseSize != null) {
            tvChooseSize.setText(clean);
        }
        if (mTvChooseSizeFloat != null) {
            mTvChooseSizeFloat.setText(clean);
        }
        // Posted to the current thread's looper so the group refresh runs after this call returns.
        new Handler().post(() -> refreshGroupAt(state));
    }

    private void refreshGroupAt(int groupIndex) {
        if (expandAdapter != null) {
            expandAdapter.notifyGroupChanged(groupIndex);
        }
    }
    /**
     * Recomputes the header size from the list data and shows it as number and unit.
     */
    private void updateTrashSizeView() {
        StorageSize size = StorageUtil.convertStorageSize(getTotalSelectedSize());
        trashSizeView.setText(CleanUnitUtil.formatSize(size));
        trashSizeType.setText(size.sizeUnit);
    }

    /**
     * Sums every item still in the list; selection state is not read here. A group counts its
     * total if it has no child list, a child counts its size if it has no details, otherwise each
     * detail counts; for example details of 10 and 20 plus a plain child of 5 give 35.
     */
    public long getTotalSelectedSize() {
        long sum = 0;
        for (TrashGroup g : expandAdapter.getData()) {
            if (g.getChildList() == null) {
                sum += g.getTotalSize();
            } else {
                for (TrashChild c : g.getChildList()) {
                    if (c.getDetails() == null) {
                        sum += c.getSize();
                    } else {
                        for (TrasjChildDetails d : c.getDetails()) {
                            sum += d.getSize();
                        }
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Back presses that arrive while finishing are ignored so the dialogs are not shown twice.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        handleBackPress();
    }

    /**
     * The dots and presenter are released in finish, so they run on every exit path that calls
     * finish, including the dialog actions.
     */
    @Override
    public void finish() {
        super.finish();
        if (handler != null) {
            handler.removeCallbacks(dotsRunnable);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Presenter state 1 asks before interrupting a scan and state 2 before interrupting a clean;
     * any other state closes the screen at once.
     */
    private void handleBackPress() {
        //扫描中
        if (presenter != null && presenter.getState() == 1) {
            if (isFinishing()) {
                return;
            }
            // One-action dialog; confirming restores the stored status and closes.
            new CommonDialog(getString(R.string.InterruptScanCheckContent), getString(R.string.InterruptScan),
                    this::onStorageSettingsClick, true).show(getSupportFragmentManager(), "");
            return;
        }
        //清理中
        if (presenter != null && presenter.getState() == 2) {
            if (isFinishing()) {
                return;
            }
            // Two-action dialog: one action calls clean again and the other restores the stored
            // status and closes.
            new CommonDialog(getString(R.string.InterruptCleanCheckContent), getString(R.string.WhatsAppCleaning_Result_ButtonCleaning),
                    getString(R.string.InterruptClean), this::onStorageCancelClick, this::onGeneralSettingsClick, true)
                    .show(getSupportFragmentManager(), "");
            return;
        }
        finish();
    }
    private void onStorageSettingsClick(View view) {
        // Copies the last stored home-ball execution status, 0 if unset, into the current one
        // before closing.
        SPHelper.getInstance().putInt("current_home_ball_execution_status", SPHelper.getInstance().getInt("last_home_ball_execution_status", 0));
        finish();
    }
    /**
     * Calls presenter.clean again instead of closing the screen.
     */
    private void onStorageCancelClick(View view) {
        presenter.clean();
    }
    private void onGeneralSettingsClick(View view) {
        SPHelper.getInstance().putInt("current_home_ball_execution_status", SPHelper.getInstance().getInt("last_home_ball_execution_status", 0));
        finish();
    }

    /**
     * The polling timer runs on its own thread, so it is cancelled here in case it is still
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (powerPollTimer != null) {
            powerPollTimer.cancel();
            powerPollTimer = null;
        }
    }

    @Override
    public void onConfirm(ArrayList<String> btnIndex) {
        reportEvent("JunkFiles_ScanningResult_FeedBack_FeedBack_Click");
        // Sends the chosen option indices under the "TrashList" tag; this activity receives the
        // start, success and failure callbacks.
        NetDataUtilKt.submitFeedback(this, null, null, "TrashList", btnIndex, null, this);
    }


    @Override
    public void onFeedbackStart() {
        showLoadingDialog();
    }

    /**
     * Only success calls resetSelection on the popup, so after a failure the same choices are
     * still there when it opens again.
     */
    @Override
    public void onFeedbackSuccess() {
        dismissLoadingDialog();
        if (feedbackPop != null) {
            feedbackPop.resetSelection();
            feedbackPop.dismiss();
        }
        ToastUtils.showSubmitSuccess(this);
    }

    /**
     * Closes the loading dialog and popup and shows the failure toast.
     */
    @Override
    public void onFeedbackFailure() {
        dismissLoadingDialog();
        if (feedbackPop != null) {
            feedbackPop.dismiss();
        }
        ToastUtils.showSubmitFailure(TrashListActivity.this);
    }
    /**
     * Returns this activity for the permission and float-window helpers.
     */
    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
