/*
 * Response shape with a list of strings, a result code and a success flag. The list starts empty
 * rather than null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CompetitionListModel extends BaseModel {

    public List<String> data = new ArrayList<>();

    public int code;
    public boolean success;
}
