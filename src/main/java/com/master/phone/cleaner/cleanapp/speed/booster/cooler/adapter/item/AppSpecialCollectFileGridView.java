/*
 * Renders one cell of a three-column grid of Media entries. initView caches the child views once,
 * then bindData fills them for each item and sets margins by column. Images and videos get a
 * thumbnail loaded from their path, with a play badge only on videos. Any other media shows its
 * name and a type icon over a colored tile. Cell clicks go to the listener given through
 * setOnItemClickListener, which must be set before the first click.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.DensityUtil;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.GlideUtils;

public class AppSpecialCollectFileGridView extends AbstractAdapterItem {

  private View parentView;
  private ImageView itemMedia;
  private ImageView videoIcon;
  private ImageView selectIcon;
  private TextView nameText;

  private View rootView;
  /**
   * Set only through setOnItemClickListener; every cell click is routed to it.
   */
  private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

  @Override
  public void init() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.item_app_collect_file_grid;
  }

  @Override
  public void initView(View view) {
    rootView = view;
    parentView = view.findViewById(R.id.parentView);
    itemMedia = view.findViewById(R.id.item_media);
    videoIcon = view.findViewById(R.id.item_video_icon);
    selectIcon = view.findViewById(R.id.item_select_media);
    nameText = view.findViewById(R.id.item_name);
  }

  @Override
  public void bindData(Object item, int position, int layoutPosition) {
    // Non-Media items are skipped entirely, so the recycled view keeps the content and margins
    // from its previous bind.
    if (item instanceof Media) {
      // The click lambda is replaced on every bind so it reports the item and position currently
      // shown in this recycled view.
      rootView.setOnClickListener((view) -> dispatchItemClick(item, position, view));

      Media media = (Media) item;
      if (media.isImage()) {
        videoIcon.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
        GlideUtils.loadImage(media.path, itemMedia);
        nameText.setVisibility(View.GONE);
      } else if (media.isVideo()) {
        videoIcon.setVisibility(View.VISIBLE);
        selectIcon.setVisibility(View.GONE);
        GlideUtils.loadImage(media.path, itemMedia);
        nameText.setVisibility(View.GONE);
      } else {
        videoIcon.setVisibility(View.GONE);
        selectIcon.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(media.name);
        int color;
        int resId;
        // Audio gets a fixed color and music icon. Anything else is split by path: an
        // image-looking path gets the picture icon and its tile color, and everything else gets
        // the generic file icon.
        if (media.isAudio()) {
          color = R.color.lib_a6;
          resId = R.drawable
              .big_game_icn_largewraper_musluc_pink;
        } else {
          color =
              MediaFileUtil.isImageFile(media.path) ? R.color.lib_a13
                  : R.color.lib_a12;
          resId =
              MediaFileUtil.isImageFile(media.path) ?
                  R.drawable.big_game_icn_pic :
                  R.drawable.big_game_icn_file;
        }
        selectIcon.setImageResource(resId);
        itemMedia
            .setBackgroundColor(BaseApp.getInstance().getContext().getResources().getColor(color));
        // Resource 0 clears any thumbnail left from an earlier image or video bind, so only the
        // background color and the select icon show.
        itemMedia.setImageResource(0);
      }

      // Uses layoutPosition rather than the adapter position, so the column follows the cell's
      // actual slot in the grid.
      applyGridMargins(layoutPosition);
    }
  }

  private void dispatchItemClick(Object info, int position, View view) {
    // The view passed on is always rootView; the clicked view argument is not used.
    itemClickListener.onItemClick(rootView, info, position);
  }

  // Three-column grid: the outer columns get the wide edge margin.
  private void applyGridMargins(int position) {
    // Example: layoutPosition 7 gives 7 % 3 = 1, the middle column, with 9 dp on each side.
    // Positions 6 and 8 give columns 0 and 2, with 18 dp on the outer edge only.
    int index = position % 3;
    // The cast requires the cell to sit inside a RecyclerView laid out by a GridLayoutManager.
    GridLayoutManager.LayoutParams mLayoutParams =
        (GridLayoutManager.LayoutParams) parentView.getLayoutParams();

    if (index == 0) {
      mLayoutParams.leftMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 18);
      mLayoutParams.rightMargin = 0;
    } else if (index == 1) {
      mLayoutParams.leftMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 9);
      mLayoutParams.rightMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 9);
    } else if (index == 2) {

      mLayoutParams.leftMargin = 0;
      mLayoutParams.rightMargin = DensityUtil.dp2px(BaseApp.getInstance().getContext(), 18);
    }
  }

  @Override
  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
    itemClickListener = listener;
  }
}
