/*
 * Immutable event that pairs the collected media with the view type of the list they came from.
 * The list reference is stored as given rather than copied, so the poster should not change it
 * afterwards.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.util.List;

/**
 * Posted when files were collected (backed up) from the list of the given view type.
 */
public class AppSpecialCollectNewFileCommand {
    public final List<Media> mediaList;
    public final int viewType;

    public AppSpecialCollectNewFileCommand(List<Media> mediaList, int viewType) {
        this.mediaList = mediaList;
        this.viewType = viewType;
    }
}
