/*
 * A progress dialog that runs one of four batch file jobs over a list of media, chosen by mode: 0
 * deletes files, 1 moves files into export folders, 2 copies them into a backup folder, and 3
 * copies each file to the path held in its mimeType and then removes the source. One of the init
 * methods must be called before the dialog is shown, because initView reads the mode and inputs it
 * set and starts the matching run method. Each run method paces items with an Rx zip against a
 * timer and updates the shared doneCount and resultMedias on the main thread. The cancel button
 * clears the running flag so the items still to come are skipped. Completion, or the dismiss that
 * follows it, reports back through the callback and bus commands.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.CleanBackupEvent;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.MediaSaveInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ShowResultDialogCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.CompleteCallBack;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialMediaSelectCollection;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PropertyUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppSpecialFileCalculateProgressDialog extends BaseDialog {


    /**
     * Progress bar, done count, "/total" label, description and cancel button, all filled in by
     * the generated binding class.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.progress)
    AppSpecialDeleteProgressView progressBar;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.delete_num)
    TextView tvDeleteNum;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.total_num)
    TextView tvTotalNum;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.desc)
    TextView tvDesc;
    @BindView(R.id.btn_cancel)
    TextView tvCancel;

    /**
     * Media handled so far. It is created in initView for modes 0, 1 and 3 and posted from
     * onDismiss; in mode 2 it stays null.
     */
    private List<Media> resultMedias;

    /**
     * Source of the media for delete, backup and reduction; export takes its list from
     * mediaSaveInfos instead.
     */
    private AppSpecialMediaSelectCollection mediaSelectCollection;
    private int mode = 0; // 0 delete  1 export  2 collect  3 reduction
    /**
     * Checked before each item; onCancelClicked sets it to false so that every later item is
     * skipped rather than the stream being stopped.
     */
    private boolean running = true;

    /**
     * Only picks which event name logCancelEvent sends for a cancelled delete.
     */
    private boolean isCleaning;

    private CompleteCallBack completeCallBack;
    /**
     * Export folder of the most recently exported file, passed to the recover result when export
     * is cancelled after at least one file.
     */
    private String lastPath;
    private boolean updateProperty;

    /**
     * Items finished so far; together with totalCount it drives the progress view.
     */
    private int doneCount = 0;

    /**
     * Media kind 1 to 4 (picture, video, files, voice by the description table); it picks the
     * description row and the cancel event name.
     */
    private int mediaType;
    private int totalCount = 0;

    private ArrayList<MediaSaveInfo> mediaSaveInfos;
    private ArrayMap<Integer, String[]> descriptions;

    /**
     * Read from the "extra_from_clear" argument; it gates the per-type collect counters and the
     * first-collect result dialog.
     */
    private boolean fromClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromClear = arguments.getBoolean("extra_from_clear");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_file_calculate_progress;
    }

    /**
     * Returning false leaves every key event to default handling, so this dialog does not consume
     * it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void initData() {

    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * Cancelling clears running first so pending items are skipped. An export that already moved
     * at least one file (doneCount > 0) then shows the recover result instead of dismissing at
     * once.
     */
    @OnClick({R.id.btn_cancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onCancelClicked();

                if (mode == 1 && doneCount > 0) {
                    showRecoverResult(lastPath);
                } else {
                    dismissAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Used for any mode that takes a selection collection; mode is stored as given, so it should
     * be 2 or 3 here, or 0 without updateProperty.
     */
    public void initForCollection(AppSpecialMediaSelectCollection appSpecialMediaSelectCollection, int type, int mode, boolean isCleaning) {
        mediaSelectCollection = appSpecialMediaSelectCollection;
        mediaType = type;
        this.mode = mode;
        this.isCleaning = isCleaning;
    }

    /**
     * Delete mode; updateProperty decides whether each deleted file is passed to
     * PropertyUtil.recordMediaCount.
     */
    public void initForDelete(AppSpecialMediaSelectCollection appSpecialMediaSelectCollection, int type, boolean isCleaning, boolean updateProperty) {
        mediaSelectCollection = appSpecialMediaSelectCollection;
        mediaType = type;
        mode = 0;
        this.isCleaning = isCleaning;
        this.updateProperty = updateProperty;
    }

    /**
     * Export mode; the list must be non-null, because initView reads its size at once.
     */
    public void initForExport(ArrayList<MediaSaveInfo> arrayList, int type) {
        mediaType = type;
        mediaSaveInfos = arrayList;
        mode = 1;
    }

    /**
     * Schedules the delayed dismiss or result dialog; onDismiss cancels it so nothing fires after
     * the dialog closes.
     */
    private Timer timer;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (timer != null) {
            timer.cancel();
        }

        // collect
        if (mode == 2) {
            if (mediaSelectCollection != null) {
                List<Media> collectedMedia = new ArrayList<>(mediaSelectCollection.getSelectedMedia());
                RxBus.getDefault().post(new AppSpecialCollectNewFileCommand(collectedMedia, mediaSelectCollection.getType()));
                // Send event log.
                if (!collectedMedia.isEmpty()) {
                    IGGAgent.getInstance().onEvent(new CleanBackupEvent(collectedMedia.get(0).type, collectedMedia.size()));
                }
            }

            if (completeCallBack != null) {
                completeCallBack.onComplete();
            }
        }

        // Delete, export and reduction post what they finished, so listeners can update their
        // lists; for cancel this is the partial list.
        if (mode == 0 || mode == 3 || mode == 1) {
            RxBus.getDefault().post(new AppSpecialFileCalculateCommand(resultMedias, mode));
        }
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void initView() {
        // The descriptions must exist before currentDescription is called at the end of this
        // method.
        initDescriptions();
        tvDeleteNum.setText("0");
        // Each branch sets the total shown as "/N" and the cancel label, and then starts the paced
        // job; the totals for delete and reduction count the merged set, which is the same set
        // those jobs iterate.
        if (mode == 0) {
            resultMedias = new ArrayList<>();
            totalCount = mediaSelectCollection != null ? mediaSelectCollection.getMergedSet().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppCleaning_CancelDelete));
            runDelete();
        } else if (mode == 1) {
            resultMedias = new ArrayList<>();
            totalCount = mediaSaveInfos.size();
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppArrangement_CancelExport));
            runExport();
        } else if (mode == 2) {
            totalCount = mediaSelectCollection != null ? mediaSelectCollection.getSelectedMedia().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppCleaning_CancelBackup));
            runBackup();
        } else if (mode == 3) {
            resultMedias = new ArrayList<>();
            totalCount = mediaSelectCollection != null ? mediaSelectCollection.getMergedSet().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppArrangement_CancelReduction));
            runReduction();
        }
        tvDesc.setText(currentDescription());
    }

    /**
     * Builds a table keyed by media type 1 to 4; within each row, index 0 to 3 matches the mode
     * (delete, export, backup, reduction).
     */
    private void initDescriptions() {
        descriptions = new ArrayMap<>();
        String[] picture = new String[4];
        picture[0] = getString(R.string.WhatsAppArrangement_DeletePictureDialogContent);
        picture[1] = getString(R.string.WhatsAppArrangement_PictureExportContent);
        picture[2] = getString(R.string.WhatsAppCleaning_PictureBackup);
        picture[3] = getString(R.string.WhatsAppArrangement_PictureReductionContent);
        descriptions.put(1, picture);
        String[] video = new String[4];
        video[0] = getString(R.string.WhatsAppArrangement_DeleteVideoDialogContent);
        video[1] = getString(R.string.WhatsAppArrangement_VideoExportContent);
        video[2] = getString(R.string.WhatsAppCleaning_VideoBackup);
        video[3] = getString(R.string.WhatsAppArrangement_VideoReductionContent);
        descriptions.put(2, video);
        String[] files = new String[4];
        files[0] = getString(R.string.WhatsAppArrangement_DeleteFilesDialogContent);
        files[1] = getString(R.string.WhatsAppArrangement_FilesExportContent);
        files[2] = getString(R.string.WhatsAppCleaning_FilesBackup);
        files[3] = getString(R.string.WhatsAppArrangement_FilesReductionContent);
        descriptions.put(3, files);
        String[] voice = new String[4];
        voice[0] = getString(R.string.WhatsAppArrangement_DeleteVoiceDialogContent);
        voice[1] = getString(R.string.WhatsAppArrangement_VoiceExportContent);
        voice[2] = getString(R.string.WhatsAppCleaning_VoiceBackup);
        voice[3] = getString(R.string.WhatsAppArrangement_VoiceReductionContent);
        descriptions.put(4, voice);
    }

    /**
     * Example: mediaType 2 and mode 1 give the video export text. A media type outside 1 to 4
     * gives an empty string.
     */
    private String currentDescription() {
        String desc = "";
        if (descriptions != null) {
            String[] descArray = descriptions.get(mediaType);
            if (descArray != null) {
                desc = descArray[mode];
            }
        }
        return desc;
    }

    /**
     * Called after each finished item. Shows the raw done count and passes done and total to
     * CleanUnitUtil.getPercent for the bar.
     */
    private void updateProgress() {
        tvDeleteNum.setText(doneCount + "");
        float progress = (float) CleanUnitUtil.getPercent(doneCount, totalCount);
        progressBar.setProgressNum(progress);
    }

    /**
     * Runs once per backed-up file. When opened from the clear flow it increments a per-type
     * counter, for example type 3 adds one to the file counter. Types outside 1 to 4 touch no
     * counter.
     */
    private void updateCollectCount(int type) {
        if (fromClear) {
            String key = null;
            switch (type) {
                case 1:
                    key = "whatsapp_arrange_image_new_count";
                    break;
                case 2:
                    key = "whatsapp_arrange_video_new_count";
                    break;
                case 3:
                    key = "whatsapp_arrange_file_new_count";
                    break;
                case 4:
                    key = "whatsapp_arrange_voice_new_count";
                    break;
            }
            if (key != null) {
                int count = SPHelper.getInstance().getInt(key, 0);
                count++;
                SPHelper.getInstance().putInt(key, count);
            }
        }

        // The flags default to true when they have never been stored, so the guide flags are only
        // raised when something earlier stored false. Each flag is then set to true so this
        // happens only once.
        if (fromClear && !SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected_from_clear", true);

            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", true);
        }

        // This check runs whatever fromClear is; it marks that a collect happened and requests the
        // scan guide.
        if (!SPHelper.getInstance().getBoolean("whatsapp_has_collected", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected", true);

            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", true);
        }
    }

    /**
     * Backup (mode 2): zip pairs each selected media with a 500 ms tick, so N items take about N ×
     * 0.5 s; for example 6 items take about 3 s. The work happens in doOnNext, and doOnComplete
     * fires only after the last item.
     */
    private void runBackup() {
        if (mediaSelectCollection == null) {
            return;
        }
        running = true;

        // The backup root is created if it is missing; mkdir does not create missing parents.
        File backupDir = new File(Constants.BACKUP_DIR);
        if (!backupDir.exists()) {
            backupDir.mkdir();
        }

        // compose(bindToLifecycle()) ties the stream to the dialog's lifecycle. Errors go to an
        // empty handler, so a failed copy ends the stream silently and onBackupFinished never
        // runs.
        Observable.zip(
                Observable.fromIterable(mediaSelectCollection.getSelectedMedia()).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                (media, aLong) -> media
        ).doOnNext((Consumer<Media>) media -> {
            backupMedia(media);
        }).doOnDispose(() -> {
            onBackupComplete();
        }).doOnComplete(() -> {
            onBackupFinished();
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppSpecialFileCalculateProgressDialog::onMediaDone, AppSpecialFileCalculateProgressDialog::ignoreError);
    }

    private static void onBackupComplete() {
    }

    /**
     * Copies one file into its type's backup folder under the same file name, then records
     * counters and progress. Once cancelled it returns before any copy.
     */
    private void backupMedia(Media media) {
        if (!running) {
            return;
        }
        File file = new File(media.path);

        // Target file in the backup dir.
        String backupTypePath = CleanUtils.getBackupDir(media);
        File backupFile = new File(backupTypePath + file.getName());

        // Copy file to backup dir.
        CleanUtils.copyFile(file, backupFile, media.sourceTag, media.sourceApp);

        // Update SP
        updateCollectCount(media.type);

        PropertyUtil.recordMediaCount(media);
        doneCount++;
        updateProgress();
    }

    private static void onMediaDone(Media media) {
    }

    /**
     * The first-collect flag is read before the delay. The toast is only shown when this is not
     * the first collect; the first collect opened from the clear flow instead gets a result
     * dialog.
     */
    private void onBackupFinished() {
        final boolean isFirstCollect = SPHelper.getInstance().getBoolean("is_first_collect_app_special_file", true);

        if (!isFirstCollect) {
            ToastUtils.showTextRes(R.string.WhatsAppCleaning_BackupSuccess);
        }

        // The 800 ms delay lets the full progress stay visible before the dialog closes.
        BaseApp.postDelayed(() -> {
            showResultIfNeeded(isFirstCollect);

        }, 800L);
    }

    /**
     * Dismisses first, and then, only on the first collect from the clear flow, clears the flag
     * and shows the result dialog with type 0 and no list.
     */
    private void showResultIfNeeded(boolean isFirstCollect) {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (isFirstCollect && fromClear) {
            SPHelper.getInstance().putBoolean("is_first_collect_app_special_file", false);
            if (getFragmentManager() != null && !getActivity().isFinishing()) {
                AppSpecialFileCalculateResultDialog.newInstance(0, (ArrayList) null)
                        .showDialog(getFragmentManager());
            }
        }
    }

    /**
     * Reduction (mode 3): items are paced at 500 ms like backup. Each item is copied to the path
     * held in its mimeType; the sources of the successful copies are deleted only after the whole
     * set has run.
     */
    private void runReduction() {
        if (mediaSelectCollection == null) {
            return;
        }
        running = true;

        // allFile and medias hold the successes and errorFile holds the failures or skipped items.
        // The lambdas share them until onReductionFinished reads them.
        ArrayList<MediaSaveInfo> allFile = new ArrayList<>();
        ArrayList<MediaSaveInfo> errorFile = new ArrayList<>();
        ArrayList<Media> medias = new ArrayList<>();

        Observable.zip(
                Observable.fromIterable(mediaSelectCollection.getMergedSet()).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                (media, aLong) -> media
        ).doOnNext((Consumer<Media>) media -> {
            reduceMedia(allFile, medias, errorFile, media);
        }).doOnComplete(() -> onReductionFinished(allFile, medias, errorFile)).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Media>) AppSpecialFileCalculateProgressDialog::onReduced);
    }

    /**
     * A copy that succeeds goes into allFile, medias and resultMedias and advances progress. A
     * copy that throws is removed from the success lists and added to errorFile. After cancel,
     * each remaining item is counted as an error without being copied.
     */
    private void reduceMedia(ArrayList<MediaSaveInfo> allFile, ArrayList<Media> medias, ArrayList<MediaSaveInfo> errorFile, Media media) {
        MediaSaveInfo saveInfo = MediaSaveInfo.convertMedia(media, media.path);
        if (!running) {
            errorFile.add(saveInfo);
            return;
        }
        File file = new File(media.path);
        // The target path is taken from the media's mimeType field.
        File target = new File(media.mimeType);
        try {
            CleanUtils.copyFile(file, target);
            allFile.add(saveInfo);
            doneCount++;
            updateProgress();
            resultMedias.add(media);
            medias.add(media);
        } catch (Exception e) {
            resultMedias.remove(media);
            allFile.remove(saveInfo);
            errorFile.add(saveInfo);
            medias.remove(media);
            e.printStackTrace();
        }
    }

    private static void onReduced(Media media) {
    }

    private void notifyComplete() {
        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Deletes the source of every successful copy, records counters using only the first reduced
     * media, then reports. Errors open a result dialog of type 1 listing the failed items, and the
     * callback is forwarded to it; with no errors a success toast is shown and the callback runs
     * directly.
     */
    private void onReductionFinished(ArrayList<MediaSaveInfo> allFile, ArrayList<Media> medias, ArrayList<MediaSaveInfo> errorFile) {
        //delete doneFiles
        for (MediaSaveInfo info : allFile) {
            File file = new File(info.currPath);
            file.delete();
        }

        if (medias.size() > 0) {
            PropertyUtil.recordMediaCount(medias.get(0));
        }

        if (!CleanUnitUtil.isEmpty(errorFile)) {
            AppSpecialFileCalculateResultDialog resultDialog = AppSpecialFileCalculateResultDialog.newInstance(1, errorFile);
            if (completeCallBack != null) {
                resultDialog.setCompleteCallBack(AppSpecialFileCalculateProgressDialog.this::notifyComplete);
            }
            if (!getActivity().isFinishing()) {
                resultDialog.showDialog(getFragmentManager());
            }
        } else {
            ToastUtils.showTextRes(R.string.WhatsAppArrangement_ReductionSuccess);
        }

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        // Dismisses 800 ms later; isAdded guards against a dialog that has already been removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 800);

        if (CleanUnitUtil.isEmpty(errorFile) && completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Cancels any pending timer and, after 800 ms, posts ShowResultDialogCommand(true), opens the
     * recover result for the export folder and media type, and dismisses.
     */
    private void showRecoverResult(String lastPath) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                RxBus.getDefault().post(new ShowResultDialogCommand(true));
                if (!getActivity().isFinishing()) {
                    AppSpecialRecoverResultDialog.newInstance(lastPath, mediaType).showDialog(getFragmentManager());
                }
                dismissAllowingStateLoss();
            }
        }, 800);
    }

    /**
     * Export (mode 1): items are paced at 500 ms. Each file is moved, that is copied and then
     * deleted, into a folder picked by its file kind; the folder of the last processed file is
     * used for the result.
     */
    private void runExport() {
        running = true;
        // for lambda
        String[] lastPathArray = {""};
        Observable.zip(
                Observable.fromIterable(mediaSaveInfos).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                AppSpecialFileCalculateProgressDialog::selectSaveInfo
        ).doOnNext((Consumer<MediaSaveInfo>) mediaSaveInfo -> {
            exportFile(lastPathArray, mediaSaveInfo);
        }).doOnDispose(() -> {
            onExportComplete();
        }).doOnComplete(() -> {
            onExportFinished(lastPathArray);
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<MediaSaveInfo>) AppSpecialFileCalculateProgressDialog::onExported);
    }

    private static MediaSaveInfo selectSaveInfo(MediaSaveInfo mediaSaveInfo, Long aLong) {
        return mediaSaveInfo;
    }

    private static void onExportComplete() {
    }

    private static void onExported(MediaSaveInfo mediaSaveInfo) {
    }

    /**
     * The source is deleted only after a successful copy, so a failed copy leaves the original in
     * place and does not count toward progress. The last folder is recorded even if that copy
     * fails.
     */
    private void exportFile(String[] lastPathArray, MediaSaveInfo mediaSaveInfo) {
        if (!running) {
            return;
        }
        lastPathArray[0] = getExportDir(mediaSaveInfo);
        lastPath = lastPathArray[0];
        File file = new File(mediaSaveInfo.currPath);
        File targetFile = new File(lastPath + mediaSaveInfo.name);
        Media media = new Media();
        media.path = mediaSaveInfo.currPath;
        try {
            CleanUtils.copyFile(file, targetFile);
            doneCount++;
            updateProgress();
            file.delete();
            resultMedias.add(media);
        } catch (IOException e) {
            e.printStackTrace();
            resultMedias.remove(media);
        }
    }

    /**
     * On normal completion, the recover result shows the folder of the last item handled.
     */
    private void onExportFinished(String[] lastPathArray) {
        String lastPath = lastPathArray[0];
        showRecoverResult(lastPath);

        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Delete (mode 0) paces items only 10 ms apart, since deleting is quick; for example 100 items
     * take about 1 s.
     */
    private void runDelete() {
        if (mediaSelectCollection == null) {
            return;
        }
        running = true;

        Observable.zip(
                Observable.fromIterable(mediaSelectCollection.getMergedSet()).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(10L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                AppSpecialFileCalculateProgressDialog::selectMedia
        ).doOnNext((Consumer<Media>) media -> {
            deleteMedia(media);
        }).doOnComplete(() -> {
            onDeleteFinished();
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Media>) AppSpecialFileCalculateProgressDialog::onDeleted);
    }

    private static Media selectMedia(Media media, Long aLong) {
        return media;
    }

    private static void onDeleted(Media media) {

    }

    /**
     * A file counts as done only when delete() returns true; failures are skipped silently. After
     * a successful delete, a non-empty mimeType is treated as a companion file path and removed if
     * it exists.
     */
    private void deleteMedia(Media media) {
        if (running) {
            File deleteFile = new File(media.path);
            boolean isDel = deleteFile.delete();
            if (isDel) {
                if (!TextUtils.isEmpty(media.mimeType)) {
                    File thumbFile = new File(media.mimeType);
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                }
                resultMedias.add(media);

                if (updateProperty) {
                    PropertyUtil.recordMediaCount(media);
                }
                doneCount++;
                updateProgress();
            }
        }
    }

    /**
     * The success toast, the dismiss 800 ms later and the callback all run after the last item,
     * even if some deletes failed or the job was cancelled.
     */
    private void onDeleteFinished() {
        ToastUtils.showTextRes(R.string.WhatsAppArrangement_DeleteSuccess);

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 800);

        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * The file kind is judged from the current path: image, then video, then audio, with
     * everything else going to the general folder.
     */
    private String getExportDir(MediaSaveInfo mediaSaveInfo) {
        String path;
        if (MediaFileUtil.isImageFile(mediaSaveInfo.currPath)) {
            path = Constants.EXPORT_IMAGE_DIR;
        } else if (MediaFileUtil.isVideoFile(mediaSaveInfo.currPath)) {
            path = Constants.EXPORT_VIDEO_DIR;
        } else if (MediaFileUtil.isAudioFile(mediaSaveInfo.currPath)) {
            path = Constants.EXPORT_AUDIO_DIR;
        } else {
            path = Constants.EXPORT_FILE_DIR;
        }
        return path;
    }

    /**
     * Logs the cancel first, then stops the per-item work; items already done are kept.
     */
    private void onCancelClicked() {
        logCancelEvent();

        running = false;
    }

    /**
     * Delete mode logs a name that depends on isCleaning; every other mode, backup and reduction
     * included, logs the export-cancel name for the media type. Unknown types log nothing.
     */
    private void logCancelEvent() {
        switch (mediaType) {
            case 1:
                if (mode == 0) {
                    UpEventUtil.uploadEvent(isCleaning ? "WhatsappCleaning_Picture_CancelDelete_Click" : "WhatsAppArrangement_Picture_CancleDelet_Click", getActivity());
                } else {
                    UpEventUtil.uploadEvent("WhatsAppArrangement_Picture_CancelExport_Click", getActivity());
                }
                break;
            case 2:
                if (mode == 0) {
                    UpEventUtil.uploadEvent(isCleaning ? "WhatsappCleaning_Video_CancelDelete_Click" : "WhatsAppArrangement_Video_CancleDelet_Click", getActivity());
                } else {
                    UpEventUtil.uploadEvent("WhatsAppArrangement_Video_CancelExport_Click", getActivity());
                }
                break;
            case 3:
                if (mode == 0) {
                    UpEventUtil.uploadEvent(isCleaning ? "WhatsappCleaning_Files_CancelDelete_Click" : "WhatsAppArrangement_Files_CancleDelet_Click", getActivity());
                } else {
                    UpEventUtil.uploadEvent("WhatsAppArrangement_Files_CancelExport_Click", getActivity());
                }
                break;
            case 4:
                if (mode == 0) {
                    UpEventUtil.uploadEvent(isCleaning ? "WhatsappCleaning_Voice_CancelDelete_Click" : "WhatsAppArrangement_Vioce_CancleDelet_Click", getActivity());
                } else {
                    UpEventUtil.uploadEvent("WhatsAppArrangement_Vioce_CancelExport_Click", getActivity());
                }
                break;
        }
    }

}
