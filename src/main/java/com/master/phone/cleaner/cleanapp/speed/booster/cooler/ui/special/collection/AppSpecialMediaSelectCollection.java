/*
 * Tracks which Media items the user has ticked, grouped either by fixed media type or by source
 * app tag depending on mode. In mode 0 getMergedSet reads four typed sets; in other modes it reads
 * only groupedSets, which getSetFor fills lazily per tag for any type code outside 1 to 4.
 * selectedMedia is a separate set holding only chosen items whose enabled flag is false.
 * addSelected and deselectSet also set each item's checked flag, which getSelectedSize and
 * getSizeOf rely on.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection;

import android.content.Context;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//选择对象
public class AppSpecialMediaSelectCollection {
    private Context context;
    /**
     * 0 selects the typed sets; calls with type -1 are honoured only when this is 1.
     */
    private int mode;
    private Set<Media> mergedSet;
    private Set<Media> imageSet;
    private Set<Media> videoSet;
    private Set<Media> audioSet;
    private Set<Media> otherSet;
    private Set<Media> selectedMedia;
    private HashMap<String, Set<Media>> groupedSets;

    public AppSpecialMediaSelectCollection(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        mergedSet = new LinkedHashSet<>();
        imageSet = new LinkedHashSet<>();
        videoSet = new LinkedHashSet<>();
        audioSet = new LinkedHashSet<>();
        otherSet = new LinkedHashSet<>();
        selectedMedia = new LinkedHashSet<>();
        groupedSets = new LinkedHashMap<>();
    }

    public int getType() {
        return this.mode;
    }

    public void addSelected(List<Media> medias, int type) {
        // 混合模式不处理指定的app文件
        if (type == -1 && this.mode != 1) {
            return;
        }
        if (CleanUnitUtil.isEmpty(medias)) {
            return;
        }
        // For type -1 the group key is the first item's sourceTag, so one batch should share a
        // tag; the list is non-empty here because of the check above.
        Set<Media> set = getSetFor(type, type == -1 ? medias.get(0).sourceTag : null);
        if (set == null) {
            return;
        }
        for (Media media : medias) {
            set.add(media);
            // Only disabled items enter selectedMedia, but every item is marked checked.
            if (!media.enabled) {
                selectedMedia.add(media);
            }
            media.checked = true;
        }
    }

    public LinkedHashSet<Media> getMergedSet() {
        // Rebuilt on every call and the same instance returned each time, so an earlier result
        // changes under its holder; the cast holds because the field is always a LinkedHashSet,
        // and in mode 0 insertion order gives image, video, audio, other.
        mergedSet.clear();
        if (this.mode == 0) {
            mergedSet.addAll(imageSet);
            mergedSet.addAll(videoSet);
            mergedSet.addAll(audioSet);
            mergedSet.addAll(otherSet);
        } else {
            Set<Media> set;
            for (Map.Entry<String, Set<Media>> entry : groupedSets.entrySet()) {
                set = entry.getValue();
                if (set != null) {
                    mergedSet.addAll(set);
                }
            }
        }
        return (LinkedHashSet<Media>) mergedSet;
    }


    public void removeSelected(List<Media> medias) {
        selectedMedia.removeAll(medias);
    }

    public void deselectSet(int type, String tag) {
        // 混合模式不处理指定的app文件
        if (type == -1 && this.mode != 1) {
            return;
        }
        Set<Media> set = getSetFor(type, tag);
        if (set == null) {
            return;
        }
        // iterator.remove lets items be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<Media> iterator = set.iterator();
        while (iterator.hasNext()) {
            Media m = iterator.next();
            if (!m.enabled) {
                selectedMedia.remove(m);
            }
            iterator.remove();
            m.checked = false;
        }
    }

    public void deselectAll() {
        if (this.mode == 0) {
            deselectSet(1, null);
            deselectSet(2, null);
            deselectSet(3, null);
            deselectSet(4, null);
        } else {
            // Iteration stays valid because deselectSet with an existing key only empties the
            // inner set and adds no map entries; in modes other than 0 and 1 deselectSet returns
            // at its type -1 guard, so nothing is cleared.
            for (Map.Entry<String, Set<Media>> entry : groupedSets.entrySet()) {
                deselectSet(-1, entry.getKey());
            }
        }
    }

    public boolean isSelected(Media media) {
        // Looks up by media.flags, not media.type; with an unknown tag getSetFor creates and
        // stores an empty group, so this query can add a groupedSets entry.
        Set<Media> set = getSetFor(media.flags, media.sourceTag);
        return set != null && set.contains(media);
    }

    public boolean selectMedia(Media media, int checkFlag) {
        // 混合模式不处理指定的app文件
        if (media.flags == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSetFor(media.flags, media.sourceTag);
        if (set == null) {
            return false;
        }
        set.add(media);
        if (!media.enabled) {
            selectedMedia.add(media);
        }
        // True when the group is now full: with checkFlag 3 and two items already held, adding a
        // third gives size 3 and true. Unlike addSelected, checked is left unchanged.
        return set.size() == checkFlag;
    }

    public boolean deselectMedia(Media media, int checkFlag) {
        // 混合模式不处理指定的app文件
        if (media.flags == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSetFor(media.flags, media.sourceTag);
        if (set == null) {
            return false;
        }
        if (!media.enabled) {
            selectedMedia.remove(media);
        }
        // Size is read before removal, so true means the group was full before this item left:
        // size 3 with checkFlag 3 gives true, then size drops to 2.
        boolean result = set.size() == checkFlag;
        set.remove(media);
        return result;
    }

    public boolean unselectMedia(Media media) {
        // 混合模式不处理指定的app文件
        if (media.flags == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSetFor(media.flags, media.sourceTag);
        if (set == null) {
            return false;
        }
        if (!media.enabled) {
            selectedMedia.remove(media);
        }
        // True only if the item was actually in its group.
        return set.remove(media);
    }

    public Set<Media> getSelectedMedia() {
        return selectedMedia;
    }

    public long getSelectedSize() {
        // Sums checked items from getMergedSet, so mode 0 counts only the typed sets and other
        // modes only the grouped sets.
        long result = 0;
        for (Media media : getMergedSet()) {
            if (media.checked) {
                result += media.size;
            }
        }
        return result;
    }


    public long getSizeOf(int type, String tag) {
        Set<Media> set = getSetFor(type, tag);
        if (set == null) {
            return 0;
        }
        long size = 0;
        for (Media m : set) {
            // An item counts only if checked and its flags equal the requested type, so
            // getSizeOf(-1, tag) sums just checked items whose flags is -1.
            if (m.checked && type == m.flags) {
                size += m.size;
            }
        }
        return size;
    }

    private Set<Media> getSetFor(int type, String tag) {
        // Mapping here is 1 image, 2 video, 3 audio, 4 other. Any other code, -1 included, goes to
        // groupedSets by tag; missing groups are created, so this never returns null and a null
        // tag is a usable key.
        switch (type) {
            case 1:
                return imageSet;
            case 2:
                return videoSet;
            case 3:
                return audioSet;
            case 4:
                return otherSet;
        }
        Set<Media> set = groupedSets.get(tag);
        if (set == null) {
            set = new LinkedHashSet<>();
            groupedSets.put(tag, set);
        }
        return set;
    }


}
