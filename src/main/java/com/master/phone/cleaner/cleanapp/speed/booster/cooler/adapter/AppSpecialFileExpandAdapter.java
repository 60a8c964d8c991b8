/*
 * Builds an expandable list by turning each item object into a numeric code in getViewTypeForItem,
 * then turning that code into a row view in createAdapterItem. AppSpecialTimeExpandItemInfo groups
 * get code 1, image or video Media get code 2 as grid cells, and other Media get code 3 as linear
 * rows. Each created view receives the click listener held at that moment and the displayMode
 * given at construction. Group views are also remembered so expandInitially can call
 * releaseSubscription on each of them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialFileChildGridView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialFileChildLinearView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialFileGroupItemView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialFileExpandAdapter
        extends com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.BaseExpandableAdapter {
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * One entry is added for each group view created, and this class never removes any, so it
     * keeps every group view made during the adapter's life.
     */
    private List<AppSpecialFileGroupItemView> groupItemViews = new ArrayList<>();
    private int displayMode;

    public AppSpecialFileExpandAdapter(List<Object> data, int displayMode) {
        super(data);
        this.displayMode = displayMode;
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void expandInitially() {
        for (AppSpecialFileGroupItemView groupItemView : groupItemViews) {
            groupItemView.releaseSubscription();
        }
    }

    @Override
    public AbstractAdapterItem<Object> createAdapterItem(Object item) {
        // The argument must be an Integer code. Any code other than 1, 2 or 3, such as -1, leaves
        // viewItem null, so null is returned and no listener is set.
        AbstractAdapterItem viewItem = null;
        int viewType = (int) item;
        switch (viewType) {
            case 1:
                viewItem = new AppSpecialFileGroupItemView(displayMode);
                groupItemViews.add((AppSpecialFileGroupItemView) viewItem);
                break;
            case 2:
                viewItem = new AppSpecialFileChildGridView(displayMode);
                break;
            case 3:
                viewItem = new AppSpecialFileChildLinearView(displayMode);
                break;
        }
        if (null != viewItem) {
            // The listener is read when the view is created, so call setOnItemClickListener before
            // rows are built for it to reach them.
            viewItem.setOnItemClickListener(this.itemClickListener);
        }
        return viewItem;
    }

    @Override
    public Object getViewTypeForItem(Object item) {
        if (item instanceof AppSpecialTimeExpandItemInfo) {
            return 1;
        } else if (item instanceof Media) {
            Media media = (Media) item;
            //图片&视频
            if (media.isImage() || media.isVideo()) {
                return 2;
            } else {
                return 3;
            }
        }
        return -1;
    }

}
