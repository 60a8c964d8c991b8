package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

/**
 * One row of the VIP offer list; the row's holder shows it.
 */
public class Vip {
}
