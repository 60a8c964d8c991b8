/*
 * Binds one Media to a row of a linear list, showing its icon, a name or date label, its size, its
 * checked state and, if enabled, its source app. Items of type 4 show the file's last-modified
 * time instead of a name, with a folder or file icon that animates while state is 2. Images and
 * videos load their icon through GlideUtils, and every other type gets a fixed icon. Row clicks
 * and checkbox clicks both reach the single listener given to setOnItemClickListener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.TimeUtil;

import java.io.File;

public class DownloadClearFileChildLinearView extends AbstractAdapterItem {
    private View itemView;
    private ImageView iconView;
    private TextView nameText;
    private TextView sizeText;
    private ImageView selectView;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Loaded on first use and then reused by later binds of this row.
     */
    private Animation loadingAnimation;
    private TextView appNameText;
    private int viewType;//0: shows the source app

    /**
     * With a type of 0 the source-app line is shown; any other value hides it.
     */
    public DownloadClearFileChildLinearView(int type){
        viewType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_download_clear_file_child_linear;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView(View view) {
        itemView = view;
        iconView = view.findViewById(R.id.item_file_icon);
        nameText = view.findViewById(R.id.item_file_name);
        sizeText = view.findViewById(R.id.item_file_size);
        selectView = view.findViewById(R.id.item_select_media);
        appNameText = view.findViewById(R.id.tv_app);
    }

    @Override
    public void bindData(Object o, int position, int layoutId) {
        // For data that is not a Media, the row keeps whatever an earlier bind set, including its
        // click listeners.
        if(!(o instanceof Media)){
            return;
        }
        // Rows are recycled, so the listeners are set again on each bind to report the current
        // item and position.
        itemView.setOnClickListener(view -> onItemViewClick(o,position,view));
        selectView.setOnClickListener(view -> onCheckboxClick(o,position,view));
        Media mediaInfo = (Media) o;
        // Stops a rotation left over from an earlier binding of this recycled row.
        iconView.clearAnimation();
        if(mediaInfo.isFile()){
            File file = new File(mediaInfo.path);
            // lastModified is in milliseconds, so dividing by 1000 gives seconds for
            // formatFileTime (1,500,000 ms becomes 1500); a file that does not exist gives 0.
            nameText.setText(TimeUtil.formatFileTime(file.lastModified() / 1000));
        } else {
            nameText.setText(mediaInfo.name);
        }
        if(mediaInfo.isFile()){
            boolean isFolder = MediaFileUtil.isFolder(mediaInfo.path);
            // With state 2, a folder gets a static icon with a linear rotation animation, while
            // any other file runs the frame animation of its drawable.
            if (mediaInfo.state == 2) {
                if (isFolder) {
                    iconView.setImageResource(R.drawable.download_clear_file_child_linear_view_02de);
                    if (loadingAnimation == null) {
                        loadingAnimation = AnimationUtils.loadAnimation(BaseApp.getInstance().getContext(), R.anim.loading_rotate);
                        LinearInterpolator lin = new LinearInterpolator();
                        loadingAnimation.setInterpolator(lin);
                    }
                    iconView.startAnimation(loadingAnimation);
                } else {
                    iconView.setImageResource(R.drawable.download_clear_file_child_linear_view_046f);
                    ((AnimationDrawable)iconView.getDrawable()).start();
                }
            } else {
                iconView.setImageResource(isFolder ? R.drawable.download_clear_file_child_linear_view_02de : R.drawable.download_clear_file_child_linear_view_0371);
            }
        }
        else if(mediaInfo.isImage()){
            GlideUtils.loadImage(mediaInfo.path, iconView);
        }
        else if(mediaInfo.isVideo()){
            GlideUtils.loadImage(mediaInfo.path, iconView);
        }
        else{
            iconView.setImageResource(R.drawable.download_clear_file_child_linear_view_0370);
        }
        sizeText.setText(CleanUnitUtil.formatSize(mediaInfo.size));
        // The checked flag picks both the checkbox drawable and the size text colour from the base
        // library's resources.
        if(mediaInfo.checked){
            selectView.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
            sizeText.setTextColor(BaseApp.getInstance().getContext().getResources().getColor(com.pelrivik.android.base.R.color.t2));
        }else{
            selectView.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
            sizeText.setTextColor(BaseApp.getInstance().getContext().getResources().getColor(com.pelrivik.android.base.R.color.t4));
        }
        if(viewType == 0){
            appNameText.setVisibility(View.VISIBLE);
            // Appends the raw sourceApp value to the localized prefix string.
            appNameText.setText(BaseApp.getInstance().getContext().getString(com.android.pelrivik.baseui.R.string.Largefile_From)+mediaInfo.sourceApp);
        }else{
            appNameText.setVisibility(View.GONE);
        }
    }

    /**
     * The tag set on the clicked view lets one listener tell a row click from a checkbox click.
     * Both report the same item and position, and both are ignored when CommonUtil.isFastDoubleClick() returns
     * true.
     */
    private void onItemViewClick(Object data,int position,View v){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        v.setTag("TAG_VIEW");
        itemClickListener.onItemClick(v,data,position);
    }

    /**
     * Tags the view as TAG_CHECKBOX before notifying the shared listener.
     */
    private void onCheckboxClick(Object data,int position,View v){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        v.setTag("TAG_CHECKBOX");
        itemClickListener.onItemClick(v,data,position);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
