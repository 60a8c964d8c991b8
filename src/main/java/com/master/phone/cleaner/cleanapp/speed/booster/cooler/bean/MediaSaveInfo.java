/*
 * Records where a Media's file now lives. convertMedia keeps the media's path as originPath and
 * the given path as currPath, and copies its time and name. Equality goes by currPath only.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean;

import java.io.Serializable;

public class MediaSaveInfo implements Serializable{
    private static final long serialVersionUID = 3252908577276258910L;
    public String originPath;
    public String currPath;
    public long time;
    public String name;

    public static MediaSaveInfo convertMedia(Media media, String path){
        MediaSaveInfo info = new MediaSaveInfo();
        info.originPath = media.path;
        info.currPath = path;
        info.time = media.time;
        info.name = media.name;
        return info;
    }


    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        if(obj instanceof MediaSaveInfo){
            MediaSaveInfo info = (MediaSaveInfo) obj;
            return currPath.equals(info.currPath);
        }

        return false;
    }
}
