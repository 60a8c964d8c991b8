/*
 * Request model with one public page number, set at construction.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.pelrivik.android.base.BaseModel;

public class GameCenterCategoryListRequest extends BaseModel {
    public int page;

    public GameCenterCategoryListRequest(int page) {
        this.page = page;
    }
}
