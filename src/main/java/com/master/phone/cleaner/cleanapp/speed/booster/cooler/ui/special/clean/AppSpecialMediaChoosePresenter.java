/*
 * Presenter for a screen where the user picks media files to delete, share or back up. It splits a
 * supplied Media list into expandable sections, by file age when viewType is 0 and by sourceTag
 * folder otherwise, and tracks checked items in an AppSpecialMediaSelectCollection. Every
 * selection change is broadcast as a FileChooseAllCommand. RxBus commands from the progress
 * dialogs remove deleted or collected files from mediaList and the selection, then refresh the
 * view. setMediaList must run before getItems or any click, because it creates the selection
 * collection. getItems must run before group-level clicks, because it fills the bucket lists and
 * groupedMedia that getMediaList reads.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.comparator.MediaTimeComparator;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.FileChooseAllCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ShowResultDialogCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Each callback reaches the view through viewRef.get(). All state here belongs to one screen
 * instance, and the audio player is shared by every audio row.
 */
public class AppSpecialMediaChoosePresenter extends BasePresenter<AppSpecialMediaChooseContract.View> implements AppSpecialMediaChooseContract.Presenter {

    //  选择模型
    private AppSpecialMediaSelectCollection selectCollection;
    /**
     * The working list. buildTimeGroups replaces it with a sorted copy, and the command handlers
     * remove entries that were deleted, missing or collected.
     */
    private List<Media> mediaList;

    /**
     * These four bucket lists are rebuilt on each time-mode build and handed to the section items
     * as their children. getMediaList returns them by flag, so select-all counts come from these
     * same lists.
     */
    private ArrayList<Media> recentMedia;
    private ArrayList<Media> weekAgoMedia;
    private ArrayList<Media> threeMonthMedia;
    private ArrayList<Media> halfYearMedia;
    //按文件夹分组集合
    private LinkedHashMap<String, List<Media>> groupedMedia;
    /**
     * Holds the previous itemList, captured in getItems before a rebuild, so createItemInfo can
     * carry each section's expanded state over to the new items.
     */
    private List<AppSpecialTimeExpandItemInfo> lastItemList;

    /**
     * 0 means grouping by time and anything else means grouping by folder. The value is also
     * stamped into every FileChooseAllCommand and compared against incoming collect commands.
     */
    private int viewType;
    /**
     * Values 1 and 2 get a three-column grid. Values 1 to 4 pick the event names in the report
     * methods.
     */
    private int mediaType;

    /**
     * Created on the first audio play and reused for later tracks. release() frees it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set by the progress dialogs' completion callbacks and cleared by dismissProgress.
     */
    private boolean isComplete = false;

    /**
     * Mirrors the last ShowResultDialogCommand received.
     */
    private boolean hasResult = false;
    //从清理进来的
    private boolean fromClear = false;
    private boolean fromArrange = false;
    /**
     * 1 selects sharing, manual delete and the arrangement events. 0 selects backup, automatic
     * delete and the cleaning events.
     */
    private int mode = 0;

    AppSpecialFileCalculateProgressDialog progressDialog;

    /**
     * Only the first time-mode build forces the top section open. Later builds take expansion from
     * lastItemList.
     */
    private boolean first = true;

    /**
     * Subscribes at once, so viewRef must already hold the view when super returns.
     */
    public AppSpecialMediaChoosePresenter(Context activityContext, int viewType, AppSpecialMediaChooseContract.View mvpView, boolean isfromArrange, boolean isFromClear, int mediaType, int mode) {
        super(activityContext, mvpView);
        this.viewType = viewType;
        this.fromArrange = isfromArrange;
        this.fromClear = isFromClear;
        this.mediaType = mediaType;
        this.mode = mode;
        subscribeCommands();
    }

