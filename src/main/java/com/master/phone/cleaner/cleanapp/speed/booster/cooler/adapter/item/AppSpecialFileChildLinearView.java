/*
 * Renders one list row for a Media entry. The row shows a type icon, a name or modification date,
 * the formatted size and a check mark, plus a source-app line when viewType is 0. Row and
 * check-mark clicks both reach one listener, marked with a TAG_VIEW or TAG_CHECKBOX tag, and fast
 * repeat clicks are dropped. Files in state 2 get a running animation: a rotation for images and a
 * frame animation otherwise. Each bind stops any earlier animation first, so a recycled row does
 * not keep the previous item's spinner.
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
import com.pelrivik.android.base.utils.TimeUtil;

import java.io.File;

public class AppSpecialFileChildLinearView extends AbstractAdapterItem {

  private ImageView selectIcon;
  private ImageView icon;
  private TextView sourceText;
  private TextView nameText;


  private TextView sizeText;

  /**
   * Created on the first image row in state 2 and reused for later binds of this row.
   */
  private Animation animation;
  private View rootView;
  private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
  private int viewType;

  public AppSpecialFileChildLinearView(int viewType) {
    this.viewType = viewType;
  }

  @Override
  public void init() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.item_applock_select_app;
  }

  @Override
  public void initView(View view) {
    rootView = view;
    icon = view.findViewById(R.id.item_file_icon);
    nameText = view.findViewById(R.id.item_file_name);
    sizeText = view.findViewById(R.id.item_file_size);
    selectIcon = view.findViewById(R.id.item_select_media);
    sourceText = view.findViewById(R.id.tv_app);
  }

  @Override
  public void bindData(Object item, int position, int layoutPosition) {
    if (item instanceof Media) {
      rootView.setOnClickListener((view) -> onItemViewClick(item, position, view));

      selectIcon.setOnClickListener((view) -> onCheckClick(item, position, view));

      Media media = (Media) item;
      // lastModified is in milliseconds and is divided by 1000 before formatting. A file that does
      // not exist yields 0, giving the epoch date.
      if (media.isFile()) {
        File file = new File(media.path);
        nameText.setText(TimeUtil.formatDate(file.lastModified() / 1000));
      } else {
        nameText.setText(media.name);
      }

      // Both kinds of animation are stopped before the new icon is set, because this recycled view
      // may still be running one from its previous item.
      icon.clearAnimation();
      if (icon.getDrawable() instanceof AnimationDrawable) {
        ((AnimationDrawable) icon.getDrawable()).stop();
      }
      if (media.isAudio()) {
        icon.setImageResource(R.drawable.ic_music_in_app_use);
      } else {
        // Media that is neither audio nor a file gets no new icon and keeps whatever the previous
        // bind set.
        if (media.isFile()) {
          boolean isImage = MediaFileUtil.isImageFile(media.path);
          if (media.state == 2) {
            if (isImage) { //文件为图片
              icon.setImageResource(R.drawable.img_waiting);
              if (animation == null) {
                animation = AnimationUtils.loadAnimation(BaseApp.getInstance().getContext(), R.anim.loading_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
              }
              icon.startAnimation(animation);
            } else {
              icon.setImageResource(R.drawable.anim_decrypting);
              // The cast requires anim_decrypting to inflate as an AnimationDrawable; a different
              // drawable type would throw here.
              AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
              animationDrawable.start();
            }
          } else {
            // Outside state 2 the same image or zip icon is shown, but without animation.
            icon.setImageResource(
                isImage ? R.drawable.img_waiting : R.drawable.big_file_zip_2);
          }
        }
      }
      sizeText.setText(CleanUnitUtil.formatSize(media.size));
      // Checked rows use the t2 size color and unchecked rows use t4, alongside the matching check
      // icon.
      if (media.checked) {
        selectIcon.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
        sizeText.setTextColor(BaseApp.getInstance().getContext().getResources()
            .getColor(com.pelrivik.android.base.R.color.t2));
      } else {
        selectIcon.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
        sizeText.setTextColor(BaseApp.getInstance().getContext().getResources()
            .getColor(com.pelrivik.android.base.R.color.t4));
      }

      // Only viewType 0 shows the source line, which is the Largefile_From string followed
      // directly by media.sourceApp.
      if (viewType == 0) {
        sourceText.setVisibility(View.VISIBLE);
        sourceText.setText(BaseApp.getInstance().getContext().getString(com.android.pelrivik.baseui.R.string.Largefile_From) + media.sourceApp);
      } else {
        sourceText.setVisibility(View.GONE);
      }
    }
  }

  private void onItemViewClick(Object info, int position, View view) {
    if (!CommonUtil.isFastDoubleClick()) {
      view.setTag("TAG_VIEW");
      itemClickListener.onItemClick(view, info, position);
    }
  }

  private void onCheckClick(Object info, int position, View view) {
    if (!CommonUtil.isFastDoubleClick()) {
      // The checkbox tag lets the shared listener tell this click from a row click on the same
      // item.
      view.setTag("TAG_CHECKBOX");
      itemClickListener.onItemClick(view, info, position);
    }
  }

  @Override
  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
    itemClickListener = listener;
  }
}
