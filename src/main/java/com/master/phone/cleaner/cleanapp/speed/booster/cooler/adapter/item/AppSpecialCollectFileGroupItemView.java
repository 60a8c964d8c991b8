/*
 * Shows the header row of an expandable group, filling its title from an
 * AppSpecialTimeExpandItemInfo after the base class bindData has run. The click-listener and
 * expand callbacks accept their arguments and do nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractExpandableAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class AppSpecialCollectFileGroupItemView extends AbstractExpandableAdapterItem {

  private TextView titleText;

  @Override
  public int getLayoutId() {
    return R.layout.item_applock_select;
  }

  @Override
  public void init() {

  }

  @Override
  public void initView(View view) {
    titleText = view.findViewById(R.id.time);
  }

  @Override
  public void bindData(Object item, int position, int layoutPosition) {
    super.bindData(item, position, layoutPosition);
    // The cast is unchecked, so binding any other item type throws ClassCastException.
    AppSpecialTimeExpandItemInfo info = (AppSpecialTimeExpandItemInfo) item;
    titleText.setText(info.getTitle());
  }

  @Override
  public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {

  }

  @Override
  public void setExpanded(boolean isExpanded) {

  }
}
