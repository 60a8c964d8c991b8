/*
 * Bare holder for a public list of file paths, with no behavior.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.List;

public class BaseTrashModel {
    public List<String> fileList;

}
