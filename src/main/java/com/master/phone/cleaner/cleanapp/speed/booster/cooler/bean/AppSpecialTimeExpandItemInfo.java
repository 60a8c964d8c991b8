/*
 * Holds one group of an expandable media list: a title, a preformatted size label, the numeric
 * total size, the child Media, an index and a path. The expanded state lives in the field named
 * selected and is what ExpandableListItem callers read and write. Equality goes by index, or by
 * path when the compared object's index is -1.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean;

import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.ExpandableListItem;

import java.util.List;

public class AppSpecialTimeExpandItemInfo implements ExpandableListItem {
    private String title;
    private String size;
    private List<Media> medias;
    private boolean selected = false;
    private long totalSize;
    private int index;
    private String path;

    @Override
    public List<Media> getChildren() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    @Override
    public boolean isExpanded() {
        return selected;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.selected = expanded;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath(){
        return path;
    }

    public void setPath(String path){
        this.path = path;
    }

    /**
     * The hash uses only index, so all groups with index -1 share the hash -37 whatever their
     * paths.
     */
    @Override
    public int hashCode(){
        return index * 37;
    }

    /**
     * Only the argument's index picks the rule. An argument with index 3 equals this object
     * whenever this index is 3. An argument with index -1 and path "/x" equals this object only
     * when this path is "/x".
     */
    @Override
    public boolean equals(Object o){
        if(this == o){
            return true;
        }

        if(o instanceof AppSpecialTimeExpandItemInfo){
            AppSpecialTimeExpandItemInfo tmp = (AppSpecialTimeExpandItemInfo) o;
            if(tmp.index != -1){
                return tmp.index == index;
            }else{
                return !TextUtils.isEmpty(tmp.getPath()) && tmp.getPath().equals(path);
            }
        }

        return false;
    }
}
