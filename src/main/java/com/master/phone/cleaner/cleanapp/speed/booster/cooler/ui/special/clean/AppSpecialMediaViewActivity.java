/*
 * Shows one picture or video passed in through intent extras and lets the user share it, back it
 * up or delete it. initView reads the extras into fields that onClick, the delete dialog,
 * backupFile and the tracking helpers all read later. Delete and backup change files on disk, post
 * commands on RxBus for its subscribers, and then finish the screen. A DelayDismissCommand on the
 * bus also finishes it. The video position is saved in onPause and restored in onResume through
 * seekPosition.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.event.CleanBackupEvent;
import com.blankj.utilcode.util.ToastUtils;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.DelayDismissCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PropertyUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ShareUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.SPHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppSpecialMediaViewActivity extends BaseActivity {
    @BindView(R.id.image)
    ImageView ivPhoto;
    @BindView(R.id.btn_collect)
    TextView tvLeftCalculate;
    @BindView(R.id.funcBtn)
    ImageView ivVideoFunc;
    @BindView(R.id.btn_delete)
    TextView mBtnDelete;
    @BindView(R.id.progressTime)
    TextView videoTime;
    @BindView(R.id.progressTimeTotal)
    TextView videoTimeTotal;

    private VideoView videoView;
    private Media media;
    /**
     * Set once in initView from the file path. It picks the subtitle, whether the image or the
     * video view is used, and the name of every analytics event.
     */
    private boolean isPicture;
    /**
     * Comes from the "is_zq" extra. It switches delete events to the WhatsAppCleaning names and
     * stops the cancel event from being reported.
     */
    private boolean isFromZqFlow;
    private boolean isFromClear;
    /**
     * A value of 1 makes the left button share and 0 makes it back up. Any other value leaves the
     * button with its layout defaults and makes onClick ignore it.
     */
    private int calculateType;
    /**
     * Read from "extra_by_type", or -1 when that extra is absent. It is forwarded unchanged in
     * AppSpecialCollectNewFileCommand.
     */
    private int extraByType;

    /**
     * -1 means no restore is pending. onPause stores the playback position here, and onResume
     * seeks to it once and then resets it.
     */
    private int seekPosition = -1;
    MediaController mediaController;

    @OnClick
    void onClick(View view) {
        // Rapid repeated taps are dropped here, in addition to the debouncing listener in the
        // binding class.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_collect:
                if (calculateType == 1) {
                    shareFile();
                } else if (calculateType == 0) {
                    backupFile();
                }
                break;
            case R.id.btn_delete:
                // Only opens the confirmation dialog. The file is deleted only from the dialog's
                // onConfirm.
                ensureLoadingDialog();
                break;
            case R.id.funcBtn:
                togglePlayback();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to -1 after seeking means a later resume without a new pause does not jump
        // back to an old position.
        if (seekPosition >= 0 && videoView != null) {
            videoView.seekTo(seekPosition);
            seekPosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The icon switches to the paused drawable, so the next tap on funcBtn through
        // togglePlayback starts playback again.
        if (videoView.canPause()) {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
            ivVideoFunc.setImageResource(R.drawable.app_special_media_view_activity_02f2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_media_view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        videoView = findViewById(R.id.videoView);
        mediaController = new MediaController(this);

        titleBar.setPageTitle("");
        // If the caller omits the extra, the default of 0 puts the screen in backup mode.
        calculateType = getIntent().getIntExtra("intent_app_special_image_calculate_type", 0);
        media = getIntent().getParcelableExtra("intent_app_special_image_info");
        isFromZqFlow = getIntent().getBooleanExtra("is_zq", false);
        isFromClear = getIntent().getBooleanExtra("extra_from_clear", false);
        extraByType = getIntent().getIntExtra("extra_by_type", -1);
        // The intent must carry the media extra. Otherwise getParcelableExtra returns null and
        // reading media.path throws here.
        isPicture = MediaFileUtil.isImageFile(media.path);
        // Pictures are loaded into the ImageView and the VideoView is hidden. Videos start playing
        // at once with a MediaController attached.
        if (isPicture) {
            titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Home_WhatsAppArrangement_Picture));
            GlideUtils.loadImage(this, media.path, ivPhoto);
            videoView.setVisibility(View.GONE);
        } else {
            titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Home_WhatsAppArrangement_Video));
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(media.path);
            videoView.setMediaController(mediaController);
            videoView.start();
        }
        if (calculateType == 1) {
            tvLeftCalculate.setText(getString(com.android.pelrivik.baseui.R.string.WhatsAppArrangement_Send));
            tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_special_media_view_activity_0244, 0, 0);
            tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
        } else if (calculateType == 0) {
            // In backup mode, media.enabled selects the t4 colour and the 022c drawable.
            // backupFile returns early for such an item, so a tap then only reports its analytics
            // event.
            if (media.enabled) {
                tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t4));
                tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_022c, 0, 0);
            } else {
                tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
                tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_022a, 0, 0);
            }
            tvLeftCalculate.setText(getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_Backup));
        }
        mBtnDelete.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Reports both dialog-shown events first, whether or not the dialog is then shown. The dialog
     * itself is shown only while the activity is not finishing.
     */
    private void ensureLoadingDialog() {
        trackDeleteDialogShow();
        DeleteFileConfirmDialog deleteFileConfirmDialog = new DeleteFileConfirmDialog();
        deleteFileConfirmDialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                deleteFile();
            }

            @Override
            public void onCancel() {
                // Outside the zq flow a cancel event is reported; inside it, cancelling reports
                // nothing.
                if (!isFromZqFlow) {
                    reportEvent(isPicture ? "WhatsAppArrangement_Picture_CancleDelet_Click" : "WhatsAppArrangement_Video_CancleDelet_Click");
                }
            }
        });

        if (!this.isFinishing()) {
            deleteFileConfirmDialog.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
        }
    }

    /**
     * Reports the confirm event first. If the delete fails, no count is recorded and no command is
     * posted, but the screen still finishes.
     */
    private void deleteFile() {
        trackDeleteClick();
        File delFile = new File(media.path);
        if (delFile.delete()) {
            if (!TextUtils.isEmpty(media.mimeType)) {
                File file = new File(media.mimeType);
                if (file.exists()) {
                    file.delete();
                }
            }
            PropertyUtil.recordMediaCount(media);
            // The true flag marks a delete. backupFile posts the same command with false.
            RxBus.getDefault().post(new AppSpecialFileCalculateCommand(media, true));
        }
        finish();
    }

    /**
     * Only when opened from clear, adds one to a per-type counter: type 1 image, 2 video, 3 file,
     * 4 voice. Other types change no counter. For example, type 2 with a stored count of 5 stores
     * 6.
     */
    private void updateNewFileCount(int type) {
        if (isFromClear) {
            String spKey = null;
            switch (type) {
                case 3:
                    spKey = "whatsapp_arrange_file_new_count";
                    break;
                case 4:
                    spKey = "whatsapp_arrange_voice_new_count";
                    break;
                case 1:
                    spKey = "whatsapp_arrange_image_new_count";
                    break;
                case 2:
                    spKey = "whatsapp_arrange_video_new_count";
                    break;
            }
            if (spKey != null) {
                int count = SPHelper.getInstance().getInt(spKey, 0);
                count += 1;
                SPHelper.getInstance().putInt(spKey, count);
            }
        }
        if (isFromClear
                && !SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected_from_clear", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", true);
        }

        // Independent of isFromClear. Again this runs only when the key is stored as false, and it
        // then sets the key to true.
        if (!SPHelper.getInstance().getBoolean("whatsapp_has_collected", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", true);
        }
    }

    /**
     * Reports the backup event even when the item is enabled, because the early return comes after
     * it.
     */
    private void backupFile() {
        trackBackupClick();
        if (media.enabled) {
            return;
        }
        // mkdir creates only the last directory level, and its result is not checked. The
        // destination path is CleanUtils.getBackupDir(media) followed by the original file name.
        File backupDir = new File(Constants.BACKUP_DIR);
        if (!backupDir.exists()) {
            backupDir.mkdir();
        }
        File oriFile = new File(media.path);
        File destFile = new File(CleanUtils.getBackupDir(media) + oriFile.getName());
        try {
            if (false) {
                throw (IOException) null;
            }
            // If the copy fails, the counters, the record and the analytics event are
            // skipped, and so are the commands, the success toast and finish below.
            if (!CleanUtils.copyFile(oriFile, destFile, media.sourceTag, media.sourceApp)) {
                return;
            }
            // Counters, the media record and the backup event are updated only after a successful
            // copy.
            updateNewFileCount(media.type);
            PropertyUtil.recordMediaCount(media);

            IGGAgent.getInstance().onEvent(new CleanBackupEvent(media.type, 1));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Reached only when the copy succeeded and no IOException was thrown. The new-file command
        // carries a one-element list with this media.
        RxBus.getDefault().post(new AppSpecialFileCalculateCommand(media, false));

        List<Media> medias = new ArrayList<>();
        medias.add(media);

        RxBus.getDefault().post(new AppSpecialCollectNewFileCommand(medias, extraByType));
        // The success message is taken from the application context, not from this activity.
        ToastUtils.showShort(BaseApp.getInstance().getContext().getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_BackupSuccess));
        finish();
    }

    private void shareFile() {
        trackShareClick();
        List<Media> mediaList = new ArrayList<>();
        mediaList.add(media);
        // ShareUtil takes a list, so the single media item is wrapped in one.
        ShareUtil.shareMedia(this, mediaList);
    }

    private void togglePlayback() {
        // The 02f2 drawable is shown while paused and 0300 while playing, matching what onPause
        // sets.
        if (videoView.isPlaying()) {
            videoView.pause();
            ivVideoFunc.setImageResource(R.drawable.app_special_media_view_activity_02f2);
        } else {
            videoView.start();
            ivVideoFunc.setImageResource(R.drawable.app_special_media_view_activity_0300);
        }
    }

    @Override
    protected void subscribeEvents() {
        // bindToLifecycle ties the subscription to this activity's lifecycle. Any
        // DelayDismissCommand posted while subscribed finishes the screen. An error goes to
        // onError, which ignores it, and the stream then ends.
        RxBus.getDefault().toObservable(DelayDismissCommand.class)
                .compose(bindToLifecycle())
                .subscribe(this::onDelayDismiss, AppSpecialMediaViewActivity::onError);
    }

    private void onDelayDismiss(DelayDismissCommand stickyCommand) {
        finish();
    }

    private static void onError(Throwable throwable) {
        // ignore
    }

    /**
     * Called on confirm. The zq flow uses WhatsAppCleaning event names and other flows use
     * WhatsAppArrangement names, each with a picture or video variant.
     */
    private void trackDeleteClick() {
        if (isFromZqFlow) {
            reportEvent(isPicture ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click" : "WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click");
        } else {
            reportEvent(isPicture ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click" : "WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click");
        }
    }

    private void trackBackupClick() {
        reportEvent(isPicture ? "WhatsAppCleaning_Picture_Show_Backup_Click" : "WhatsAppCleaning_Video_Show_Backup_Click");
    }

    private void trackShareClick() {
        reportEvent(isPicture ? "WhatsAppArrangement_Picture_Show_Send_Click" : "WhatsAppArrangement_Video_Show_Send_Click");
    }

    /**
     * Each call reports two events, the dialog being shown and the delete button being clicked.
     */
    private void trackDeleteDialogShow() {
        if (isFromZqFlow) {
            reportEvent(isPicture ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Show" : "WhatsAppCleaning_Video_DeleteCheckDialog_Show");
            reportEvent(isPicture ? "WhatsAppCleaning_Picture_Show_Delete_Click" : "WhatsAppCleaning_Video_Show_Delete_Click");
        } else {
            reportEvent(isPicture ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Show" : "WhatsAppArrangement_Video_DeleteCheckDialog_Show");
            reportEvent(isPicture ? "WhatsAppArrangement_Picture_Show_Delete_Click" : "WhatsAppArrangement_Video_Show_Delete_Click");
        }
    }
}
