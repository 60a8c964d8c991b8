/*
 * Builds an expandable list by turning each object into a code and each code into a row view.
 * AppSpecialTimeExpandItemInfo becomes code 1 and an AppSpecialCollectFileGroupItemView. Any Media
 * becomes code 2 and an AppSpecialCollectFileGridView, and any other object becomes -1. Each view
 * built gets the click listener held at that moment.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.AbstractAdapterItem;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialCollectFileGridView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.item.AppSpecialCollectFileGroupItemView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class AppSpecialRecentCollectionExpandAdapter
        extends com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.BaseExpandableAdapter {
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public AppSpecialRecentCollectionExpandAdapter(List<Object> data) {
        super(data);
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public AbstractAdapterItem<Object> createAdapterItem(Object item) {
        AbstractAdapterItem viewItem = null;
        // The argument must be an Integer. Codes other than 1 and 2 leave viewItem null, so null
        // is returned.
        int viewType = (int) item;
        switch (viewType) {
            case 1:
                viewItem = new AppSpecialCollectFileGroupItemView();
                break;
            case 2:
                viewItem = new AppSpecialCollectFileGridView();
                break;
        }

        if (null != viewItem) {
            // Views built before setOnItemClickListener is called keep the earlier listener, which
            // may be null.
            viewItem.setOnItemClickListener(this.itemClickListener);
        }

        return viewItem;
    }

    @Override
    public Object getViewTypeForItem(Object item) {
        if (item instanceof AppSpecialTimeExpandItemInfo) {
            return 1;
        } else if (item instanceof Media) {
            return 2;
        }

        return -1;
    }

}
