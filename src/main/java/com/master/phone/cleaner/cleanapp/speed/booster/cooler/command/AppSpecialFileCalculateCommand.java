/*
 * Each constructor fills only its own fields. The batch form leaves media null and isDelete false,
 * and the single-file form leaves mediaList null and type 0, so a receiver can tell the two apart
 * by which of mediaList or media is null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.util.List;

/**
 * Posted when files left a list: a batch ({@link #mediaList} with the mode {@link #type}) or one
 * file ({@link #media}, deleted when {@link #isDelete}, else restored).
 */
public class AppSpecialFileCalculateCommand {
    public List<Media> mediaList;
    public int type;
    public Media media;
    public boolean isDelete;

    public AppSpecialFileCalculateCommand(List<Media> mediaList, int type) {
        this.mediaList = mediaList;
        this.type = type;
    }

    public AppSpecialFileCalculateCommand(Media media, boolean isDelete) {
        this.media = media;
        this.isDelete = isDelete;
    }
}
