/*
 * Describes one scanned item: its path, name, size, time, type code, checked and enabled flags,
 * and source tag and app. It can be passed through a Parcel, cloned, and compared by path alone.
 * isImage, isVideo, isAudio and isFile test type against 1, 2, 3 and 4.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable, Cloneable{
    public long id;
    public boolean checked;
    public boolean enabled;
    public String path;
    public String mimeType;
    public String name;
    public byte[] thumbnail;
    public long size;
    public long time;
    public int type;
    public String albumName;
    public long duration;
    /**
     * state is neither written to nor read from a Parcel, so an unparcelled Media always has state
     * 0.
     */
    public int state = 0;
    public int position;
    public int flags;
    public String sourceTag;
    public String sourceApp;

    public Media(){

    }

    /**
     * The argument order is path, name, time, size, type, with time before size.
     */
    public Media(String p, String n, long t, long s, int ty){
        this.path = p;
        this.time = t;
        this.size = s;
        this.name = n;
        this.type = ty;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; any mismatch shifts
     * every later value.
     */
    protected Media(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        name = in.readString();
        thumbnail = in.createByteArray();
        size = in.readLong();
        time = in.readLong();
        type = in.readInt();
        duration = in.readLong();
        albumName = in.readString();
        checked = in.readByte() != 0;
        enabled = in.readByte() != 0;
        position = in.readInt();
        flags = in.readInt();
        sourceTag = in.readString();
        sourceApp = in.readString();
    }

    /**
     * super.clone already copies every field, and the assignments below set the same values again.
     * The thumbnail array is shared with the original, not copied.
     */
    @Override
    public Object clone() {
        Media media = null;
        try{
            media = (Media) super.clone();
            media.id = this.id;
            media.path = this.path;
            media.mimeType = this.mimeType;
            media.name = this.name;
            media.thumbnail = this.thumbnail;
            media.size = this.size;
            media.time = this.time;
            media.type = this.type;
            media.duration = this.duration;
            media.albumName = this.albumName;
            media.checked = this.checked;
            media.enabled = this.enabled;
            media.state = this.state;
            media.position = this.position;
            media.flags = this.flags;
            media.sourceTag = this.sourceTag;
            media.sourceApp = this.sourceApp;
        }catch(Throwable t){
            throw rethrow(t);
        }
        return media;
    }

    // rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeByteArray(thumbnail);
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeString(albumName);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(this.flags);
        dest.writeString(sourceTag);
        dest.writeString(sourceApp);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public boolean isVideo(){
        return type == 2;
    }

    public boolean isImage(){
        return type == 1;
    }

    public boolean isAudio(){
        return  type == 3;
    }

    public boolean isFile(){
        return  type == 4;
    }

    /**
     * Returns 17 when path is null; otherwise 31 * 17 + path.hashCode(), that is 527 plus the
     * path's hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (path != null) {
            result = 31 * result + path.hashCode();
        }
        return result;
    }

    /**
     * Two Media with the same path are equal even when their size, checked state or type differ.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(o instanceof Media) {

            Media other = (Media) o;
            if(path.equals(other.path)) {
                return true;
            }
        }
        return false;
    }
}
