/*
 * Shows the notifications stored by the DAO helper as a swipeable list, opens or deletes single
 * entries, and runs a timed clean animation after deleting them all. refreshData reads the rows on
 * an IO thread and passes them to showNotes on the main thread, which fills the adapter, keeps the
 * list in sections and switches between the content and empty layouts. A sticky bus event supplies
 * the PendingIntent map keyed by note id that item clicks fire. fanAnimation acts as the running
 * flag: while it is set, showNotes ignores reloads and back press cancels and finishes. When the
 * progress animator ends, showResultAndFinish clears the list, opens the result screen and
 * finishes. initTexts wires swipe and click handling onto the adapter that initView creates, then
 * attaches it to the RecyclerView.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.CancelNoteCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ExitCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.InformAdCloseCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteChangedCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteDelChangedCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteInfoProtectionIntentCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionNotification;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationSection;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.ItemSecAndSwipeCallback;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanGuideDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationInfoAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.WrapContentLinearLayoutManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class InformationProtectionNotificationListActivity extends BaseActivity {
    /**
     * Key of a boolean intent extra; when it is true, initView reports one extra show event before
     * the regular list event.
     */
    public static String extraFromNotification = "extra_from_notification";
    @BindView(com.android.pelrivik.baseui.R.id.layout_content)
    View mLayoutContent;
    @BindView(com.android.pelrivik.baseui.R.id.layout_empty)
    View mLayoutEmpty;
    @BindView(com.android.pelrivik.baseui.R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Drawables that animateIcon shows one after another by index; the chain stops once the index
     * reaches the array length, so six icons are shown.
     */
    private int[] iconResIds = {R.drawable.bg_informationprotection_icon_0, R.drawable.bg_information_protection_icon_1, R.drawable.bg_information_protection_icon_2,
        R.drawable.bg_information_protection_icon_3, R.drawable.bg_information_protection_icon_4, R.drawable.bg_informationprotection_icon_0};
    // Made at construction: initView's refresh and initTexts read it before initData runs.
    private InformationProtectionNotificationDaoHelper daoHelper = new InformationProtectionNotificationDaoHelper();
    /**
     * Note id to PendingIntent, replaced wholesale by each sticky NoteInfoProtectionIntentCommand
     * with a non-null map; item clicks look entries up by NotificationInfo id.
     */
    private ArrayMap<Long, PendingIntent> pendingIntents = new ArrayMap<>();
    private NotificationInfoAdapter adapter;
    /**
     * Set on each click to the intent found for that note, or null when none is mapped.
     */
    private PendingIntent currentPendingIntent;
    /**
     * Read once at construction; onItemSwipeMoving divides the swipe offset by it to fade the row.
     */
    private int screenWidth = DisplayUtil.getScreenWidth();
    /**
     * Posts each next icon step of the clean animation after a fixed delay.
     */
    private Handler handler = new Handler();
    /**
     * Parent each animated icon is added to; it stays null when the content root is not found, and
     * animateIcon then skips adding.
     */
    private RelativeLayout rotateContainer;
    /**
     * Non-null from startCleanAnimation until showResultAndFinish; showNotes, animateIcon and
     * onBackPressed all check it.
     */
    private RotateAnimation fanAnimation;
    /**
     * Milliseconds shared by the fan, progress and icon animations; it also sets the fan's sweep,
     * 360 * 3000 / 1000 = 1080 degrees, i.e. three turns.
     */
    private int animationDuration = 3000;
    private ValueAnimator progressAnimator;
    private View overlayView;
    /**
     * Set by the clean button, or in initTexts when the DAO reports no stored messages.
     */
    private boolean cleanRequested;
    /**
     * List last given to showNotes; onCleanClick builds its batch delete from it, and
     * showNotes(null) resets it.
     */
    private List<NotificationSection> sections;

    @Override
    protected void initData() {
        // Replaces the helper built at construction, so later queries and deletes go through this
        // instance.
        daoHelper = new InformationProtectionNotificationDaoHelper();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the stored user and, when it has a non-empty snid, sets it as the statistics user
        // id before any event below is reported.
        ensureLoadingDialog();

        if (getIntent().getBooleanExtra(extraFromNotification, false)) {
            reportEvent("InformationProtection_Spamnotification_Clean_Show");
        }
        reportEvent("InformationProtection_MessageList_Show");

        setStatusBarColorRes(R.color.colorPrimary);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.colorPrimary));
        titleBar.setSubPageTitle(R.string.InformationProtection_Title);
        // The right button's click arrives in onPageRightBtnClick, which opens the settings
        // screen.
        titleBar.setPageRightBtn(this, R.drawable.ic_setting, -1);

        TextView emptyView = mLayoutEmpty.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_empty);
        emptyView.setText(R.string.PictureCleanup_None);

        // Starts with no data; showNotes fills it after refreshData, and initTexts attaches it to
        // the RecyclerView.
        adapter = new NotificationInfoAdapter(null);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // The flag is written before the dialog is shown, so the guide appears at most once per
        // install even if dismissed at once.
        if (!SPHelper.getInstance().getBoolean("information_protection_list_has_show_guide", false)) {
            SPHelper.getInstance().putBoolean("information_protection_list_has_show_guide", true);
            reportEvent("InformationProtection_Guide_Show");
            NotificationCleanGuideDialog dialog = new NotificationCleanGuideDialog();
            dialog.showDialog(getSupportFragmentManager());
        }

        // The overlay is inflated without attaching, added to the content root, then hidden until
        // startCleanAnimation shows it; if the root is missing, overlayView stays null.
        FrameLayout rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            overlayView = LayoutInflater.from(this).inflate(R.layout.fragment_layout_notification_clean_animation, rootView, false);
            rotateContainer = overlayView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rotate_view);
            rootView.addView(overlayView);
            overlayView.setVisibility(View.GONE);
        }
        // First load of the list.
        refreshData();
    }

    @Override
    public void onPageRightBtnClick() {
        reportEvent("InformationProtection_MessageList_Setting_Click");
        startActivity(new Intent(this, InformationProtectionActivity.class));
    }

    @Override
    protected void subscribeEvents() {
        // Being sticky, this also delivers a map posted before the activity subscribed; a null map
        // keeps the current one.
        RxBus.getDefault().toObservableSticky(NoteInfoProtectionIntentCommand.class)
            .compose(bindToLifecycle())
            .subscribe(command -> {
                if (command.intentMap != null) {
                    pendingIntents = command.intentMap;
                }
                // An empty map means no intents remain, so the sticky event is dropped and the
                // list is reloaded.
                if (pendingIntents.size() == 0) {
                    RxBus.getDefault().removeStickyEvent(NoteInfoProtectionIntentCommand.class);
                    refreshData();
                }
            }, throwable -> {
            });
        // Any refresh request reloads the list; refreshData does its own thread switching for the
        // query.
        RxBus.getDefault().toObservable(RefreshNotesCommand.class)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(command -> refreshData(), throwable -> {
            });
        RxBus.getDefault().toObservable(ExitCommand.class)
            .compose(bindToLifecycle())
            .subscribe(command -> exit(), throwable -> {
            });
        // The ad-close event ends the screen the same way a finished clean animation does.
        RxBus.getDefault().toObservable(InformAdCloseCommand.class)
            .compose(bindToLifecycle())
            .subscribe(command -> showResultAndFinish(), throwable -> {
            });
    }

    private void refreshData() {
        // Each stored row becomes one NotificationSection wrapping a NotificationInfo, with no
        // header sections; the list is emitted once and errors are dropped.
        Observable.create((Observable.OnSubscribe<List<NotificationSection>>) subscriber -> {
            List<NotificationSection> lastF1MsgList = new ArrayList<>();
            List<InformationProtectionNotification> lastF1MsgList2 = daoHelper.queryAllNote();

            for (InformationProtectionNotification note : lastF1MsgList2) {
                NotificationInfo info = new NotificationInfo(note.getId(),
                                                             note.getPackageName(),
                                                             note.getAppName(),
                                                             note.getTitle(),
                                                             note.getText(),
                                                             note.getTime(),
                                                             note.getIcon(),
                                                             note.getIsOld());
                lastF1MsgList.add(new NotificationSection(info));
            }
            subscriber.onNext(lastF1MsgList);
        }).subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::showNotes, e -> {
            });
    }

    /**
     * Returns early without the adapter, and while the clean animation runs so a late reload
     * cannot refill the list being cleaned.
     */
    private void showNotes(List<NotificationSection> listNote) {
        if (adapter == null) {
            return;
        }

        if (fanAnimation != null) {
            return;
        }

        // sections and the adapter are updated even when the layouts below are not bound.
        sections = listNote;
        adapter.setNewData(listNote);

        if (mLayoutContent == null || mLayoutEmpty == null) {
            return;
        }

        // A null or empty list shows the empty layout; any entry shows the content layout.
        if (listNote == null || listNote.isEmpty()) {
            mLayoutContent.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
        }
    }

    private void exit() {
        finish();
    }

    @Override
    public void onDestroy() {
        // The adapter's icon cache is cleared before the base class is destroyed, and the
        // animations are cancelled afterwards.
        if (adapter != null) {
            adapter.clearIconCache();
        }
        super.onDestroy();
        cancelAnimations();
    }

    @Override
    protected void initTexts() {
        // With no stored messages the screen starts as if cleaning had been asked for.
        if (!daoHelper.hasMsg()) {
            cleanRequested = true;
        }
        OnItemSwipeListener listener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // Item at the swiped position; its t field carries the note, and header-style
                // sections with no note are skipped.
                NotificationSection section = (NotificationSection) adapter.getItem(pos);

                final NotificationInfo data = section.t;
                if (data == null) {
                    return;
                }
                // Deletes the row by id on an IO thread; on success posts a deletion count of 1
                // and reloads the list when no notes with the same package and old flag remain.
                Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> subscriber.onNext(daoHelper.deleteOneById(data.getId())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(updated -> {
                        if (updated) {
                            RxBus.getDefault().post(new NoteDelChangedCommand(1));
                            if (data.getIsOld()) {
                                long other = daoHelper.queryNoteCountByPkg(data.getPackageName(), true);
                                if (other == 0) {
                                    L.log("refreshData 3");
                                    refreshData();
                                }
                            } else {
                                long other = daoHelper.queryNoteCountByPkg(data.getPackageName(), false);
                                if (other == 0) {
                                    L.log("refreshData 4");
                                    refreshData();
                                }
                            }
                        }
                    }, e -> {
                        L.log("deleteOneById error >>> " + e.toString());
                    });
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fades the row with the swipe: dX of 0 keeps alpha 1, half the screen width gives
                // 0.5, a full width gives 0.
                viewHolder.itemView.setAlpha(1 - Math.abs(dX) / screenWidth);
                // Paints white behind the moving row.
                canvas.drawColor(ContextCompat.getColor(InformationProtectionNotificationListActivity.this, com.pelrivik.android.base.R.color.white));
            }
        };

        ItemSecAndSwipeCallback callback = new ItemSecAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Rows can be swiped off toward the start or the end edge.
        callback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END); // swipe to either side

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(listener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Any exception during a click is caught below and logged, so a bad position
                // cannot crash the activity.
                try {
                    NotificationSection section = (NotificationSection) adapter.getItem(pos);
                    NotificationInfo info = null;
                    // Header sections and null sections carry no note and end the click.
                    if (!(null == section || section.isHeader)) {
                        info = section.t;
                    }
                    if (null == section || info == null) {
                        return;
                    }
                    // Fires the note's own PendingIntent when one is mapped; if it has been
                    // cancelled, or none is mapped, the app is launched by package name instead.
                    if (pendingIntents != null) {
                        currentPendingIntent = pendingIntents.get(info.getId());
                        if (currentPendingIntent != null) {
                            L.log("note info pendingIntent not null");
                            try {
                                currentPendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                L.log("note error: " + e.getMessage());
                                AppUtilsKt.launchAppWithRetry(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                            }
                        } else {
                            L.log("note info pendingIntent null");
                            AppUtilsKt.launchAppWithRetry(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                        }
                    } else {
                        AppUtilsKt.launchAppWithRetry(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                    }

                    // Values are copied before the async delete so the callback does not depend on
                    // the section still being in the adapter.
                    Long deleteId = info.getId();
                    boolean isOld = info.getIsOld();
                    String pkg = info.getPackageName();
                    Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> subscriber.onNext(daoHelper.deleteOneById(deleteId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(updated -> {
                            if (updated) {
                                // Removes the row at the clicked position only after the database
                                // delete succeeds, then reloads when the package has no notes left
                                // with the same old flag.
                                adapter.getData().remove(pos);
                                adapter.notifyItemRemoved(pos);
                                if (isOld) {
                                    long noteCount = daoHelper.queryNoteCountByPkg(pkg, true);
                                    if (noteCount == 0) {
                                        L.log("refreshData 5");
                                        refreshData();
                                    }
                                } else {
                                    long noteCount = daoHelper.queryNoteCountByPkg(pkg, false);
                                    if (noteCount == 0) {
                                        L.log("refreshData 6");
                                        refreshData();
                                    }
                                }
                                // Announces one deleted note after the local list has been
                                // updated.
                                RxBus.getDefault().post(new NoteDelChangedCommand(1));
                            }
                        }, e -> {
                            L.log("deleteOneById error >>> " + e.toString());
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    L.log("note click error >>> " + e.toString());
                }
            }
        });

        // Attached last, after swipe and click handling are in place.
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(com.android.pelrivik.baseui.R.id.btn_clean)
    public void onCleanClick(View view) {
        reportEvent("InformationProtection_MessageList_Clean_Click");
        cleanRequested = true;

        // Without a loaded list nothing is deleted, but the animation below still runs.
        if (sections != null) {
            // delete
            List<InformationProtectionNotification> dataList = new ArrayList<>();
            for (NotificationSection section : sections) {
                // Each section holding a note is turned back into a stored entity so the helper
                // can delete the whole batch at once.
                if (section.t != null) {
                    NotificationInfo note = section.t;
                    dataList.add(new InformationProtectionNotification(note.getId(),
                                                                       note.getPackageName(),
                                                                       note.getAppName(),
                                                                       note.getTitle(),
                                                                       note.getText(),
                                                                       note.getTime(),
                                                                       note.getIcon(),
                                                                       note.getIsOld()
                    ));
                }
            }
            // The batch delete runs on the computation scheduler; its result and any error are
            // discarded by the two static handlers.
            io.reactivex.Observable.just(1).map(integer -> daoHelper.delete(dataList))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(InformationProtectionNotificationListActivity::ignoreResult, InformationProtectionNotificationListActivity::onError);
        }
        startCleanAnimation();
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; if the clean animation is running, it is cancelled
        // and the activity finished.
        super.onBackPressed();
        if (fanAnimation != null) { // already showing animation
            cancelAnimations();
            finish();
        }
    }

    /**
     * Needs the overlay built in initView. The fan spins three turns with acceleration, the
     * progress animator drives the percent text over the same 3000 ms, and its end leads to the
     * result screen unless the activity is already finishing.
     */
    private void startCleanAnimation() {
        overlayView.setVisibility(View.VISIBLE);
        View fanView = overlayView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_fan);
        TextView percentView = overlayView.findViewById(R.id.tv_percent);

        fanAnimation = new RotateAnimation(0, 360.0f * animationDuration / 1000,
                                           Animation.RELATIVE_TO_SELF, 0.5f,
                                           Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(animationDuration);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        fanAnimation.setInterpolator(accelerateInterpolator);
        fanView.startAnimation(fanAnimation);

        progressAnimator = new ValueAnimator();
        progressAnimator.setFloatValues(0.0f, 1.0f);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(animation -> updatePercentText(percentView, animation));

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                showAdThenFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressAnimator.start();
        // Starts the icon chain alongside the fan and progress animations.
        animateIcon(0);
    }

    /**
     * The animated fraction is truncated to a whole percent, e.g. 0.456 becomes 45 and shows
     * "45%"; the English locale keeps ASCII digits.
     */
    private static void updatePercentText(TextView percentView, ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        int progress = (int) (value * 100);
        percentView.setText(String.format(Locale.ENGLISH, "%d%%", progress));
    }

    /**
     * Each step inflates one 200 dp centred icon, plays the loaded animation for 3000 ms keeping
     * its end state, and schedules the next index 450 ms later, so icons 0 to 5 start at 0, 450,
     * 900, 1350, 1800 and 2250 ms.
     */
    private void animateIcon(int index) {
        // The chain stops once the animation state is cleared, the activity is finishing, or all
        // icons have been shown.
        if (fanAnimation == null || isFinishing() || index >= iconResIds.length) {
            return;
        }
        // Inflated without a parent, so the layout params are set explicitly below.
        View iconRootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.fragment_layout_notification_clean_animation_icon, null);

        int iconSize = DeviceUtils.dp2px(200);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconRootView.setLayoutParams(params);

        ImageView iconView = iconRootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_photo);
        iconView.setImageResource(iconResIds[index]);
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.animator.animation_notification_icon);
        animation.setDuration(animationDuration);
        animation.setInterpolator(new AccelerateInterpolator());

        // The icon's animation starts even when there is no container to add it to.
        if (rotateContainer != null) {
            rotateContainer.addView(iconRootView);
        }
        animation.setFillAfter(true);
        iconRootView.startAnimation(animation);
        int nextIndex = index + 1;
        handler.postDelayed(() -> continueIconAnimation(nextIndex), 150 * 3);
    }

    private void continueIconAnimation(int index) {
        animateIcon(index);
    }

    private void showResultAndFinish() {
        reportEvent("InformationProtection_MessageList_Cleaned_Show");
        // fanAnimation is cleared first so that showNotes(null) passes its guard, emptying the
        // adapter and resetting sections.
        fanAnimation = null;
        progressAnimator = null;
        showNotes(null);
        openActivity(InformationProtectionResultActivity.class);
        finish();
        // Other screens are told the notes changed and to cancel their note notification after
        // this one finishes.
        RxBus.getDefault().post(new NoteChangedCommand());
        RxBus.getDefault().post(new CancelNoteCommand(1));
    }

    /**
     * Either animation may not exist yet if cleaning never started.
     */
    private void cancelAnimations() {
        if (fanAnimation != null) {
            fanAnimation.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen clears the new-notes flag, marks every stored message old, and
        // mirrors that on the in-memory items so redraws show them as read.
        SPHelper.getInstance().putBoolean("flag_have_new_notes", false);
        markMessagesOld();
        for (NotificationSection section : (List<NotificationSection>) adapter.getData()) {
            section.t.setIsOld(true);
        }
        adapter.notifyDataSetChanged();

        if (cleanRequested) {

        }
    }

    private void markMessagesOld() {
        daoHelper.setUpMsgIsOld();
    }

    @Override
    protected int getLayoutId() {
        // Layout bound by the view binding class to the list, empty view and clean button.
        return R.layout.activity_information_protection_notification_list;
    }

    public void ensureLoadingDialog() {
        UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (null == user || TextUtils.isEmpty(user.snid)) {
            return;
        }
        UpEventUtil.setUserId(user.snid);
    }

    /**
     * Ends by calling showResultAndFinish once.
     */
    private void showAdThenFinish() {

        if (false) {
            showResultAndFinish();
            return;
        }

        showResultAndFinish();

        if (false) {
            L.log("NOTIF showAds Interstitial");
        }

    }

    /**
     * Discards the batch delete's result.
     */
    private static void ignoreResult(Boolean ignored) {
    }

    /**
     * Discards any batch delete error.
     */
    private static void onError(Throwable e) {
    }
}
