/*
 * Empty subclass of BaseModel that adds no fields or behaviour.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class AppCacheConfig extends BaseModel {

}
