/*
 * Lists stored notifications as adapter sections and lets the user open, swipe away or bulk-clean
 * them. loadNotifications reads every note from the DAO on an io thread and hands the list to
 * updateSections on the main thread. RxBus events trigger reloads and exits, and supply the
 * pending intents used when an item is tapped. Tapping or swiping deletes one note in the
 * background and reloads once its package has none left in that old or new group. The clean button
 * deletes every listed note and plays a 2.5-second fan and percent animation before calling
 * IntentUtil.startTrashCleanResult and finishing. rotateAnimation doubles as the running flag for
 * that animation, and onPause marks all notes old in both the DAO and the adapter.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.protectmsg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteIntentCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.SendNoteCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationSection;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.ItemSecAndSwipeCallback;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanGuideDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationInfoAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.WrapContentLinearLayoutManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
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
import rx.schedulers.Schedulers;

/**
 * 手机通知栏清理页面
 */
public class ProtectMsgListActivity extends BaseActivity {

	/**
	 * Intent extra checked in initView; when it is true, an extra show event is reported.
	 */
	public static String fromNotificationKey = "extra_from_notification";
	
	@BindView(com.android.pelrivik.baseui.R.id.layout_content)
	View mLayoutContent;
	@BindView(com.android.pelrivik.baseui.R.id.layout_empty)
	View mLayoutEmpty;
	@BindView(com.android.pelrivik.baseui.R.id.recycler_view)
	RecyclerView mRecyclerView;

	/**
	 * Set when the clean button is pressed or when onPostLayout finds that the DAO has no
	 * messages.
	 */
	private boolean cleanRequested;
	private PendingIntent pendingIntent;

	private NotificationDaoHelper daoHelper;

	/**
	 * Inflated into the content frame in initView and kept hidden until startCleanAnimation, which
	 * assumes it is non-null.
	 */
	private View overlayView;
	private RelativeLayout rotateLayout;
	/**
	 * Non-null only while the clean animation runs. During that time updateSections ignores new
	 * data, showFanStep keeps adding icons and onBackPressed cancels; onCleanFinished resets it to
	 * null.
	 */
	private RotateAnimation rotateAnimation;
	private ValueAnimator progressAnimator;
	/**
	 * Milliseconds shared by the fan rotation, the percent counter and every flying icon.
	 */
	private int animDuration = 2500;
	/**
	 * Six entries, with the first image repeated at the end. showFanStep adds one every 450 ms, so
	 * the last starts at 5 × 450 = 2250 ms, before the 2500 ms counter ends.
	 */
	private int[] fanImageIds = new int[] {
			R.drawable.protect_msg_list_activity_02e3,
			R.drawable.protect_msg_list_activity_02e4,
			R.drawable.protect_msg_list_activity_02e5,
			R.drawable.protect_msg_list_activity_02e6,
			R.drawable.protect_msg_list_activity_02e7,
			R.drawable.protect_msg_list_activity_02e3};


	private NotificationInfoAdapter adapter;

	private List<NotificationSection> sections;

	/**
	 * Maps a notification id to the intent that opens it. It is replaced wholesale by a
	 * NoteIntentCommand and stays empty until one carries a map.
	 */
	private ArrayMap< Long, PendingIntent> pendingIntents = new ArrayMap<>();
	/**
	 * Created with the activity on the main thread, so the fan-step callbacks it posts run there
	 * too.
	 */
	private Handler handler = new Handler();
	/**
	 * Read once at construction and used to fade items while swiping.
	 */
	private int screenWidth = DisplayUtil.getScreenWidth();

	@Override
	protected void beforeInit() {
		daoHelper = new NotificationDaoHelper();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ensureLoadingDialog();
		if (getIntent().getBooleanExtra(fromNotificationKey, false)) {
			reportEvent("Notificationbar_Spamnotification_Clean_Show");
		}
		reportEvent("Notificationbarcleanup_MessageList_Show");
        setStatusBarColorRes(R.color.title_bar);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
		titleBar.setSubPageTitle(R.string.Notificationbarcleanup_name);
		titleBar.setPageRightBtn(this, R.drawable.protect_msg_list_activity_02ec, -1);

		((TextView)mLayoutEmpty.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_empty)).setText(R.string.PictureCleanup_None);
		adapter = new NotificationInfoAdapter(null);
		mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

