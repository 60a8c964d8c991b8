/*
 * Drives a screen that lists media files in collapsible groups and lets the user select, delete,
 * share, play or open them, keeping a selection collection in step with those groups. loadMedia
 * must run first, because it stores the list and creates the selection collection that most other
 * methods read. getExpandItems then rebuilds the groups, either by age into four time buckets
 * (groupMode 0) or by source tag, and keeps the previous groups so expanded states carry over.
 * Clicks on items and on group headers change the selection and post FileChooseAllCommand events
 * on the RxBus. Bus events sent after deletion or collection remove files from the list and
 * refresh the view, and audio plays through one shared MediaPlayer that is released when the
 * fragment is destroyed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.comparator.MediaTimeComparator;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.FileChooseAllCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ShowResultDialogCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialMediaSelectCollection;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonGridLayoutManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ShareUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadClearChoosePresenter extends BasePresenter<DownloadClearChooseContract.View> implements DownloadClearChooseContract.Presenter {
    /**
     * Chooses the flow in deleteSelected and shareSelected: 1 logs arrangement events and shares,
     * 0 logs cleaning events, and other values log nothing.
     */
    private int actionType = 0;
    private boolean allowShare;
    /**
     * Created by showDeleteProgress and dismissed by stopTracking; it stays null until the first
     * delete is confirmed.
     */
    AppSpecialFileCalculateProgressDialog progressDialog;
    private List<Media> mediaList;
    /**
     * Age buckets filled by groupByTime and read by getMediaList for flags 1 to 4; they stay null
     * until groupByTime runs on a non-empty list.
     */
    private ArrayList<Media> withinWeekMedia;
    private ArrayList<Media> withinThreeMonthsMedia;
    private ArrayList<Media> withinHalfYearMedia;
    private ArrayList<Media> olderMedia;
    /**
     * Media grouped by sourceTag in the order tags are first seen, built by groupByName and read
     * for flag -1.
     */
    private LinkedHashMap<String, List<Media>> mediaByTag;
    /**
     * Created in loadMedia, so any click or bus event that reaches it earlier fails.
     */
    private AppSpecialMediaSelectCollection selectCollection;
    /**
     * 0 groups by age; any other value groups by source tag.
     */
    private int groupMode;
    private boolean tracking = false;
    /**
     * Last value from ShowResultDialogCommand, and the value hasItems returns.
     */
    private boolean resultShown = false;
    /**
     * Headers of the current build; previousExpandItems holds the headers of the build before,
     * used only by isGroupChecked.
     */
    private List<AppSpecialTimeExpandItemInfo> expandItems;
    private List<AppSpecialTimeExpandItemInfo> previousExpandItems;
    /**
     * Created on the first audio play and shared by all audio items.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Lets only the first time-mode build open its first bucket automatically.
     */
    private boolean firstExpand = true;
    /**
     * 1 and 2 give a three-column grid, and values 1 to 4 choose the logged event names.
     */
    private int mediaKind;
    private boolean showDetails = false;
    private int sourceType;

    /**
     * Subscribes to bus events at once, yet the handlers use mediaList and selectCollection, so
     * loadMedia must be called before any event or click arrives.
     */
    public DownloadClearChoosePresenter(Context context, int groupMode, DownloadClearChooseContract.View view, boolean allowShare, boolean showDetails, int mediaKind, int actionType, int sourceType) {
        super(context, view);
        this.groupMode = groupMode;
        this.allowShare = allowShare;
        this.showDetails = showDetails;
        this.mediaKind = mediaKind;
        this.actionType = actionType;
        this.sourceType = sourceType;
        subscribeCommands();
    }

    /**
     * Each subscription is tied to the view's lifecycle through bindToLifecycle. The first two
     * deliver on the main thread because their handlers change the list and the view. The
     * result-dialog subscription runs on the thread that posts.
     */
    private void subscribeCommands() {
        RxBus.getDefault().toObservable(AppSpecialFileCalculateCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onFileCalculated(command), e -> onCalculateError(e));
        RxBus.getDefault().toObservable(AppSpecialCollectNewFileCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onNewFileCollected(command), e -> onCollectError(e));
        RxBus.getDefault().toObservable(ShowResultDialogCommand.class).compose(viewRef.get().bindToLifecycle())
                .subscribe(command -> onShowResultDialog(command), e -> onResultDialogError(e));
    }

    /**
     * One command can carry two kinds of result. A single media with isDelete is dropped from the
     * list and the selection, and its group's remaining selected size is posted. A batch in
     * mediaList is removed from this list and from both shared helpers, then every group is
     * unchecked and the freed total is posted. The view refreshes in every case.
     */
    private void onFileCalculated(AppSpecialFileCalculateCommand cmd) {
        List<Media> medias = cmd.mediaList;
        if (cmd.media != null && cmd.isDelete) {
            this.mediaList.remove(cmd.media);
            this.selectCollection.unselectMedia(cmd.media);
            RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, cmd.media.flags, false, this.selectCollection.getSizeOf(cmd.media.flags, cmd.media.sourceTag), cmd.media.sourceTag, this.sourceType));
        }
        if (!CleanUnitUtil.isEmpty(medias)) {
            long totalSize = 0;
            for (Media media : medias) {
                totalSize += media.size;
                int groupIndex = media.flags;
                String tag = media.sourceTag;
                this.mediaList.remove(media);
                if (!(IntentModel.INSTANCE.getDownloadClearSecondaryHelper() == null || IntentModel.INSTANCE.getDownloadClearSecondaryHelper().getAllMedia().isEmpty())) {
                    IntentModel.INSTANCE.getDownloadClearSecondaryHelper().removeMedia(media);
                }
                if (!(IntentModel.INSTANCE.getDownloadClearHelper() == null || IntentModel.INSTANCE.getDownloadClearHelper().getAllMedia().isEmpty())) {
                    IntentModel.INSTANCE.getDownloadClearHelper().removeMedia(media);
                }
            }
            // Runs the group-checkbox path of onItemClick for every header, which posts an
            // unselect event per group and updates the bottom bar.
            setAllChecked(false);
            // totalSize is the byte sum of the batch; for example, files of 1,000 and 2,500 bytes
            // post 3,500.
            RxBus.getDefault().post(new RecommendDataCommand(4, totalSize, 0));
        }
        viewRef.get().refreshList();
    }

    private static void onResultDialogError(Throwable th) {
    }

    /**
     * Collected files leave this list. They are added to the collect manager only when the
     * command's viewType equals this presenter's groupMode, and they are always removed from the
     * selection. Matching against mediaList is by path, not by identity, so an equal file object
     * from another list still matches.
     */
    private void onNewFileCollected(AppSpecialCollectNewFileCommand cmd) {
        List<Media> medias = cmd.mediaList;
        if (!(medias == null || medias.size() == 0)) {
            if (cmd.viewType == this.groupMode) {
                AppSpecialCollectManager.getInstance().addMedia(medias);
            }
            this.selectCollection.removeSelected(medias);
            for (Media media : medias) {
                Media unSelectedResult = null;
                Iterator<Media> iterator = this.mediaList.iterator();
                // Stops at the first entry with the same path, so only one list entry per
                // collected file is re-enabled and removed.
                while (true) {
                    if (iterator.hasNext()) {
                        Media next = iterator.next();
                        if (next.path.equals(media.path)) {
                            unSelectedResult = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (unSelectedResult != null) {
                    unSelectedResult.enabled = true;
                    this.mediaList.remove(unSelectedResult);
                }
            }
        }
        viewRef.get().refreshList();
    }

    private static void onCollectError(Throwable th) {
    }

    /**
     * Only a hidden dialog (isShow false) triggers finishIfEmpty; showing it just records the
     * flag.
     */
    private void onShowResultDialog(ShowResultDialogCommand cmd) {
        this.resultShown = cmd.isShow();
        if (!this.resultShown) {
            viewRef.get().finishIfEmpty();
        }
    }

    private static void onCalculateError(Throwable th) {
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void loadMedia(List<Media> allMedia) {
        // Keeps the caller's list itself, so removals here change it until groupByTime replaces it
        // with a sorted copy. A new selection collection is made on every call, which drops any
        // earlier selection.
        this.mediaList = allMedia;
        this.selectCollection = new AppSpecialMediaSelectCollection(BaseApp.getInstance().getContext(), this.groupMode);
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public RecyclerView.LayoutManager getLayoutManager() {
        // Pictures and videos (mediaKind 1 or 2) use a three-column grid; any other kind gets a
        // vertical list.
        if (this.mediaKind == 1 || this.mediaKind == 2) {
            return new CommonGridLayoutManager(viewRef.get().getBaseActivity(), 3);
        }
        return new LinearLayoutManager(viewRef.get().getBaseActivity());
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void onItemClick(View view, Object o, int position) {
        if (view == null || !"TAG_VIEW".equals(view.getTag()) || !(o instanceof Media)) {
            long totalSize = 0;
            if (o instanceof Media) {
                Media media = (Media) o;
                int groupIndex = media.flags;
                if (this.selectCollection.isSelected(media)) {
                    this.selectCollection.deselectMedia(media, getMediaList(groupIndex, media.sourceTag).size());
                    media.checked = false;
                    // Both branches post the group's selected size after the change, so listeners
                    // get the new total for that group.
                    RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, groupIndex, false, this.selectCollection.getSizeOf(groupIndex, media.sourceTag), media.sourceTag, this.sourceType));
                } else {
                    // The result of selectMedia goes out as the event's checked flag, while the
                    // item itself is always marked checked.
                    boolean select = this.selectCollection.selectMedia(media, getMediaList(groupIndex, media.sourceTag).size());
                    media.checked = true;
                    RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, groupIndex, select, this.selectCollection.getSizeOf(groupIndex, media.sourceTag), media.sourceTag, this.sourceType));
                }
                viewRef.get().notifyItems(position);
            } else if (o instanceof Boolean) {
                // If no list exists for the group key, list is null and the loop below throws. The
                // catch prints it, and the bottom bar is still updated afterwards.
                try {
                    boolean isCheck = ((Boolean) o).booleanValue();
                    String key = null;
                    List<Media> list = null;
                    int index = -1;
                    // In time mode, position is the bucket flag, because setAllChecked passes
                    // getIndex(). In name mode, the group key comes from the view's tag, or from
                    // the header at position when there is no view, and index stays -1.
                    if (this.groupMode == 0) {
                        index = position;
                        list = getMediaList(position, null);
                    } else {
                        String tag = view != null ? (String) view.getTag() : this.expandItems.get(position).getPath();
                        key = tag;
                        list = tag != null ? this.mediaByTag.get(tag) : null;
                    }
                    // The whole group's size is posted on check; for example, files of 10, 20 and
                    // 30 bytes post 60.
                    for (Media media2 : list) {
                        totalSize += media2.size;
                    }
                    L.log("onAdapterItemClick isCheck = " + isCheck);
                    if (isCheck) {
                        L.log("onAdapterItemClick 全选");
                        this.selectCollection.addSelected(list, index);
                        RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, index, true, totalSize, key, this.sourceType));
                    } else {
                        L.log("onAdapterItemClick 取消全选");
                        this.selectCollection.deselectSet(index, key);
                        // Unchecking a group always posts a size of 0 for it.
                        RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, index, false, 0L, key, this.sourceType));
                    }
                    L.log("onAdapterItemClick collection.getAll().size() = " + this.selectCollection.getMergedSet().size());
                    // -1 is passed here, as in the other calls that change many rows at once.
                    viewRef.get().notifyItems(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            playOrOpenMedia(view, (Media) o);
            return;
        }
        updateViewState(this.selectCollection.getSelectedSize(), this.selectCollection.getSelectedMedia().size());
    }

    /**
     * Maps the selection to a bottom-bar state: 0 when selectedSize is 0 or less, 1 when there are
     * bytes and at least one selected media, 2 when there are bytes but the media count is 0. For
     * example, 5,000 bytes across 3 files gives 1.
     */
    private void updateViewState(long selectedSize, int selectedCount) {
        int state = 0;
        if (selectedSize > 0) {
            state = 1;
            if (selectedCount <= 0) {
                state = 2;
            }
        }
        viewRef.get().updateBottomBar(state);
    }

    /**
     * Images and videos open in the media viewer, audio toggles in place, and any other file goes
     * to openFile. Audio follows the state field: 0 starts playback and moves to 2, 2 pauses and
     * moves to 1, 1 resumes and moves to 2, and completion sets 0 again.
     */
    private void playOrOpenMedia(View view, Media media) {
        if (MediaFileUtil.isImageFile(media.path) || MediaFileUtil.isVideoFile(media.path)) {
            IntentUtil.startAppSpecialMediaView(viewRef.get().getBaseActivity(), this.actionType, media, this.allowShare, this.showDetails, this.groupMode);
        } else if (MediaFileUtil.isAudioFile(media.path)) {
            if (media.state == 0) {
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new MediaPlayer();
                }
                // The player is reused, so it must be stopped and reset before it accepts a new
                // data source.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.reset();
                try {
                    // only one audio item may be shown as playing
                    for (int i = 0; i < this.expandItems.size(); i++) {
                        if (this.expandItems.get(i) instanceof AppSpecialTimeExpandItemInfo) {
                            for (Media media2 : this.expandItems.get(i).getChildren()) {
                                media2.state = 0;
                            }
                        }
                    }
                    media.state = 2;
                    this.mediaPlayer.setDataSource(media.path);
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.start();
                    // The listener captures this media, so only its row goes back to state 0 when
                    // playback ends.
                    this.mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(media, player));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (media.state == 2) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.pause();
                }
                media.state = 1;
            } else if (media.state == 1) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                }
                media.state = 2;
            }
            viewRef.get().notifyItems(-1);
        } else {
            MediaFileUtil.openFile(viewRef.get().getBaseActivity(), media.path);
        }
    }

    private void onPlaybackCompleted(Media media, MediaPlayer mediaPlayer) {
        media.state = 0;
        viewRef.get().notifyItems(-1);
    }

    /**
     * Sorts a copy of mediaList with MediaTimeComparator and makes that copy the new mediaList.
     * Each media then goes into one of four age buckets, and the bucket number 1 to 4 is written
     * into its flags. Only non-empty buckets become headers, always in the order 1 to 4.
     */
    private List<AppSpecialTimeExpandItemInfo> groupByTime() {
        this.expandItems = new ArrayList();
        ArrayList temp = new ArrayList<>(this.mediaList);
        Collections.sort(temp, new MediaTimeComparator());
        this.mediaList = temp;
        // On an empty list the bucket lists are not rebuilt and keep their earlier contents, or
        // stay null.
        if (CleanUnitUtil.isEmpty(this.mediaList)) {
            return this.expandItems;
        }
        this.withinWeekMedia = new ArrayList<>();
        this.withinThreeMonthsMedia = new ArrayList<>();
        this.withinHalfYearMedia = new ArrayList<>();
        this.olderMedia = new ArrayList<>();
        for (Media media : this.mediaList) {
            // age in seconds: 7, 90 and 180 days
            long limit = (System.currentTimeMillis() - media.time) / 1000;
            // media.time is in milliseconds; a file 10 days old has an age of 864,000 s, which is
            // not under 604,800 but is under 7,776,000, so it gets flags 2.
            if (limit < 604800) {
                media.flags = 1;
                this.withinWeekMedia.add(media);
            } else if (limit < 7776000) {
                media.flags = 2;
                this.withinThreeMonthsMedia.add(media);
            } else if (limit < 15552000) {
                media.flags = 3;
                this.withinHalfYearMedia.add(media);
            } else {
                media.flags = 4;
                this.olderMedia.add(media);
            }
        }
        if (!CleanUnitUtil.isEmpty(this.withinWeekMedia)) {
            this.expandItems.add(buildExpandItem(this.withinWeekMedia, 1));
        }
        if (!CleanUnitUtil.isEmpty(this.withinThreeMonthsMedia)) {
            this.expandItems.add(buildExpandItem(this.withinThreeMonthsMedia, 2));
        }
        if (!CleanUnitUtil.isEmpty(this.withinHalfYearMedia)) {
            this.expandItems.add(buildExpandItem(this.withinHalfYearMedia, 3));
        }
        if (!CleanUnitUtil.isEmpty(this.olderMedia)) {
            this.expandItems.add(buildExpandItem(this.olderMedia, 4));
        }
        // Runs after buildExpandItem, so on the first build it overrides the restored state of the
        // first header.
        if (this.expandItems.size() > 0 && this.firstExpand) {
            this.firstExpand = false;
            this.expandItems.get(0).setExpanded(true);
        }
        return this.expandItems;
    }

    /**
     * Groups media by sourceTag in the order tags are first seen and sets flags to -1 on each
     * media, so getMediaList finds its group by tag. Each group is sorted by time and gets one
     * header. mediaList itself keeps its order.
     */
    private List<AppSpecialTimeExpandItemInfo> groupByName() {
        this.expandItems = new ArrayList();
        if (this.mediaList == null || this.mediaList.isEmpty()) {
            return this.expandItems;
        }
        this.mediaByTag = new LinkedHashMap<>();
        for (Media media : this.mediaList) {
            media.flags = -1;
            List<Media> tagMedia = this.mediaByTag.get(media.sourceTag);
            if (tagMedia == null) {
                tagMedia = new ArrayList<>();
                this.mediaByTag.put(media.sourceTag, tagMedia);
            }
            tagMedia.add(media);
        }
        for (Map.Entry<String, List<Media>> entry : this.mediaByTag.entrySet()) {
            List<Media> groupMedia = entry.getValue();
            Collections.sort(groupMedia, new MediaTimeComparator());
            this.expandItems.add(buildExpandItem(groupMedia, -1));
        }
        return this.expandItems;
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public List<AppSpecialTimeExpandItemInfo> getExpandItems() {
        // Saves the current headers before rebuilding, so isGroupChecked can copy each group's
        // expanded state to the new header with the same flag in time mode or the same path in
        // name mode.
        this.previousExpandItems = this.expandItems;
        return this.groupMode == 0 ? groupByTime() : groupByName();
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public boolean hasItems() {
        // Reports the flag last set by ShowResultDialogCommand, not whether the list has entries.
        return this.resultShown;
    }

    private String getTimeLabel(int typeTag) {
        // Flags 1 to 4 map to string resources; any other flag, such as -1, gives an empty title.
        return typeTag == 1 ? BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Recent) : typeTag == 2 ? BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Aweekago) : typeTag == 3 ? BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago) : typeTag == 4 ? BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Halfayearago) : "";
    }

    private AppSpecialTimeExpandItemInfo buildExpandItem(List<Media> medias, int flags) {
        // Sums the group's sizes into a formatted label and a raw total; files of 1,048,576 and
        // 524,288 bytes give a total of 1,572,864. Flag -1 marks a name group, titled by the first
        // media's sourceApp and carrying its sourceTag as path. medias must be non-empty, since
        // its first element is always read.
        AppSpecialTimeExpandItemInfo expandItem = new AppSpecialTimeExpandItemInfo();
        long size = 0;
        Iterator<Media> iterator = medias.iterator();
        while (iterator.hasNext()) {
            size += iterator.next().size;
        }
        expandItem.setSize(StorageUtil.formatStorageSize(size));
        expandItem.setTotalSize(size);
        expandItem.setMedias(medias);
        expandItem.setTitle(flags == -1 ? medias.get(0).sourceApp : getTimeLabel(flags));
        if (flags == -1) {
            expandItem.setPath(medias.get(0).sourceTag);
        }
        // isGroupChecked returns the earlier header's expanded state, so open groups stay open
        // across rebuilds.
        expandItem.setExpanded(isGroupChecked(flags, medias.get(0).sourceTag));
        expandItem.setIndex(flags);
        return expandItem;
    }

    private boolean isGroupChecked(int typeTag, String path) {
        // Returns the expanded state of the first earlier header that matches: by index equal to
        // typeTag in time mode, or by a non-empty path equal to path. It returns false when there
        // are no earlier headers or none match.
        if (this.previousExpandItems == null || this.previousExpandItems.isEmpty()) {
            return false;
        }
        for (Object item : this.previousExpandItems) {
            if (item instanceof AppSpecialTimeExpandItemInfo) {
                AppSpecialTimeExpandItemInfo expandInfo = (AppSpecialTimeExpandItemInfo) item;
                if (this.groupMode == 0 && expandInfo.getIndex() == typeTag) {
                    return expandInfo.isExpanded();
                }
                if (!TextUtils.isEmpty(expandInfo.getPath()) && expandInfo.getPath().equals(path)) {
                    return expandInfo.isExpanded();
                }
            }
        }
        return false;
    }

    private List<Media> getMediaList(int typeTag, String filter) {
        // -1 looks up the tag group in mediaByTag, and 1, 2 and 3 return the week, three-month and
        // half-year buckets. Any other value falls through to olderMedia; for example, flags 3
        // gives withinHalfYearMedia and flags 7 gives olderMedia. The result may be null if the
        // matching collection was never built.
        return typeTag == -1 ? this.mediaByTag.get(filter) : typeTag != 1 ? typeTag != 2 ? typeTag != 3 ? this.olderMedia : this.withinHalfYearMedia : this.withinThreeMonthsMedia : this.withinWeekMedia;
    }

    private void showDeleteProgress(boolean isOld) {
        // Hands the whole selection to a new progress dialog and shows it only while the activity
        // is not finishing. It then posts a FileChooseAllCommand built with -2. The dialog's
        // completion callback sets tracking.
        this.progressDialog = new AppSpecialFileCalculateProgressDialog();
        this.progressDialog.setCompleteCallBack(() -> onCalcFinished());
        for (Media media : this.selectCollection.getMergedSet()) {
            new File(media.path).length();
        }
        this.progressDialog.initForDelete(this.selectCollection, this.mediaKind, this.allowShare, isOld);
        if (!viewRef.get().getBaseActivity().isFinishing()) {
            this.progressDialog.showDialog(viewRef.get().getBaseActivity().getSupportFragmentManager());
        }
        RxBus.getDefault().post(new FileChooseAllCommand(this.groupMode, -2, false, null, this.sourceType));
    }

    private void onCalcFinished() {
        this.tracking = true;
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void deleteSelected() {
        if (this.selectCollection.getMergedSet().size() > 0) {
            DeleteFileConfirmDialog deleteFileConfirmDialog = new DeleteFileConfirmDialog();
            deleteFileConfirmDialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
                @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog.OnConfirmDelListener
                public void onConfirm() {
                    boolean isOld = true;
                    if (DownloadClearChoosePresenter.this.actionType == 1) {
                        DownloadClearChoosePresenter.this.logArrangementDelete(true);
                    } else {
                        if (DownloadClearChoosePresenter.this.actionType == 0) {
                            DownloadClearChoosePresenter.this.logCleaningDelete(true);
                        }
                        isOld = false;
                    }
                    DownloadClearChoosePresenter.this.showDeleteProgress(isOld);
                }

                @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog.OnConfirmDelListener
                public void onCancel() {
                    if (DownloadClearChoosePresenter.this.actionType == 1) {
                        DownloadClearChoosePresenter.this.logArrangementDelete(false);
                    } else if (DownloadClearChoosePresenter.this.actionType == 0) {
                        DownloadClearChoosePresenter.this.logCleaningDelete(false);
                    }
                }
            });
            if (!viewRef.get().getBaseActivity().isFinishing()) {
                deleteFileConfirmDialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
            }
        }
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void selectAll() {
        List<AppSpecialTimeExpandItemInfo> list = this.expandItems;
        if (list != null) {
            boolean hasUnchecked = false;
            for (Object object : list) {
                if (object instanceof AppSpecialTimeExpandItemInfo) {
                    AppSpecialTimeExpandItemInfo timeExpandInfo = (AppSpecialTimeExpandItemInfo) object;
                    if (timeExpandInfo.getChildren() != null) {
                        for (Media media : timeExpandInfo.getChildren()) {
                            if (!media.checked) {
                                hasUnchecked = true;
                                break;
                            }
                        }
                    }
                }
            }
            setAllChecked(hasUnchecked);
        }
    }

    /**
     * Sends each header through the group-checkbox path of onItemClick, so each group posts its
     * own FileChooseAllCommand. expandItems must already be built.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < this.expandItems.size(); i++) {
            Object object = this.expandItems.get(i);
            if (object instanceof AppSpecialTimeExpandItemInfo) {
                // Passes no view. In time mode the position is the header's flag; in name mode it
                // is the header's place in expandItems.
                onItemClick(null, Boolean.valueOf(isCheck), this.groupMode == 0 ? ((AppSpecialTimeExpandItemInfo) object).getIndex() : i);
            }
        }
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void shareSelected() {
        AppSpecialMediaSelectCollection collection = this.selectCollection;
        if (collection != null && collection.getSelectedSize() > 0) {
            if (this.actionType == 1) {
                logSendOrBackup(true);
                startShare();
            } else if (this.actionType == 0) {
                clearSelection();
                logSendOrBackup(false);
            }
        }
    }

    public void clearSelection() {
    }

    private void startShare() {
        // Passes a new list copied from the merged selection set.
        ShareUtil.shareMedia(viewRef.get().getBaseActivity(), new ArrayList<>(this.selectCollection.getMergedSet()));
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void onFragmentDestroy() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.stop();
            this.mediaPlayer.release();
        }
    }

    private void logCleaningDelete(boolean isOld) {
        // Logs only when isOld is true, choosing the event by mediaKind 1 to 4; any other kind
        // logs nothing.
        if (isOld) {
            if (this.mediaKind == 1) {
                logEvent("WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click");
            } else if (this.mediaKind == 2) {
                logEvent("WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click");
            } else if (this.mediaKind == 3) {
                logEvent("WhatsAppCleaning_Files_DeleteCheckDialog_Delete_Click");
            } else if (this.mediaKind == 4) {
                logEvent("WhatsAppCleaning_Voice_DeleteCheckDialog_Delete_Click");
            }
        }
    }

    private void logArrangementDelete(boolean isOld) {
        // Same choice as logCleaningDelete, with the arrangement event names; it is called when
        // actionType is 1.
        if (isOld) {
            if (this.mediaKind == 1) {
                logEvent("WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click");
            } else if (this.mediaKind == 2) {
                logEvent("WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click");
            } else if (this.mediaKind == 3) {
                logEvent("WhatsAppArrangement_Files_DeleteCheckDialog_Delet_Click");
            } else if (this.mediaKind == 4) {
                logEvent("WhatsAppArrangement_Vioce_DeleteCheckDialog_Delet_Click");
            }
        }
    }

    private void logEvent(String event) {
    }

    private void logSendOrBackup(boolean isOld) {
        // isOld true picks the send events and false the backup events, each chosen by mediaKind 1
        // to 4.
        if (isOld) {
            if (this.mediaKind == 1) {
                logEvent("WhatsAppArrangement_Picture_Send_Click");
            } else if (this.mediaKind == 2) {
                logEvent("WhatsAppArrangement_Video_Send_Click");
            } else if (this.mediaKind == 3) {
                logEvent("WhatsAppArrangement_Files_Send_Click");
            } else if (this.mediaKind == 4) {
                logEvent("WhatsAppArrangement_Vioce_Send_Click");
            }
        } else {
            if (this.mediaKind == 1) {
                logEvent("WhatsAppCleaning_Picture_Backup_Click");
            } else if (this.mediaKind == 2) {
                logEvent("WhatsAppCleaning_Video_Backup_Click");
            } else if (this.mediaKind == 3) {
                logEvent("WhatsAppCleaning_Files_Backup_Click");
            } else if (this.mediaKind == 4) {
                logEvent("WhatsAppCleaning_Voice_Backup_Click");
            }
        }
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public boolean isTracking() {
        // True from the progress dialog's completion callback until stopTracking.
        return this.tracking;
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void stopTracking() {
        // Clears tracking only when a progress dialog exists; before the first delete, nothing
        // changes.
        AppSpecialFileCalculateProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.tracking = false;
        }
    }

    @Override // com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseContract.Presenter
    public void onTabSelected() {
        List<AppSpecialTimeExpandItemInfo> list = this.expandItems;
        if (list != null) {
            this.selectCollection.deselectAll();
            for (Object item : list) {
                if (item instanceof AppSpecialTimeExpandItemInfo) {
                    for (Media media : ((AppSpecialTimeExpandItemInfo) item).getChildren()) {
                        if (media.checked) {
                            this.selectCollection.selectMedia(media, getMediaList(media.flags, media.sourceTag).size());
                        }
                    }
                }
            }
        }
    }
}
