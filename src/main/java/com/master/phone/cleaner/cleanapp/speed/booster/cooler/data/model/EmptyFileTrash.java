/*
 * A BaseAdModel bucket whose constructor sets a fixed name and type 32; all file handling is
 * inherited.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class EmptyFileTrash extends BaseAdModel {
    public EmptyFileTrash(){
        name = "空文件垃圾";
        type = 32;
    }
}