		// The guide shows once. The flag is stored before the dialog is shown, so it is not
		// repeated even if showing is skipped because the activity is finishing.
		if (!SPHelper.getInstance().getBoolean("notification_clean_list_has_show_guide",false)) {
			SPHelper.getInstance().putBoolean("notification_clean_list_has_show_guide", true);
			reportEvent("Notificationbarcleanup_Guide_Show");
            if (!isFinishing()) {
                new NotificationCleanGuideDialog().showDialog(getSupportFragmentManager());
            }
        }
        // The overlay is inflated without attaching and then added last, so it sits above the page
        // content inside the content frame.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        if (decorView != null) {
			overlayView = LayoutInflater.from(this)
					.inflate(R.layout.layout_protect_msg_animation, decorView, false);
			rotateLayout = overlayView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rotate_view);
			decorView.addView(overlayView);
			overlayView.setVisibility(View.GONE);
		}
		loadNotifications();
	}

	@Override
    public void onPageRightBtnClick() {
		reportEvent("Notificationbarcleanup_MessageList_Setting_Click");
		IntentUtil.startNotificationClean(this);
    }

	@Override
	protected void subscribeEvents() {
		// Sticky, so a NoteIntentCommand posted before this subscription is still delivered.
		RxBus.getDefault().toObservableSticky(NoteIntentCommand.class)
				.compose(bindToLifecycle())
				.subscribe(command -> {
					this.onNoteIntent(command);
				}, e -> {
					this.onIntentError(e);
				});

        // Refreshes are moved onto the main thread because they end in adapter and view updates.
        RxBus.getDefault().toObservable(RefreshNotesCommand.class)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(command -> {
					this.onRefreshNotes(command);
				}, e -> {
					this.onRefreshError(e);
				});

        RxBus.getDefault().toObservable(ExitCommand.class)
				.compose(bindToLifecycle())
				.subscribe(command -> {
					this.onExit(command);
				}, e -> {
					this.onExitError(e);
				});
	}

	private void onNoteIntent(NoteIntentCommand command) {
		// A command without a map keeps the current one.
		if (command.pendingIntents != null) {
			pendingIntents = command.pendingIntents;
		}
		// With no intents to match, for example when a command carries an empty map, the sticky
		// event is dropped and the list is reloaded from the DAO.
		if (pendingIntents.size() == 0) {
			RxBus.getDefault().removeStickyEvent(NoteIntentCommand.class);
			this.loadNotifications();
		}
	}

	private static void onIntentError(Throwable e) {

    }

	private void onRefreshNotes(RefreshNotesCommand command) {
		this.loadNotifications();
	}

	private static void onRefreshError(Throwable e) {

    }
	
	private void onExit(ExitCommand command) {
		this.closeSelf();
	}

	private static void onExitError(Throwable e) {

    }

	/**
	 * The query runs on an io thread and the display on the main thread. Failures go to an empty
	 * handler, leaving the list as it was.
	 */
	private void loadNotifications() {
		Observable
				.create((Observable.OnSubscribe<Object>) subscriber -> {
					this.queryNotifications(subscriber);
				})
				.subscribeOn(Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(list -> {
					this.displayNotifications((List<NotificationSection>) list);
				}, e -> {
					this.onLoadError(e);
				});
	}

	/**
	 * Emits a single list with one section per stored note, in the order the DAO returns them. No
	 * rows gives an empty list and so the empty layout.
	 */
	private void queryNotifications(rx.Subscriber subscriber) {
		List<NotificationSection> list = new ArrayList<>();
		List<NotificationInfo> noteList = daoHelper.queryAllNote();
		for (NotificationInfo info : noteList) {
			NotificationSection section = new NotificationSection(info);
			list.add(section);
		}
		subscriber.onNext(list);
	}
	private static void onLoadError(Throwable e) {
	}


	private void displayNotifications(List<NotificationSection> list) {
		this.updateSections(list);
	}

	private void updateSections(List<NotificationSection> list) {
		// Skips updates before the adapter exists and while the clean animation runs, so a reload
		// that finishes mid-animation cannot redraw the list.
		if (adapter == null || rotateAnimation!=null) {
			return;
		}
		sections = list;
		adapter.setNewData(list);
		if (mLayoutContent!=null && mLayoutEmpty!=null) {
			// Null and empty both show the empty layout; onCleanFinished relies on this when it
			// passes null.
			if (list == null || list.isEmpty()) {
				mLayoutContent.setVisibility(View.GONE);
				mLayoutEmpty.setVisibility(View.VISIBLE);
			} else {
				mLayoutContent.setVisibility(View.VISIBLE);
				mLayoutEmpty.setVisibility(View.GONE);
			}
		}
	}
	
	private void closeSelf() {
		this.finish();
	}

	@Override
	public void onDestroy() {
		if(adapter!=null){
			adapter.clearIconCache();
		}
		super.onDestroy();
		cancelAnimations();
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protect_msg_list;
    }

    @Override
	protected void onPostLayout() {
		// No stored messages counts as already cleaned.
		if(!daoHelper.hasMsg()){
			cleanRequested = true;
		}
		OnItemSwipeListener callback = new OnItemSwipeListener() {
			@Override
			public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int position) {
				BaseViewHolder holder = (BaseViewHolder) viewHolder;
			}

			@Override
			public void clearView(RecyclerView.ViewHolder viewHolder, int position) {
				BaseViewHolder holder = (BaseViewHolder) viewHolder;
			}

			@Override
			public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position) {
				// A section without a note in t is left alone.
				NotificationSection section = (NotificationSection) adapter.getItem(position);
				NotificationInfo info = section.t;
				if (info == null) {
					return;
				}
				Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
					deleteNoteAsync(info, subscriber);
				})
						.subscribeOn(Schedulers.io())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(deleted -> {
							onSwipeDeleted(info, (Boolean) deleted);
						}, e -> {
							logSwipeError(e);
						});
			}

			private void deleteNoteAsync(NotificationInfo info, rx.Subscriber subscriber) {
				boolean deleted = daoHelper.deleteOneById(info.getId());
				subscriber.onNext(deleted);
			}

			private void onSwipeDeleted(NotificationInfo info, Boolean deleted) {
				// After a successful delete, other listeners are told through SendNoteCommand. The
				// list reloads only when the package has no notes left in the same group: swiping
				// the last new note of a package gives a new-note count of 0 and triggers
				// loadNotifications.
				if (deleted) {
					RxBus.getDefault().post(new SendNoteCommand());
					if (info.getIsOld()) {
						long count = daoHelper.queryNoteCountByPkg(info.getPackageName(),true);
						if (count == 0) {
							// 通知已全部删除
							L.log("refreshData 3");
							ProtectMsgListActivity.this.loadNotifications();
						}
					} else {
						long count = daoHelper.queryNoteCountByPkg(info.getPackageName(),false);
						if (count == 0) {
							// 新消息已全部删除
							L.log("refreshData 4");
							ProtectMsgListActivity.this.loadNotifications();
						}
					}
				}
			}

			private void logSwipeError(Throwable e) {
				L.log("deleteOneById error >>> " + e.toString());
			}


			@Override
			public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
				// Alpha falls linearly with drag distance. On a 1080 px screen a 540 px drag gives
				// 1 - 540/1080 = 0.5, and a full-width drag gives 0.
				viewHolder.itemView.setAlpha(1 - Math.abs(dX) / (float)screenWidth);
				// Paints white behind the dragged row.
				canvas.drawColor(ContextCompat.getColor(ProtectMsgListActivity.this, com.pelrivik.android.base.R.color.white));
			}
		};
		ItemSecAndSwipeCallback mCallback = new ItemSecAndSwipeCallback(adapter);
		ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		//滑动监听
		mCallback.setSwipeMoveFlags(48);
		adapter.enableSwipeItem();
		adapter.setOnItemSwipeListener(callback);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				reportEvent("NotificationProtectNewNotificationClick");
				try {
					NotificationSection section = (NotificationSection) adapter.getItem(position);
					NotificationInfo info = null;
					// Header sections and sections without a note are ignored, so only real notes
					// are opened and deleted.
					if (section != null && !section.isHeader) {
						info = section.t;
					}
					if (section == null || info == null) {
						return;
					}
					// Opens the note with its stored pending intent when one exists for its id. A
					// missing or cancelled intent falls back to launching the note's package.
					if (pendingIntents != null) {
						pendingIntent = pendingIntents.get(info.getId());
						if (pendingIntent != null) {
							L.log("note info pendingIntent not null");
							try {
								pendingIntent.send();
							} catch (PendingIntent.CanceledException e) {
								L.log("note error: " + e.getMessage());
								AppUtilsKt.launchAppWithRetry(ProtectMsgListActivity.this, info.getPackageName(), 1);
							}
						} else {
							L.log("note info pendingIntent null");
							AppUtilsKt.launchAppWithRetry(ProtectMsgListActivity.this, info.getPackageName(), 1);
						}
					} else {
						AppUtilsKt.launchAppWithRetry(ProtectMsgListActivity.this, info.getPackageName(), 1);
					}
					// Values are copied out before the background delete so the callback does not
					// read the section again.
					Long id = info.getId();
					boolean isOld = info.getIsOld();
					final String packageName = info.getPackageName();
					rx.Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
						deleteNoteByIdAsync(id, subscriber);
					})
							.subscribeOn(Schedulers.io())
							.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(deleted -> {
								onNoteDeleted(adapter, position, isOld, packageName, (Boolean) deleted);
							}, e -> {
								logClickError(e);
							});

				} catch (Exception e) {
					e.printStackTrace();
					L.log("note click error >>> " + e.toString());
				}
			}

			private void deleteNoteByIdAsync(Long id, rx.Subscriber subscriber) {
				boolean deleted = daoHelper.deleteOneById(id);
				subscriber.onNext(deleted);
			}

			// Removes the row at the position captured when it was clicked, then reloads if that
			// package has no notes left in the same old or new group, and finally posts
			// SendNoteCommand. Nothing changes when the DAO reports no deletion.
			private void onNoteDeleted(BaseQuickAdapter adapter, int position, boolean isOld, String packageName, Boolean deleted) {
				if (deleted) {
					adapter.getData().remove(position);
					adapter.notifyItemRemoved(position);
					if (isOld) {
						long count = daoHelper.queryNoteCountByPkg(packageName,true);
						if (count == 0) {
							// 通知已全部删除
							L.log("refreshData 5");
							ProtectMsgListActivity.this.loadNotifications();
						}
					} else {
						long count = daoHelper.queryNoteCountByPkg(packageName,false);
						if (count == 0) {
							// 新消息已全部删除
							L.log("refreshData 6");
							ProtectMsgListActivity.this.loadNotifications();
						}
					}
					RxBus.getDefault().post(new SendNoteCommand());
				}
			}

			private void logClickError(Throwable e) {
				L.log("deleteOneById error >>> " + e.toString());
			}
		});
		mRecyclerView.setAdapter(adapter);
	}
	
	//-----<clean>--------------------------------------------------------
	
	@OnClick(com.android.pelrivik.baseui.R.id.btn_clean)
	public void onCleanClick(View view) {
		reportEvent("Notificationbarcleanup_MessageList_Clean_Click");
		cleanRequested = true;
		// Before the first load, sections is null and nothing is deleted, but the animation below
		// still runs.
		if (sections != null) {
			List<NotificationInfo> items = new ArrayList<>();
			for (NotificationSection section :sections) {
				if (section.t!=null) {
					items.add(section.t);
				}
			}
			// The bulk delete runs on a computation thread in parallel with the animation; the end
			// of the animation does not wait for it.
			io.reactivex.Observable
					.just(1)
					.map(it -> {
						return deleteNotes(items, it);
					})
					.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
					.subscribe(flag -> {
						onResultFlag(flag);
					}, e -> {
						this.onCleanError(e);
					});
		}
		startCleanAnimation();
	}

	private static void onResultFlag(Boolean flag) {
	}

	private Boolean deleteNotes(List<NotificationInfo> items, Integer it) {
		return daoHelper.delete(items);
	}

	private static void onCleanError(Throwable e) {

    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only while the clean animation runs does back also cancel both animators and finish.
		if (rotateAnimation!=null) {
			cancelAnimations();
			finish();
		}
	}

	private void startCleanAnimation() {
		overlayView.setVisibility(View.VISIBLE);
		View fan = overlayView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_fan);
		TextView percentView = overlayView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_percent);

		// Spins 2500 × 360 / 1000 = 900 degrees, two and a half turns, around the view's centre
		// over the same 2500 ms.
		rotateAnimation = new RotateAnimation(0, animDuration * 360f / 1000f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(animDuration);
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		fan.startAnimation(rotateAnimation);

		progressAnimator = new ValueAnimator();
		progressAnimator.setFloatValues(0, 1);
		progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		progressAnimator.setDuration(animDuration);
		progressAnimator.addUpdateListener(animation -> {
			updatePercentText(percentView, (ValueAnimator) animation);
		});
		progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancelling a ValueAnimator also delivers onAnimationEnd. The finishing check
				// stops a back press or destroy during the animation from running onCleanFinished.
				if (ProtectMsgListActivity.this.isFinishing()) {
					return;
				}
				onCleanFinished();
			}
		});
		progressAnimator.start();
		showFanStep(0);
	}

	private static void updatePercentText(TextView percentView, ValueAnimator animation) {
		float progress = animation.getAnimatedFraction();
		// The fraction maps to a whole percent, truncated: 0.427 becomes 42 and is shown as 42%.
		// Locale.ENGLISH keeps the digits ASCII.
		int value = (int) (progress * 100);
		percentView.setText(String.format(Locale.ENGLISH, "%d%%", value));
	}

	private void showFanStep(int imageIndex) {
		// Stops the chain once onCleanFinished has cleared rotateAnimation or the activity is
		// finishing.
		if (rotateAnimation == null || isFinishing()) {
			return;
		}
		if (imageIndex >= fanImageIds.length) {
			return;
		}
		View fanView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_rotate_photo, null);
		// Each icon is a 200 dp square centred in the rotate layout.
		int layoutWidth = DeviceUtils.dp2px(200f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fanView.setLayoutParams(layoutParams);
		ImageView imageView = fanView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_photo);
		imageView.setImageResource(fanImageIds[imageIndex]);

		Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_icon_to_center);
		animation.setDuration(animDuration);
		animation.setInterpolator(new AccelerateInterpolator());
		if (rotateLayout != null) {
			rotateLayout.addView(fanView);
		}
		// Keeps each icon in its end state after the animation instead of snapping back.
		animation.setFillAfter(true);
		fanView.startAnimation(animation);

		int nextIndex = imageIndex + 1;
		// Schedules the next image. The chain ends when the index reaches the array length, for
		// example index 6 after the last of the six images.
		handler.postDelayed(() -> showNextFanStep(nextIndex), 450);
	}

	private void showNextFanStep(int imageIndex) {
		showFanStep(imageIndex);
	}


	private void onCleanFinished() {
		reportEvent("Notificationbarcleanup_MessageList_Cleaned_Show");
		// rotateAnimation is cleared before updateSections so the call passes the
		// running-animation guard and empties the list.
		rotateAnimation = null;
		progressAnimator = null;
		this.updateSections(null);
		// After this hand-off the activity finishes and posts CancelNoteCommand for other
		// listeners.
		IntentUtil.startTrashCleanResult(this, 4, 0L);
		this.finish();
		RxBus.getDefault().post(new CancelNoteCommand());
	}

	/**
	 * The null checks let this run on destroy or back even when no clean was started.
	 */
	private void cancelAnimations() {
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the page clears the new-notes flag and marks every note old, both in storage
		// through the DAO and in memory on each adapter item, then redraws the list.
		SPHelper.getInstance().putBoolean("flag_have_new_notes", false);
		this.markMessagesOld();
		List<NotificationSection> data = adapter.getData();
		for (NotificationSection section : data) {
			section.t.setIsOld(true);
		}
		adapter.notifyDataSetChanged();
		boolean cleaned = cleanRequested;
	}

	private void markMessagesOld() {
		daoHelper.setUpMsgIsOld();
	}

	/**
	 * Reports an interact-launch event with the stored user's snid when a saved user object has a
	 * non-empty snid.
	 */
	public void ensureLoadingDialog() {
		UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
		if (user!=null && !TextUtils.isEmpty(user.snid)) {
			UpEventUtil.reportInteractLaunch(user.snid);
		}
	}

//-----</clean>--------------------------------------------------------


}
