/*
 * A parcelable group of Media with a thumbnail, total size, file count, checked flag and key; two
 * instances are equal when their keys match.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrashListChildInfo implements Parcelable{
    public byte[] thumbnail;
    public long totalSize;
    public int fileCount;
    public List<Media> medias;
    public boolean checked = false;
    public String key;

    public TrashListChildInfo(){

    }

    /**
     * Reads in the same order writeToParcel writes. The medias list is rebuilt through
     * Media.CREATOR, so each element follows Media's own parcel layout.
     */
    protected TrashListChildInfo(Parcel in) {
        totalSize = in.readLong();
        thumbnail = in.createByteArray();
        fileCount = in.readInt();
        checked = in.readByte() != 0;
        key = in.readString();
        medias = in.createTypedArrayList(Media.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalSize);
        dest.writeByteArray(thumbnail);
        dest.writeInt(fileCount);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(key);
        dest.writeTypedList(medias);
    }

    /**
     * Used by Parcel to rebuild instances; newArray only allocates an empty array of the requested
     * length.
     */
    public static final Creator<TrashListChildInfo> CREATOR = new Creator<TrashListChildInfo>() {
        @Override
        public TrashListChildInfo createFromParcel(Parcel in) {
            return new TrashListChildInfo(in);
        }

        @Override
        public TrashListChildInfo[] newArray(int size) {
            return new TrashListChildInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        if(obj instanceof TrashListChildInfo){
            TrashListChildInfo info = (TrashListChildInfo) obj;
            return key.equals(info.key);
        }

        return false;
    }
}
