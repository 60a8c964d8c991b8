/*
 * Request that carries a type string; the superclass constructor prepares the encrypted fields
 * before type is assigned.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

public class PromotionAppModel extends BaseRequestModel {

    public PromotionAppModel(String type) {
        this.type = type;
    }

    public String type;
}
