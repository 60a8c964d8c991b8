/*
 * Shows a guide dialog for WhatsApp arrangement with four red-dot badges for new images, videos,
 * files and voice items. bindViews clears the backgrounds of five views, reads each new-item count
 * from SPHelper, sets the badges through updateRedDot and reports a show event. Tapping the main
 * layout dismisses the dialog, while the arrange click handler does nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.utils.SPHelper;

public class AppSpecialArrangeGuideDialog extends BaseDialog {

    @BindView(R.id.tv_reddot_img)
    TextView mTvReddotImage;
    @BindView(R.id.tv_reddot_img_wide)
    TextView mTvReddotImageWide;
    @BindView(R.id.tv_reddot_video)
    TextView mTvReddotVideo;
    @BindView(R.id.tv_reddot_video_wide)
    TextView mTvReddotVideoWide;
    @BindView(R.id.tv_reddot_file)
    TextView mTvReddotFile;
    @BindView(R.id.tv_reddot_file_wide)
    TextView mTvReddotFileWide;
    @BindView(R.id.tv_reddot_voice)
    TextView mTvReddotVoice;
    @BindView(R.id.tv_reddot_voice_wide)
    TextView mTvReddotVoiceWide;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_arrange_guide;
    }

    @Override
    protected void bindViews(View view) {
        // Background resource 0 removes any background these views had.
        view.findViewById(R.id.look_view).setBackgroundResource(0);
        view.findViewById(R.id.whatsapp_img).setBackgroundResource(0);
        view.findViewById(R.id.whatsapp_video).setBackgroundResource(0);
        view.findViewById(R.id.whatsapp_file).setBackgroundResource(0);
        view.findViewById(R.id.whatsapp_voice).setBackgroundResource(0);
        updateRedDots();
        reportEvent("WhatsAppArrangement_Guide_Show");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @OnClick
    void onArrangeClick() {
    }

    /**
     * Counts above 9 go in the wide badge and counts from 1 to 9 in the narrow one; zero or
     * negative hides both. For 12 the wide badge shows "12", and for 3 the narrow badge shows "3".
     * Only the badge being shown is touched, so the other keeps its earlier visibility.
     */
    private void updateRedDot(int count, TextView reddotNarrow, TextView reddotWide) {
        if (count > 9) {
            reddotWide.setText(String.valueOf(count));
            reddotWide.setVisibility(View.VISIBLE);
        } else if (count > 0) {
            reddotNarrow.setText(String.valueOf(count));
            reddotNarrow.setVisibility(View.VISIBLE);
        } else {
            reddotNarrow.setVisibility(View.GONE);
            reddotWide.setVisibility(View.GONE);
        }
    }

    private void updateRedDots() {
        // A missing key reads as 0, which hides that pair of badges.
        int count = SPHelper.getInstance().getInt("whatsapp_arrange_image_new_count", 0);
        updateRedDot(count, mTvReddotImage, mTvReddotImageWide);

        int videoCount = SPHelper.getInstance().getInt("whatsapp_arrange_video_new_count", 0);
        updateRedDot(videoCount, mTvReddotVideo, mTvReddotVideoWide);

        int fileCount = SPHelper.getInstance().getInt("whatsapp_arrange_file_new_count", 0);
        updateRedDot(fileCount, mTvReddotFile, mTvReddotFileWide);

        int voiceCount = SPHelper.getInstance().getInt("whatsapp_arrange_voice_new_count", 0);
        updateRedDot(voiceCount, mTvReddotVoice, mTvReddotVoiceWide);
    }

    @OnClick
    void onMainClick() {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
