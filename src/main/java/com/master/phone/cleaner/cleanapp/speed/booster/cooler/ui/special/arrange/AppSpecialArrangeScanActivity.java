/*
 * Runs the arrange scan screen. An animation view is shown first, onScanFinished drives it to 100,
 * and when the animation reports completion the result content is revealed. The presenter reports
 * a size for each media type through showTypeOneSize to showTypeFourSize, and a size of zero or
 * less hides that type's section. The image and video sections also fill a row of thumbnails from
 * the presenter's media lists, sorted by MediaTimeComparator. showEmptyState swaps the whole
 * content for an empty view, and tapping a section asks the presenter to open that type's list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.comparator.MediaTimeComparator;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.utils.GlideUtils;

import java.util.Collections;
import java.util.List;

/**
 * Whatsapp 整理扫描界面
 */
public class AppSpecialArrangeScanActivity extends BaseActivity implements AppSpecialArrangeScanContract.View {

    /**
     * The completion listener on this view is what makes mLayoutContent visible.
     */
    @BindView(R.id.scan_ani_view)
    AppSpecialArrangeScanAniView mScanAniView;
    @BindView(R.id.layout_content)
    View mLayoutContent;

    @BindView(R.id.layout_image)
    View mLayoutImage;
    @BindView(R.id.layout_image_list)
    ViewGroup mLayoutImageList;
    @BindView(R.id.tv_image_size)
    TextView mTvImageSize;

    @BindView(R.id.layout_video)
    View mLayoutVideo;
    @BindView(R.id.layout_video_list)
    ViewGroup mLayoutVideoList;
    @BindView(R.id.tv_video_size)
    TextView mTvVideoSize;

    @BindView(R.id.layout_file)
    View mLayoutFile;
    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;

    @BindView(R.id.layout_voice)
    View mLayoutVoice;
    @BindView(R.id.tv_voice_size)
    TextView mTvVoiceSize;

    @BindView(R.id.emptyView)
    View mEmptyView;

    private AppSpecialArrangeScanContract.Presenter presenter;

    @Override
    protected void initPresenter() {
        presenter = new AppSpecialArrangeScanPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_arrange_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColorRes(R.color.title_bar);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Arrangement));

        mScanAniView.setVisibility(View.VISIBLE);
        mScanAniView.setOnCompleteListener(new AppSpecialArrangeScanAniView.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Skips the update when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }

                mLayoutContent.setVisibility(View.VISIBLE);
                reportEvent("WhatsAppArrangement_ScanningResult_Show");
            }
        });

        mEmptyView.setVisibility(View.GONE);
        TextView tvEmptyTips = mEmptyView.findViewById(R.id.tv_empty);
        tvEmptyTips.setText(com.android.pelrivik.baseui.R.string.PictureCleanup_None);

        // Each thumbnail row is sized for three square cells: the screen width minus twice
        // dp2px(35), divided by three. For example, if dp2px(35) gives 105 on a screen 1080 pixels
        // wide, the height is (1080 - 210) / 3 = 290.
        int itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(10 *  3.5f) * 2) / 3;
        mLayoutImageList.getLayoutParams().height = itemWidth;
        mLayoutImageList.requestLayout();

        mLayoutVideoList.getLayoutParams().height = itemWidth;
        mLayoutVideoList.requestLayout();

        reportEvent("WhatsAppArrangement_Scanning_Show");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initOther() {
        presenter.cancelCollect();
    }

    @Override
    public void onScanFinished() {
        // Progress 100 marks the scan as done on the animation view; the content itself is shown
        // by the completion listener set in initView, not here.
        mScanAniView.setProgress(100);
    }

    @OnClick({R.id.layout_image, R.id.layout_video, R.id.layout_file, R.id.layout_voice})
    public void onClick(View v) {
        // Sections are matched by identity against the bound layouts. Types 1 to 4 stand for
        // image, video, file and voice, the same codes the arrange screen uses.
        if (v == mLayoutImage) {
            reportEvent("WhatsAppArrangement_ScanResult_Picture_Click");
            presenter.openList(1);
        } else if (v == mLayoutVideo) {
            reportEvent("WhatsAppArrangement_ScanResult_Video_Click");
            presenter.openList(2);
        } else if (v == mLayoutFile) {
            reportEvent("WhatsAppArrangement_ScanResult_Files_Click");
            presenter.openList(3);
        } else if (v == mLayoutVoice) {
            reportEvent("WhatsAppArrangement_ScanResult_Vioce_Click");
            presenter.openList(4);
        }
    }

    @Override
    public void showTypeOneSize(long size) {
        // A size of zero or less hides the image section, but thumbnails are still loaded into it
        // below.
        if (size > 0) {
            mTvImageSize.setText(CleanUnitUtil.formatSize(size));
        } else {
            mLayoutImage.setVisibility(View.GONE);
        }

        List<Media> imageList = presenter.getMediaList(1);
        Collections.sort(imageList, new MediaTimeComparator());

        if (imageList == null || imageList.isEmpty()) {
            return;
        }

        int listSize = imageList.size();
        int index = 0;
        // Walks the row's children in order, filling only ImageViews and clearing any left over.
        // For example, with two media and three ImageViews, the first two get thumbnails and the
        // third is emptied.
        for (int i = 0; i < mLayoutImageList.getChildCount(); i++) {
            View child = mLayoutImageList.getChildAt(i);
            if (!(child instanceof ImageView)) {
                continue;
            }

            if (index < listSize) {
                GlideUtils.loadThumbnail(imageList.get(index).path, (ImageView) child);
                index++;
            } else {
                ((ImageView) child).setImageDrawable(null);
            }
        }
    }

    @Override
    public void showTypeTwoSize(long size) {
        if (size > 0) {
            mTvVideoSize.setText(CleanUnitUtil.formatSize(size));
        } else {
            mLayoutVideo.setVisibility(View.GONE);
        }

        List<Media> videoList = presenter.getMediaList(2);
        Collections.sort(videoList, new MediaTimeComparator());
        if (videoList == null || videoList.isEmpty()) {
            return;
        }

        int listSize = videoList.size();
        int index = 0;
        // Each video cell is a FrameLayout whose first child is the thumbnail and whose second
        // child is the play icon, and the casts depend on that order. Filled cells show the play
        // icon and empty cells hide it.
        for (int i = 0; i < mLayoutVideoList.getChildCount(); i++) {
            View child = mLayoutVideoList.getChildAt(i);
            if (!(child instanceof FrameLayout)) {
                continue;
            }

            ViewGroup fl = (ViewGroup) child;
            ImageView imageView = (ImageView) fl.getChildAt(0);
            ImageView playIcon = (ImageView) fl.getChildAt(1);

            if (index < listSize) {
                GlideUtils.loadThumbnail(videoList.get(index).path, (ImageView) imageView);
                playIcon.setVisibility(View.VISIBLE);
                index++;
            } else {
                ((ImageView) imageView).setImageDrawable(null);
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTypeThreeSize(long size) {
        // Files and voice show only a size, with no thumbnail row.
        if (size > 0) {
            mTvFileSize.setText(CleanUnitUtil.formatSize(size));
        } else {
            mLayoutFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTypeFourSize(long size) {
        if (size > 0) {
            mTvVoiceSize.setText(CleanUnitUtil.formatSize(size));
        } else {
            mLayoutVoice.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // The empty view and the result content are always shown one at a time, never together.
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mLayoutContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public Activity ensureLoadingDialog() {
        // Hands the presenter this activity as its Activity.
        return this;
    }
}
