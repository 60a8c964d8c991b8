/*
 * A screen that plays one local video file, whose path comes from the intent. It lets the user
 * ignore the file by adding it to the whitelist, or delete it after a confirmation dialog.
 * initView reads the extras, starts playback and sets the subtitle to the file's last-modified
 * time. onPause and onResume save and restore the playback position. Ignoring the file and a
 * confirmed delete both post a LargeFileRemoveCommand with the path on RxBus and then close the
 * screen. A DelayDismissCommand arriving on the bus also closes it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.DelayDismissCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.LargeFileRemoveCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.TimeUtil;

import java.io.File;

public class LargeFileVideoViewActivity extends BaseActivity {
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

    MediaController mediaController;
    private String filePath;
    private int trashType;
    private VideoView videoView;
    /**
     * -1 means there is no position to restore. onPause sets it, and onResume uses it once and
     * then resets it.
     */
    private int seekPosition = -1;
    private int extraType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_file_video_view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatusBar();
        videoView = findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        titleBar.setPageTitle("");
        // The "path" extra is needed here; setVideoPath and the File lookup in ensureLoadingDialog
        // both use it.
        filePath = getIntent().getStringExtra("path");
        trashType = getIntent().getIntExtra("trashType", 0);
        extraType = getIntent().getIntExtra("extra_by_type", -1);

        // ensureLoadingDialog then replaces this subtitle with the file's formatted modification
        // time.
        titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Home_WhatsAppArrangement_Video));

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(filePath);
        videoView.setMediaController(mediaController);
        videoView.start();

        tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
        mBtnDelete.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
        ensureLoadingDialog();
    }

    private void ensureLoadingDialog() {
        // File.lastModified returns 0 if the file does not exist, so the formatted time for 0 is
        // shown in that case.
        long time = new File(filePath).lastModified();
        titleBar.setSubPageTitle(TimeUtil.formatDateTime(time));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (seekPosition >= 0 && videoView != null) {
            videoView.seekTo(seekPosition);
            seekPosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the view reports that it can pause, and the play icon
        // shows so the user can resume with funcBtn.
        if (videoView.canPause()) {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
            ivVideoFunc.setImageResource(R.mipmap.media_play);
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
    protected void subscribeEvents() {
        // bindToLifecycle ends the subscription along with this activity's lifecycle, so the
        // activity stops receiving commands after it is destroyed.
        RxBus.getDefault().toObservable(DelayDismissCommand.class)
                .compose(bindToLifecycle())
                .subscribe(command -> onDelayDismiss(command), e -> onRxError(e));

    }

    private static void onRxError(Throwable e) {
    }

    @Override
    protected void initListeners() {

    }

    private void onDelayDismiss(DelayDismissCommand command) {
        finish();
    }

    @OnClick
    void onClick(View view) {
        // Clicks that come too quickly after the previous one are dropped before any action runs.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_collect:
                addToWhiteList();
                break;
            case R.id.btn_delete:
                showDeleteConfirm();
                break;
            case R.id.funcBtn:
                togglePlayback();
                break;
        }
    }

    private void addToWhiteList() {
        reportEvent("BigFile_Video_Ignore_Click");
        // The removal is posted, then the path is stored in the whitelist under trashType, then a
        // toast confirms it and the screen closes.
        RxBus.getDefault().post(new LargeFileRemoveCommand(filePath));
        TrashWhiteListInfoDaoHelper.getInstance().addFile(filePath, trashType);
        ToastUtils.showShort(com.android.pelrivik.baseui.R.string.whitelist_Entered);
        finish();
    }

    private void showDeleteConfirm() {
        reportEvent("BigFile_Video_Clean_Click");
        reportEvent("BigFile_Video_Clean_CheckDialoge_Show");
        DeleteFileConfirmDialog dialog = new DeleteFileConfirmDialog();
        dialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                reportEvent("BigFile_Video_Clean_CheckDialoge_Delete_Click");
                deleteFile();
            }

            @Override
            public void onCancel() {
                reportEvent("BigFile_Video_Clean_CheckDialoge_Cancel_Click");
            }
        });
        // The dialog is shown only while the activity is not finishing, so it is never attached to
        // a screen that is closing.
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
        }
    }

    private void deleteFile() {
        new File(filePath).delete();
        // The removal is posted only when the file is gone after the delete call, then the screen closes.
        if (!new File(filePath).exists()) {
            RxBus.getDefault().post(new LargeFileRemoveCommand(filePath));
        }
        finish();
        onFileDeleted();
    }

    private void onFileDeleted() {
        if (0 != 0) {
            return;
        }
    }

    /**
     * The icon shows the action that the next tap will perform: play while paused, pause while
     * playing.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            ivVideoFunc.setImageResource(R.mipmap.media_play);
        } else {
            videoView.start();
            ivVideoFunc.setImageResource(R.mipmap.media_pause);
        }
    }
}
