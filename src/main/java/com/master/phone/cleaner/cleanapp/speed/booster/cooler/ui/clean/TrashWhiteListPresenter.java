/*
 * Builds the white list screen's data and keeps the stored list in step with it. loadData reads
 * every stored entry, groups the entries by trash type in first-seen order, measures each path's
 * size now and snapshots each group's items in loaded. updateChildCheck counts a group's selection
 * again. When called with no item, it compares the group with its snapshot and deletes from
 * storage whatever the screen removed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.app.Application;
import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk white list: loads the kept paths grouped by kind, keeps the check state, and lets
 * paths be cleaned again by taking them off the list.
 */
public class TrashWhiteListPresenter extends BasePresenter<TrashWhiteListContract.View> {

    /** The items each group had when loaded, to find the ones the screen dropped. */
    private final Map<TrashGroup, List<TrashChild>> loaded = new HashMap<>();

    public TrashWhiteListPresenter(Application application, TrashWhiteListContract.View view) {
        super(application, view);
    }

    public void loadData() {
        // The LinkedHashMap keeps the groups in the order their type first appears in storage.
        Map<Integer, TrashGroup> groups = new LinkedHashMap<>();
        // Old snapshots are dropped, so groups from an earlier load are never compared again.
        loaded.clear();
        for (TrashWhiteListInfo info : TrashWhiteListInfoDaoHelper.getInstance().getAll()) {
            TrashGroup group = groups.get(info.getTrashType());
            if (group == null) {
                group = new TrashGroup();
                group.setType(info.getTrashType());
                group.setNameResId(nameOf(info.getTrashType()));
                group.setName(context.getString(group.getNameResId()));
                group.setChildList(new ArrayList<>());
                groups.put(info.getTrashType(), group);
            }
            TrashChild child = new TrashChild();
            child.path = info.getPath();
            // Falls back to the path when no name was stored.
            child.name = TextUtils.isEmpty(info.getName()) ? info.getPath() : info.getName();
            child.packageName = info.getPackageName();
            child.cacheType = info.getCacheType();
            child.trashType = info.getTrashType();
            // The size is measured when the list loads rather than taken from storage.
            child.setSize(CleanUtils.getInstance().getFileSize(info.getPath()));
            group.getChildList().add(child);
            group.setTotalSize(group.getTotalSize() + child.getSize());
        }
        for (TrashGroup group : groups.values()) {
            // Each snapshot is a copy keyed by the group object itself. Removals from the group's
            // list therefore show up as differences later, and updateChildCheck must receive the
            // same instances the screen got.
            loaded.put(group, new ArrayList<>(group.getChildList()));
        }
        TrashWhiteListContract.View view = viewRef.get();
        if (view != null) {
            view.showTrashList(new ArrayList<>(groups.values()));
        }
    }

    private static int nameOf(int trashType) {
        // Types 1, 2 and 4 have their own names; every other type takes the name scanGroup gives
        // the ad group.
        switch (trashType) {
            case 1:
                return R.string.JunkFiles_ScanResult_Content2;
            case 2:
                return R.string.JunkFiles_ScanResult_Content3;
            case 4:
                return R.string.JunkFiles_ScanResult_Content5;
            default:
                return R.string.JunkFiles_ScanResult_Content4;
        }
    }

    public void updateGroupCheck(int groupPosition, boolean checked, TrashGroup group) {
        // Only the group's own flag is set; its items and status are left as they are.
        group.setSelect(checked);
    }

    /**
     * Checks or clears one item; with no item, the group's items the screen dropped leave the
     * white list. The group's state follows its items.
     */
    public void updateChildCheck(int groupPosition, int childPosition, boolean checked, TrashGroup group, TrashChild child) {
        if (child != null) {
            child.setSelect(checked);
        } else {
            // Any snapshot item no longer found in the group (by TrashChild's equals) is removed
            // from storage by its path. The snapshot is then refreshed, so the next call sees only
            // newer removals.
            List<TrashChild> before = loaded.get(group);
            if (before != null) {
                for (TrashChild item : before) {
                    if (!group.getChildList().contains(item)) {
                        TrashWhiteListInfoDaoHelper.getInstance().remove(item.getPath());
                    }
                }
                loaded.put(group, new ArrayList<>(group.getChildList()));
            }
        }
        int selected = 0;
        long chooseSize = 0;
        for (TrashChild item : group.getChildList()) {
            if (item.isSelect()) {
                selected++;
                chooseSize += item.getSize();
            }
        }
        // The status is 0 for none, 2 for all and 1 for some, so an empty group gets 0. For
        // example, 4 items with 1 checked item of 500 bytes give status 1, checked false and a
        // chooseSize of 500.
        group.status = selected == 0 ? 0 : selected == group.getChildList().size() ? 2 : 1;
        group.checked = group.status == 2;
        group.setChooseSize(chooseSize);
    }

    /** Takes one path off the white list, so the next scan finds it again. */
    public void removeCache(String path, String packageName, String cacheType, int trashType) {
        // The stored entry is removed by its path alone.
        TrashWhiteListInfoDaoHelper.getInstance().remove(path);
    }
}
