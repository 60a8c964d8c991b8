/*
 * Holds one battery status snapshot: capacity, health, temperature and voltage as strings, plus a
 * charging flag, remaining time, a current value and a parent flag. Every method is a plain getter
 * or setter, so the units and formatting depend entirely on the code that fills it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class BatteryModel {
    /**
     * Stored as a string, so no number conversion or range check happens here.
     */
    private String capacity;
    private String health;
    private String temperature;
    private String voltage;
    /**
     * Read through isCharging and written through setCharging, following the bean naming for
     * booleans.
     */
    private boolean isCharging;
    private int remainTime;//剩余使用时间
    private int parent;//0 电量 1充电
    /**
     * Stored as given, with no unit or sign check applied here.
     */
    private int current;

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
