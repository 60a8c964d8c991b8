/*
 * Holds the app's tunable settings as named values: refresh intervals, alarm thresholds and
 * intervals, notification limits, speed-test download URLs, and switches and frequencies for the
 * VIP, feedback, ads and float-ball entries.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

/**
 * 配置参数
 */
public class Config extends BaseLocalModel {

    /**
     * Every setting is a String, even the numeric thresholds and on/off switches. Readers must
     * parse each value themselves, and any field that is never assigned stays null.
     */
    public String memory_usage_refresh_interval;
    public String cpu_temperture_alarm_threshold;
    public String real_junkfiles_alarm_threshold;
    public String real_junkfiles_alarm_pushed_threshold;
    public String real_junkfiles_alarm_today_used_threshold;
    public String real_junkfiles_alarm_interval;
    public String speedup_memory_threshold;
    public String battery_use_alarm_rule1;
    public String battery_use_alarm_rule2;
    public String notificationbar_cpu_temperture_threshold;
    public String notificationbar_memory_threshold;
    public String client_notification_trash_show_threshold;
    public String memory_alarm_threshold;
    public String battery_low_alarm_threshold;
    public String client_notification_show_interval;
    public String speedtest_1st_download_file_url;
    public String speedtest_2nd_download_file_url;
    public String home_bottom_vip_entrance_show_switch;
    public String home_bottom_vip_entrance_show_freq;
    public String subscription_vip_page_show_switch;
    public String subscription_vip_page_show_freq_day;
    public String subscription_vip_page_show_freq;
    public String deepclean_size_refresh_interval;
    public String score_feedback_entry_switch;
    public String cleanresult_ads_entry_switch;
    public String vip_feedback_entry_switch;
    public String home_vip_module_show_switch;
    public String floatball_ads_entry_switch;

}
