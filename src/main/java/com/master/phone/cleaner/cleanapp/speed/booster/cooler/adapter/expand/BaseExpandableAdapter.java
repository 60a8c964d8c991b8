/*
 * Flattens a tree of groups and children into one list of visible rows for RecyclerView. Groups
 * implement ExpandableListItem; opening one inserts its children right after it in items and
 * closing removes them, with matching insert/remove notifications. Group holders call back through
 * onExpand/onCollapse with their bound position. Subclasses pick a type object per row in
 * getViewTypeForItem and build the row in createAdapterItem, and onBindViewHolder passes each row
 * its data, position and, for some child kinds, its index within its group.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.TrashListChildInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.TrashListExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.coustom.view.recycler.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
abstract public class BaseExpandableAdapter extends RecyclerView.Adapter implements AbstractExpandableAdapterItem.ParentListItemExpandCollapseListener {
    /**
     * Number of groups opened by the latest expandInitially call; left as is when that call found
     * none.
     */
    protected int expandedCount;
    /**
     * Visible rows in display order: the list given to the constructor, grown and shrunk in place
     * as groups open and close.
     */
    protected List<Object> items;
    /**
     * RecyclerViews this adapter is attached to; setItemExpanded searches only the first for
     * holders.
     */
    private List<RecyclerView> recyclerViews;
    private ExpandCollapseListener expandListener;
    private AdapterItemUtil itemUtil = new AdapterItemUtil();
    /**
     * Type object from the latest getItemViewType call, read by createHolder.
     */
    private Object currentType;
    /**
     * Maps each group to its children; filled by expandInitially and used in onBindViewHolder to
     * find a child's index within its group.
     */
    private Map<Object, List<?>> childrenMap = new HashMap<>();

    /**
     * Delegates to createHolder, which builds from currentType rather than viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * With null items the list stays null and getItemCount reports 0; otherwise groups already
     * marked expanded get their children inserted at once.
     */
    protected BaseExpandableAdapter(List items) {
        recyclerViews = new ArrayList<>();
        if (items == null) {
            return;
        }
        this.items = items;
        expandInitially();
    }

    //展开指定数据
    private void expandInitially() {
        // Only the rows present on entry are scanned, and insertion waits until the scan ends,
        // because adding to items inside the for-each would break the iteration; inserted children
        // are never checked for expansion themselves.
        ArrayMap<Object, List<?>> itemsToAdd = new ArrayMap<>();

        for (Object object : items) {
            if (object instanceof ExpandableListItem) {
                final ExpandableListItem expandable = (ExpandableListItem) object;
                List<Object> children = expandable.getChildren();
                childrenMap.put(expandable, children);
                if (expandable.isExpanded() && children != null && !children.isEmpty()) {
                    itemsToAdd.put(object, children);
                }
            }
        }
        int size = itemsToAdd.size();
        if (size == 0) {
            return;
        }
        expandedCount = size;
        for (int i = 0; i < size; i++) {
            Object object = itemsToAdd.keyAt(i);
            List<?> children = itemsToAdd.valueAt(i);
            // ArrayMap does not keep list order, so the slot is found again with indexOf each
            // time; e.g. [A(open: a1, a2), B] becomes [A, a1, a2, B] whichever group is handled
            // first.
            int next = items.indexOf(object) + 1;
            items.addAll(next, children);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //返回容器数据
    public List<?> getItems() {
        return items;
    }

    /**
     * Replaces contents inside the existing list object instead of swapping references, then
     * reapplies initial expansion and redraws every row.
     */
    public void setItems(List<Object> items) {
        this.items.clear();
        if (CleanUnitUtil.isEmpty(items)) {
            notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            expandInitially();
            notifyDataSetChanged();
        }
    }

    private boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Called by a group holder with its bound position; non-group rows and an empty list are
     * ignored, and notify true lets expandListener hear about it.
     */
    @Override
    public void onCollapse(int position) {
        //收起指定数据
        if (!hasItems()) {
            return;
        }
        Object object = items.get(position);
        if (object instanceof ExpandableListItem) {
            collapseItem((ExpandableListItem) object, position, true);
        }
    }

    @Override
    public void onExpand(int position) {
        if (!hasItems()) {
            return;
        }
        Object object = items.get(position);
        if (object instanceof ExpandableListItem) {
            expandItem((ExpandableListItem) object, position, true, false);
        }
    }

    /**
     * Removes every visible descendant of the group at position. Nested calls pass notify false,
     * so only the outermost collapse reports to expandListener.
     */
    private void collapseItem(ExpandableListItem itemAt, int position, boolean notify) {
        if (!itemAt.isExpanded()) {
            return;
        }
        List<?> children = itemAt.getChildren();
        if (children != null && !children.isEmpty()) {
            // The on-screen group view is flipped before rows shift, while position still
            // addresses it.
            setItemExpanded(position, false);
            int childCount = children.size();
            // Expanded child groups are collapsed first, front to back, so the direct children
            // then sit directly after the group.
            for (int i = 0; i < childCount; i++) {
                Object child = items.get(position + i + 1);
                if (child instanceof ExpandableListItem) {
                    collapseItem((ExpandableListItem) child, position + i + 1, false);
                }
            }
            // Removal runs back to front so the rows still to remove keep their indexes; e.g. a
            // group at 4 with 3 children removes 7, 6, then 5.
            for (int i = childCount - 1; i >= 0; i--) {
                int pos = position + i + 1;
                Object object = items.get(pos);
                if (object instanceof ExpandableListItem) {
                    try {
                        collapseItem((ExpandableListItem) object, pos, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                items.remove(pos);
            }
            // The children leave as one block starting just below the group; the rows after it are
            // then marked changed so they rebind with their new positions.
            notifyItemRangeRemoved(position + 1, childCount);
            itemAt.setExpanded(false);
            notifyItemRangeChanged(position + 1, items.size() - position - 1);
        }
        if (notify && expandListener != null) {
            // The reported value is the group's index among group rows: position minus the
            // non-group rows before it, e.g. [G0, c, c, G1] at 3 gives 3 - 2 = 1.
            int indexOfParent = getParentPosition(position);
            expandListener.onCollapse(position - indexOfParent);
        }
    }

    //根据position设置ExpandablelistItem扩张
    private void setItemExpanded(int position, boolean state) {
        // Without an attached RecyclerView nothing changes on screen; callers set the data flag
        // themselves.
        if (recyclerViews == null || recyclerViews.isEmpty()) {
            return;
        }
        RecyclerView recyclerView = recyclerViews.get(0);
        BaseAdapterItem holder = (BaseAdapterItem) recyclerView.findViewHolderForAdapterPosition(position);
        try {
            AbstractAdapterItem<Object> adapterItem = holder.getAdapterItem();
            if (adapterItem != null && adapterItem instanceof AbstractExpandableAdapterItem) {
                ((AbstractExpandableAdapterItem) adapterItem).setExpanded(state);
            }
        } catch (Exception e) {
            //holder 不可见时为 null
        }
    }


    /**
     * Inserts the group's children right after it, with one notifyItemInserted per row. With
     * recursive set, each child group is expanded as soon as it is placed.
     */
    protected void expandItem(ExpandableListItem expandableItem, int position, boolean notify, boolean recursive) {
        //扩展指定数据
        if (expandableItem.isExpanded()) {
            return;
        }
        List<Object> children = expandableItem.getChildren();
        if (children != null && !children.isEmpty()) {
            expandableItem.setExpanded(true);
            int childCount = children.size();
            for (int i = 0; i < childCount; i++) {
                Object obj = children.get(i);
                int pos = position + i + 1;
                // When recursive, the children of earlier sibling groups sit in between, so their
                // counts are added; e.g. parent at 0 with children [X having 2 kids, y]: X goes to
                // 1, its kids to 2 and 3, then y to 0 + 1 + 1 + 2 = 4.
                if (recursive && i > 0) {
                    for (int j = 0; j < i; j++) {
                        Object sub = children.get(j);
                        if (sub instanceof ExpandableListItem) {
                            pos += ((ExpandableListItem) sub).getChildren().size();
                        }
                    }
                }
                items.add(pos, obj);
                notifyItemInserted(pos);

                if (recursive && obj instanceof ExpandableListItem) {
                    expandItem((ExpandableListItem) obj, pos, notify, recursive);
                }
            }
            // Rows from position + childCount to the end are marked changed so they rebind with
            // their shifted positions.
            int changeStart = position + childCount;
            if (position != items.size() - 1) {
                notifyItemRangeChanged(changeStart, items.size() - changeStart);
            }
        }
        if (notify && expandListener != null) {
            int indexOfParent = getParentPosition(position);
            expandListener.onExpand(position - indexOfParent);
        }
    }

    //统计 position 之前非 ExpandableListItem 数据的数量
    private int getParentPosition(int position) {
        if (position == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < position; i++) {
            Object objAt = getItemAt(i);
            if (!(objAt instanceof ExpandableListItem)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns null rather than throwing for positions outside the list.
     */
    protected Object getItemAt(int position) {
        //根据位置返回数据
        boolean isPositionValid = position >= 0 && position < items.size();
        return isPositionValid ? items.get(position) : null;
    }

    /**
     * Stores the row's type object for createHolder: RecyclerView asks for a position's type
     * before creating a holder for it, so the two calls stay paired.
     */
    @Override
    @Deprecated
    public int getItemViewType(int position) {
        currentType = getViewTypeForItem(items.get(position));
        return itemUtil.getViewType(currentType);

    }

    /**
     * By default every row gets the single type -1; subclasses override this to tell rows apart.
     */
    public Object getViewTypeForItem(Object o) {
        return -1;
    }

    /**
     * viewType is not used; the adapter item is built from currentType, the type of the position
     * queried last.
     */
    public ViewWrapper createHolder(ViewGroup parent, int viewType) {
        return new BaseAdapterItem(parent.getContext(), parent, createAdapterItem(currentType));
    }

    public abstract AbstractAdapterItem<Object> createAdapterItem(Object obj);

    /**
     * Group rows get this adapter as their expand/collapse listener, so createAdapterItem must
     * return an AbstractExpandableAdapterItem for every group row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseAdapterItem base = (BaseAdapterItem) holder;
        // -1 is passed for groups, for other kinds of row, and when the child's group is not found
        // in childrenMap.
        int currentIndex = -1;
        Object object = items.get(position);
        if (object instanceof ExpandableListItem) {
            //当绑定数据是 ExpandableListItem 的实现对象
            //则给 ViewHolder 对象添加触发更新 RecyclerView 界面事件的监听器
            ((AbstractExpandableAdapterItem) base.getAdapterItem()).setParentListener(this);
        } else if (object instanceof Media) {  //相册
            // A probe group built from the media's flags and sourceTag serves as the map key, so
            // the lookup succeeds only when that type's equals and hashCode match a stored group
            // on those fields.
            Media media = (Media) object;
            AppSpecialTimeExpandItemInfo item = new AppSpecialTimeExpandItemInfo();
            item.setIndex(media.flags);
            item.setPath(media.sourceTag);
            if (childrenMap.get(item) != null) {
                currentIndex = childrenMap.get(item).indexOf(media);
            }
        } else if (object instanceof TrashListChildInfo) {   //垃圾文件
            TrashListChildInfo trashListChildInfo = (TrashListChildInfo) object;
            // The same probe lookup for trash children, with the group id taken from the child's
            // fileCount.
            TrashListExpandItemInfo trashListExpandItemInfo = new TrashListExpandItemInfo();
            trashListExpandItemInfo.setGroupId(trashListChildInfo.fileCount);
            List list = childrenMap.get(trashListExpandItemInfo);
            if (list != null) {
                currentIndex = list.indexOf(trashListChildInfo);
            }
        }
        // 绑定数据
        base.getAdapterItem().bindData(items.get(position), position, currentIndex);
    }

    /**
     * Attached RecyclerViews are tracked so setItemExpanded can find holders by adapter position.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerViews.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerViews.remove(recyclerView);
    }

    /**
     * The id is the row's current position, so it changes whenever rows are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //收起 扩张接口
    public interface ExpandCollapseListener {
        /**
         * Receives the group's index among group rows, not its adapter position.
         */
        void onExpand(int position);

        public void onCollapse(int position);
    }
}
