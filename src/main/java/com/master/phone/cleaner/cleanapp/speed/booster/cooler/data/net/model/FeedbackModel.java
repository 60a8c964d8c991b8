/*
 * Plain holder for one feedback submission: module, text, contact, screen, CPU model, dpi, RAM and
 * the chosen questions.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import java.util.List;

public class FeedbackModel {

    public String module;
    public String content;
    public String contactInfo;
    public String screen;
    public String cpuModel;
    public int dpi;
    public String ram;
    public List<String> questions;


}
