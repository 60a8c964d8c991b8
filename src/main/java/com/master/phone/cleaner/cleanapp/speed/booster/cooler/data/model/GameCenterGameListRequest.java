/*
 * Request model with a public page number and category id, both set by the constructor; the field
 * names keep snake_case as they stand.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.pelrivik.android.base.BaseModel;

public class GameCenterGameListRequest extends BaseModel {
    public int page;
    public int category_id;

    public GameCenterGameListRequest(int page, int category_id) {
        this.page = page;
        this.category_id = category_id;
    }
}