    /**
     * Each subscription is tied to the view lifecycle through bindToLifecycle, so it ends when the
     * view does. The first two observe on the main thread because they change mediaList and
     * refresh the view. The third runs on the posting thread. Each error goes to an empty handler.
     */
    private void subscribeCommands() {
        RxBus.getDefault()
                .toObservable(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCalculateCommand, AppSpecialMediaChoosePresenter::ignoreFileError);

        RxBus.getDefault()
                .toObservable(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectNewFileCommand, AppSpecialMediaChoosePresenter::ignoreCollectError);


        RxBus.getDefault()
                .toObservable(ShowResultDialogCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .subscribe(this::onShowResultCommand, AppSpecialMediaChoosePresenter::ignoreError);
    }

    /**
     * Handles the result of a calculate pass. If the command names one media flagged as deleted,
     * that media is dropped first. Then each file in command.mediaList is removed from mediaList
     * and unselected. After each removal a FileChooseAllCommand is posted with selectAll false and
     * the remaining selected size of that item's bucket or folder, so the header checkboxes stay
     * in step.
     */
    private void onCalculateCommand(AppSpecialFileCalculateCommand command) {
        List<Media> noExistjunkFileList = command.mediaList;

        //删除单个
        if (command.media != null && command.isDelete) {
            mediaList.remove(command.media);
            selectCollection.unselectMedia(command.media);
            RxBus.getDefault().post(new FileChooseAllCommand(viewType, command.media.flags, false, selectCollection.getSizeOf(command.media.flags, command.media.sourceTag), command.media.sourceTag));
        }

        //删除多个不存在的集合里的元素
        if (CleanUnitUtil.isEmpty(noExistjunkFileList)) {
            viewRef.get().refreshList();
            return;
        }

        for (Media mdeia : noExistjunkFileList) {

            // flags and sourceTag are read before removal so the post below can name the group the
            // file belonged to.
            int flags = mdeia.flags;
            String sourceTag = mdeia.sourceTag;
            mediaList.remove(mdeia);
            selectCollection.unselectMedia(mdeia);
            RxBus.getDefault().post(new FileChooseAllCommand(viewType, flags, false, selectCollection.getSizeOf(flags, sourceTag), sourceTag));
        }
        viewRef.get().refreshList();
    }

    /**
     * Handles files that were just collected. The media are added to AppSpecialCollectManager only
     * when the command's viewType matches this presenter's viewType. In every case they are
     * removed from the selection and from mediaList.
     */
    private void onCollectNewFileCommand(AppSpecialCollectNewFileCommand command) {
        List<Media> backupInfoList = command.mediaList;
        if (backupInfoList != null && backupInfoList.size() != 0) {
            if (command.viewType == viewType) {
                AppSpecialCollectManager.getInstance().addMedia(backupInfoList);
            }
            selectCollection.removeSelected(backupInfoList);
            for (Media filelnfo : backupInfoList) {
                Media file = null;
                // Matching is by path rather than by object, so an entry is found even when the
                // command carries a different Media instance for the same file.
                for (Media listFile : mediaList) {
                    if (listFile.path.equals(filelnfo.path)) {
                        file = listFile;
                        break;
                    }
                }

                if (file != null) {
                    // The flag is set on the list's own instance before that instance leaves
                    // mediaList.
                    file.enabled = true;
                    mediaList.remove(file);
                }
            }
        }
        viewRef.get().refreshList();
    }

    private void onShowResultCommand(ShowResultDialogCommand command) {
        hasResult = command.isShow();
        if (!hasResult) {
            // The view is told only when the dialog hides. A show command just records the flag.
            viewRef.get().onResultDialogHidden();
        }
    }

    @Override
    public void setMediaList(List<Media> mediaList) {
        // A new selection collection is made on each call, so any earlier selection is discarded
        // together with the old list.
        this.mediaList = mediaList;
        selectCollection = new AppSpecialMediaSelectCollection(BaseApp.getInstance().getContext(), viewType);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return (mediaType == 1 || mediaType == 2) ? new CommonGridLayoutManager(viewRef.get().getActivity(), 3) : (new LinearLayoutManager(viewRef.get().getActivity()));
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // A "TAG_VIEW" tag marks the preview area of a row. A click there opens or plays the file
        // and never changes the selection.
        if ("TAG_VIEW".equals(view.getTag())) {
            if (data instanceof Media) {
                Media file = (Media) data;
                playOrOpenMedia(view, file);
                return;
            }
        }

        // A click on a single row toggles it. selectMedia gets the size of the row's group so it
        // can report whether the whole group is now selected. For example, in a group of 3 with 2
        // already checked, checking the third returns true and the header turns checked.
        if (data instanceof Media) {
            Media file = (Media) data;
            int flags = file.flags;
            if (selectCollection.isSelected(file)) {
                selectCollection.deselectMedia(file, getMediaList(flags, file.sourceTag).size());
                file.checked = false;
                RxBus.getDefault().post(new FileChooseAllCommand(viewType, flags, false, selectCollection.getSizeOf(flags, file.sourceTag), file.sourceTag));
            } else {
                boolean selectAll = selectCollection.selectMedia(file, getMediaList(flags, file.sourceTag).size());
                file.checked = true;
                RxBus.getDefault().post(new FileChooseAllCommand(viewType, flags, selectAll, selectCollection.getSizeOf(flags, file.sourceTag), file.sourceTag));
            }

            viewRef.get().notifyItemChanged(position);
        } else if (data instanceof Boolean) {
            try {
                List<Media> allFileList = null;
                boolean isChecked = (boolean) data;

                int flag = -1;
                String sourceTag = null;
                //时间
                if (viewType == 0) {
                    allFileList = getMediaList(position, null);
                    flag = position;
                    //按文件夹
                } else {
                    sourceTag = (String) view.getTag();
                    if (sourceTag != null) {
                        allFileList = groupedMedia.get(sourceTag);
                    }
                }
                // The whole group's byte size is summed because checking the header selects every
                // file in it. For files of 2 MB and 3 MB, the post carries 5 MB.
                long selectSize = 0;
                for (Media media : allFileList) {
                    selectSize += media.size;
                }

                L.log("onAdapterItemClick isCheck = " + isChecked);
                if (isChecked) {
                    L.log("onAdapterItemClick 全选");
                    selectCollection.addSelected(allFileList, flag);
                    RxBus.getDefault().post(new FileChooseAllCommand(viewType, flag, true, selectSize, sourceTag));
                } else {
                    L.log("onAdapterItemClick 取消全选");
                    selectCollection.deselectSet(flag, sourceTag);
                    // Unchecking the header clears the whole set, so the posted size is 0.
                    RxBus.getDefault().post(new FileChooseAllCommand(viewType, flag, false, 0, sourceTag));
                }
                L.log("onAdapterItemClick collection.getAll().size() = " + selectCollection.getMergedSet().size());
                viewRef.get().notifyItemChanged(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first argument is 1 when anything is selected, judged by getSelectedSize, and the
        // second is the count from getSelectedMedia.
        updateTabState(selectCollection.getSelectedSize() > 0 ? 1 : 0, selectCollection.getSelectedMedia().size());
    }

    /**
     * The merged set is read before deselectAll, so the checked flags of the items that were
     * selected can still be reached and cleared.
     */
    private void clearCheckedState() {

        LinkedHashSet<Media> mediaSet = selectCollection.getMergedSet();
        for (Media media : mediaSet) {
            media.checked = false;
        }

        viewRef.get().notifyItemChanged(-1);

        selectCollection.deselectAll();
    }

    /**
     * Maps the two inputs to a bottom bar state. Nothing selected gives 0. A selection with a
     * positive count gives 1. A selection whose count is 0 or less gives 2. For example,
     * updateTabState(1, 3) sets 1 and updateTabState(1, 0) sets 2.
     */
    private void updateTabState(int selectedSize, int selectedSum) {
        int state = 0;

        if (selectedSize > 0) {
            if (selectedSum <= 0) {
                state = 2;
            } else {
                state = 1;
            }
        }
        viewRef.get().setBottomState(state);
    }

    /**
     * Images and videos open in the in-app viewer, which gets mode, the flags and viewType. Audio
     * files are played in place. Any other file type is handed to MediaFileUtil.openFile.
     */
    private void playOrOpenMedia(View view, Media media) {
        if (MediaFileUtil.isImageFile(media.path) || MediaFileUtil.isVideoFile(media.path)) {
            IntentUtil.startAppSpecialMediaView(viewRef.get().getActivity(), mode, media, fromArrange, fromClear, viewType);
            return;
        }

        if (MediaFileUtil.isAudioFile(media.path)) {
            // state: 0 stopped, 1 paused, 2 playing
            if (media.state == 0) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                // Stop and reset return the shared player to its idle state so a new data source
                // can be set, even while another track is playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                try {
                    // Every child in the current sections is set back to stopped, so only the
                    // newly started track shows as playing after the refresh.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i) instanceof AppSpecialTimeExpandItemInfo) {
                            List<Media> playMices = itemList.get(i).getChildren();
                            for (Media temp : playMices) {
                                temp.state = 0;
                            }
                        }
                    }

                    media.state = 2;
                    mediaPlayer.setDataSource(media.path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On natural completion the row goes back to stopped and the list is redrawn.
                    mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                        media.state = 0;
                        viewRef.get().notifyItemChanged(-1);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (media.state == 2) {
                // Pause and resume act on the shared player, which holds whatever track was
                // started last.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                media.state = 1;
            } else if (media.state == 1) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                media.state = 2;
            }

            viewRef.get().notifyItemChanged(-1);
        } else {
            MediaFileUtil.openFile(viewRef.get().getActivity(), media.path);
        }
    }

    /**
     * The current sections. They are rebuilt on every getItems call, and the audio reset loop
     * walks their children.
     */
    private List<AppSpecialTimeExpandItemInfo> itemList;

    /**
     * Sorts a copy of mediaList with MediaTimeComparator and keeps that copy as the new mediaList.
     * Each file is then assigned to an age bucket, and its flags field records the bucket.
     * Sections are added in the order 1 to 4 and only for non-empty buckets, so the section index
     * does not always equal the flag. For example, with no recent files the first section has flag
     * 2.
     */
    private List<AppSpecialTimeExpandItemInfo> buildTimeGroups() {
        itemList = new ArrayList<>();
        List<Media> tempFile = new ArrayList<>(mediaList);
        Collections.sort(tempFile, new MediaTimeComparator());
        mediaList = tempFile;

        if (CleanUnitUtil.isEmpty(mediaList)) {
            return itemList;
        }

        recentMedia = new ArrayList<>();
        weekAgoMedia = new ArrayList<>();
        threeMonthMedia = new ArrayList<>();
        halfYearMedia = new ArrayList<>();
        for (Media filelnfo : mediaList) {
            // age in seconds: under a week, under 90 days, under 180 days, older
            long diff = (System.currentTimeMillis() - filelnfo.time) / 1000;
            if (diff < 604800L) {
                filelnfo.flags = 1;
                recentMedia.add(filelnfo);
            } else if (diff < 7776000L) {
                filelnfo.flags = 2;
                weekAgoMedia.add(filelnfo);
            } else if (diff < 15552000L) {
                filelnfo.flags = 3;
                threeMonthMedia.add(filelnfo);
            } else {
                filelnfo.flags = 4;
                halfYearMedia.add(filelnfo);
            }
        }
        if (!CleanUnitUtil.isEmpty(recentMedia)) {
            itemList.add(createItemInfo(recentMedia, 1));
        }

        if (!CleanUnitUtil.isEmpty(weekAgoMedia)) {
            itemList.add(createItemInfo(weekAgoMedia, 2));
        }

        if (!CleanUnitUtil.isEmpty(threeMonthMedia)) {
            itemList.add(createItemInfo(threeMonthMedia, 3));
        }

        if (!CleanUnitUtil.isEmpty(halfYearMedia)) {
            itemList.add(createItemInfo(halfYearMedia, 4));
        }

        // Only the very first build forces the top section open. Every later build keeps the
        // expansion that createItemInfo copied over.
        if (itemList.size() > 0 && first) {
            first = false;
            itemList.get(0).setExpanded(true);
        }

        return itemList;
    }

    // --- 按文件夹分组的方法 ---
    private List<AppSpecialTimeExpandItemInfo> buildFolderGroups() {
        itemList = new ArrayList<>();
        if (mediaList == null || mediaList.isEmpty()) return itemList;

        groupedMedia = new LinkedHashMap<>();
        for (Media filelnfo : mediaList) {

            filelnfo.flags = -1;

            List<Media> folderList = groupedMedia.get(filelnfo.sourceTag);
            if (folderList == null) {
                folderList = new ArrayList<>();
                groupedMedia.put(filelnfo.sourceTag, folderList);
            }
            folderList.add(filelnfo);
        }

        for (Map.Entry<String, List<Media>> entry : groupedMedia.entrySet()) {
            List<Media> folderFiles = entry.getValue();
            Collections.sort(folderFiles, new MediaTimeComparator());

            itemList.add(createItemInfo(folderFiles, -1));
        }

        return itemList;
    }

    /**
     * The previous itemList is saved before the rebuild, because the builders replace itemList and
     * createItemInfo reads the old expansion states from lastItemList.
     */
    @Override
    public List<AppSpecialTimeExpandItemInfo> getItems() {
        lastItemList = itemList;

        if (viewType == 0) {
            return buildTimeGroups();
        } else {
            return buildFolderGroups();
        }
    }

    @Override
    public boolean hasResult() {
        return hasResult;
    }

    /**
     * Flags outside 1 to 4 leave the title as the initial value.
     */
    private String getTimeTitle(int flag) {
        String title = "";

        if (flag == 1) {
            title = BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Recent);
        } else if (flag == 2) {
            title = BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Aweekago);
        } else if (flag == 3) {
            title = BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago);
        } else if (flag == 4) {
            title = BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Halfayearago);
        }

        return title;
    }

    /**
     * Sums the byte sizes into both a formatted string and a raw total. The fileList must not be
     * empty, because the title, path and expansion lookup read its first element. Both callers
     * only pass non-empty lists. A folder section takes its title from the first file's sourceApp
     * and its path from that file's sourceTag.
     */
    private AppSpecialTimeExpandItemInfo createItemInfo(List<Media> fileList, int flag) {
        AppSpecialTimeExpandItemInfo itemInfo = new AppSpecialTimeExpandItemInfo();
        long totalSize = 0;
        for (Media file : fileList) {
            totalSize += file.size;
        }
        itemInfo.setSize(StorageUtil.formatStorageSize(totalSize));
        itemInfo.setTotalSize(totalSize);
        itemInfo.setMedias(fileList);
        itemInfo.setTitle(flag == -1 ? fileList.get(0).sourceApp : getTimeTitle(flag));
        if (flag == -1) {
            itemInfo.setPath(fileList.get(0).sourceTag);
        }
        itemInfo.setExpanded(isItemChecked(flag, fileList.get(0).sourceTag));
        itemInfo.setIndex(flag);

        return itemInfo;
    }

    /**
     * Returns the expanded state of the matching old section, not a checked state. In time mode an
     * old section matches by index. Otherwise it matches when its non-empty path equals the given
     * path. If there is no previous list or no match, the result is false, so new sections start
     * collapsed.
     */
    private boolean isItemChecked(int flag, String path) {
        if (lastItemList != null && !lastItemList.isEmpty()) {
            for (Object data : lastItemList) {
                if (!(data instanceof AppSpecialTimeExpandItemInfo)) {
                    continue;
                }
                AppSpecialTimeExpandItemInfo item = (AppSpecialTimeExpandItemInfo) data;
                if (viewType == 0 && item.getIndex() == flag) {
                    return item.isExpanded();
                } else if (!TextUtils.isEmpty(item.getPath()) && item.getPath().equals(path)) {
                    return item.isExpanded();
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Flag -1 looks up a folder by path in groupedMedia. Flags 1 to 3 return their buckets, and
     * every other flag, including 4, returns halfYearMedia.
     */
    private List<Media> getMediaList(int flag, String path) {
        if (flag == -1) {
            return groupedMedia.get(path);
        }
        switch (flag) {
            case 1:
                return recentMedia;
            case 2:
                return weekAgoMedia;
            case 3:
                return threeMonthMedia;
            default:
                return halfYearMedia;
        }
    }

    /**
     * The automatic delete path, where isManualDelete is false, first sums File.length of every
     * selected file and reports the total through UseReportManager. File.length returns 0 for
     * files that no longer exist. The dialog gets the selection collection and does the deleting.
     * It is shown only while the activity is not finishing. The FileChooseAllCommand with flag -2
     * is posted either way.
     */
    private void startDeleteProgress(boolean isManualDelete) {
        progressDialog = new AppSpecialFileCalculateProgressDialog();
        // Unlike backup, completion here only sets the flag and leaves the checked state in place.
        progressDialog.setCompleteCallBack(() -> AppSpecialMediaChoosePresenter.this.markComplete());
        if (!isManualDelete) {
            LinkedHashSet<Media> mediaList = selectCollection.getMergedSet();


            long size = 0;
            for (Media media : mediaList) {
                File file = new File(media.path);
                size += file.length();
            }
            UseReportManager.INSTANCE.addScreenOnTime(size);
        }
        progressDialog.initForDelete(selectCollection, mediaType, fromArrange, isManualDelete);
        if (!viewRef.get().getActivity().isFinishing()) {
            progressDialog.showDialog(viewRef.get().getActivity().getSupportFragmentManager());
        }
        RxBus.getDefault().post(new FileChooseAllCommand(viewType, -2, false, null));
    }

    private void markComplete() {
        isComplete = true;
    }

    /**
     * Does nothing when no media is selected. Otherwise it records the show events and opens a
     * confirmation dialog. On confirm, mode 1 runs a manual delete and any other mode runs an
     * automatic one, with a click event only for mode 0. Cancel only records an event.
     */
    @Override
    public void deleteSelected() {
        if (selectCollection.getMergedSet().size() <= 0) {
            return;
        }

        if (mode == 1) {
            reportDeleteShow(true);
        } else if (mode == 0) {
            reportDeleteShow(false);
        }

        // The delete itself starts only inside onConfirm, so backing out of the dialog leaves the
        // selection untouched.
        DeleteFileConfirmDialog deleteFileDialog = new DeleteFileConfirmDialog();
        deleteFileDialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                boolean isManualDelete;

                if (mode == 1) {
                    reportArrangeDeleteClick(true);

                    isManualDelete = true;

                } else {
                    if (mode == 0) {
                        reportDeleteClick(true);
                    }
                    isManualDelete = false;
                }

                startDeleteProgress(isManualDelete);
            }

            @Override
            public void onCancel() {
                if (mode == 1) {
                    reportArrangeDeleteClick(false);
                } else if (mode == 0) {
                    reportDeleteClick(false);
                }
            }
        });
        // The dialog is skipped while the activity is finishing.
        if (!viewRef.get().getActivity().isFinishing()) {
            deleteFileDialog.show(viewRef.get().getActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
        }
    }

    /**
     * Unlike deleteSelected, this guards on getSelectedSize and also tolerates a null collection.
     * Mode 1 shares and records the event first. Mode 0 starts the backup and records the event
     * after. Any other mode does nothing.
     */
    @Override
    public void shareOrBackup() {
        if (selectCollection == null || selectCollection.getSelectedSize() <= 0) {
            return;
        }

        if (mode == 1) {
            reportSendOrBackup(true);
            shareSelected();
        } else if (mode == 0) {
            backupSelected();
            reportSendOrBackup(false);
        }
    }

    private void shareSelected() {
        // The merged set is copied into a list in its own iteration order for the share call.
        ArrayList<Media> media = new ArrayList<>(selectCollection.getMergedSet());
        ShareUtil.shareMedia(viewRef.get().getActivity(), media);
    }

    /**
     * Passes fromClear to the dialog through the "extra_from_clear" argument and lets the dialog
     * collect the selection. When it completes, onProgressComplete clears all checks, which the
     * delete path does not do.
     */
    public void backupSelected() {
        progressDialog = new AppSpecialFileCalculateProgressDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_from_clear", fromClear);
        progressDialog.setArguments(bundle);
        progressDialog.setCompleteCallBack(() -> AppSpecialMediaChoosePresenter.this.onProgressComplete());
        progressDialog.initForCollection(selectCollection, mediaType, 2, fromArrange);
        if (!viewRef.get().getActivity().isFinishing()) {
            progressDialog.showDialog(viewRef.get().getActivity().getSupportFragmentManager());
        }
        RxBus.getDefault().post(new FileChooseAllCommand(viewType, -2, false, null));
    }

    /**
     * After a backup finishes, the flag is raised and every checked item is unchecked, so the
     * selection is empty for the next action.
     */
    private void onProgressComplete() {
        isComplete = true;
        L.log("deleteDialog.setCompleteListener isComplete >> " + isComplete);
        clearCheckedState();
    }

    /**
     * MediaPlayer.stop throws IllegalStateException in states where stopping is not allowed, such
     * as a player that was never prepared. It is caught here so release still runs.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Records an event only for a confirmed delete. Cancel and any mediaType outside 1 to 4 record
     * nothing. These are the event names used in mode 0.
     */
    private void reportDeleteClick(boolean isDelete) {
        if (isDelete) {
            switch (mediaType) {
                case 1:
                    reportEvent("WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click");
                    break;
                case 2:
                    reportEvent("WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click");
                    break;
                case 3:
                    reportEvent("WhatsAppCleaning_Files_DeleteCheckDialog_Delete_Click");
                    break;
                case 4:
                    reportEvent("WhatsAppCleaning_Voice_DeleteCheckDialog_Delete_Click");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The same as reportDeleteClick but with the event names used in mode 1.
     */
    private void reportArrangeDeleteClick(boolean isDelete) {
        if (isDelete) {
            switch (mediaType) {
                case 1:
                    reportEvent("WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click");
                    break;
                case 2:
                    reportEvent("WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click");
                    break;
                case 3:
                    reportEvent("WhatsAppArrangement_Files_DeleteCheckDialog_Delet_Click");
                    break;
                case 4:
                    reportEvent("WhatsAppArrangement_Vioce_DeleteCheckDialog_Delet_Click");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records two events, the delete click and the dialog show, both emitted when the confirmation
     * dialog opens. The true branch uses the mode 1 names and the false branch uses the mode 0
     * names.
     */
    private void reportDeleteShow(boolean isManualDelete) {
        if (isManualDelete) {
            switch (mediaType) {
                case 1:

                    reportEvent("WhatsAppArrangement_Picture_Delete_Click");
                    reportEvent("WhatsAppArrangement_Picture_DeleteCheckDialog_Show");
                    break;
                case 2:
                    reportEvent("WhatsAppArrangement_Video_Delete_Click");
                    reportEvent("WhatsAppArrangement_Video_DeleteCheckDialog_Show");
                    break;
                case 3:

                    reportEvent("WhatsAppArrangement_Files_Delete_Click");
                    reportEvent("WhatsAppArrangement_Files_DeleteCheckDialog_Show");
                    break;
                case 4:

                    reportEvent("WhatsAppArrangement_Vioce_Delete_Click");
                    reportEvent("WhatsAppArrangement_Vioce_DeleteCheckDialog_Show");
                    break;
                default:
                    break;
            }
        } else {
            switch (mediaType) {
                case 1:

                    reportEvent("WhatsAppCleaning_Picture_Delete_Click");
                    reportEvent("WhatsAppCleaning_Picture_DeleteCheckDialog_Show");
                    break;
                case 2:

                    reportEvent("WhatsAppCleaning_Video_Delete_Click");
                    reportEvent("WhatsAppCleaning_Video_DeleteCheckDialog_Show");
                    break;
                case 3:

                    reportEvent("WhatsAppCleaning_Files_Delete_Click");
                    reportEvent("WhatsAppCleaning_Files_DeleteCheckDialog_Show");
                    break;
                case 4:

                    reportEvent("WhatsAppCleaning_Voice_Delete_Click");
                    reportEvent("WhatsAppCleaning_Voice_DeleteCheckDialog_Show");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True records the share events used in mode 1, and false records the backup events used in
     * mode 0. Only mediaType 1 to 4 produce an event.
     */
    private void reportSendOrBackup(boolean isSend) {
        if (isSend) {
            switch (mediaType) {
                case 1:
                    reportEvent("WhatsAppArrangement_Picture_Send_Click");
                    break;
                case 2:
                    reportEvent("WhatsAppArrangement_Video_Send_Click");
                    break;
                case 3:
                    reportEvent("WhatsAppArrangement_Files_Send_Click");
                    break;
                case 4:
                    reportEvent("WhatsAppArrangement_Vioce_Send_Click");
                    break;
                default:
                    break;
            }
        } else {
            switch (mediaType) {
                case 1:
                    reportEvent("WhatsAppCleaning_Picture_Backup_Click");
                    break;
                case 2:
                    reportEvent("WhatsAppCleaning_Video_Backup_Click");
                    break;
                case 3:
                    reportEvent("WhatsAppCleaning_Files_Backup_Click");
                    break;
                case 4:
                    reportEvent("WhatsAppCleaning_Voice_Backup_Click");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every event goes through the view's current activity, so it must only be called while the
     * view is attached.
     */
    private void reportEvent(String event) {
        UpEventUtil.uploadEvent(event, viewRef.get().getActivity());
    }


    /**
     * The empty error handlers stop a failed bus subscription from reaching RxJava's global error
     * handler. The subscription still ends after the error.
     */
    private static void ignoreError(Throwable throwable) {

    }

    private static void ignoreFileError(Throwable throwable) {

    }

    private static void ignoreCollectError(Throwable throwable) {
    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    /**
     * isComplete is reset only when a progress dialog was ever created.
     */
    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            isComplete = false;
        }
    }
}
