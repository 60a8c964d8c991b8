/*
 * Holds one integer ad switch value, read and written through getOpen and setOpen, on top of
 * BaseLocalModel.
 */
package com.android.pelrivik.ad;

import com.pelrivik.android.base.BaseLocalModel;

/**
 * <p> 广告开关<p>
 */

public class AdSwtich extends BaseLocalModel {
    private int open;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
