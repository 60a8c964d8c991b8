/*
 * Builds an expandable download list by turning each object into a code and each code into a row
 * view. AppSpecialTimeExpandItemInfo groups get code 1 and an AppSpecialFileGroupItemView built
 * with both displayMode and groupMode. Every Media gets code 3 and a
 * DownloadClearFileChildLinearView. Each view receives the click listener held when it is created,
 * and group views are kept so expandInitially can call releaseSubscription on each.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialFileChildGridView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialFileGroupItemView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.DownloadClearFileChildLinearView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearFileExpandAdapter
        extends com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.BaseExpandableAdapter {
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Each group view created is appended here, and this class never removes any.
     */
    private List<AppSpecialFileGroupItemView> groupItemViews = new ArrayList<>();
    private int displayMode;
    private int groupMode;

    public DownloadClearFileExpandAdapter(List<Object> data, int displayMode, int groupMode) {
        super(data);
        this.displayMode = displayMode;
        this.groupMode = groupMode;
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
        AbstractAdapterItem viewItem = null;
        // The argument must be an Integer code. Codes outside 1 to 3 return null with no listener
        // attached.
        int viewType = (int) item;
        switch (viewType) {
            case 1:
                viewItem = new AppSpecialFileGroupItemView(displayMode, groupMode);
                groupItemViews.add((AppSpecialFileGroupItemView) viewItem);
                break;
            case 2:
                viewItem = new AppSpecialFileChildGridView(displayMode);
                break;
            case 3:
                viewItem = new DownloadClearFileChildLinearView(displayMode);
                break;
        }
        if (null != viewItem) {
            // The listener is captured at creation, so set it before rows are built.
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
            // Every Media, whether image, video or otherwise, maps to code 3, the linear row.
            return 3;
        }
        return -1;
    }

}
