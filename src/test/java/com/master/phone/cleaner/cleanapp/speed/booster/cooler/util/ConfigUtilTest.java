package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PowerConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Config;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thresholds read from the fetched config, and their defaults while there is none. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    private static final long MB = 1024 * 1024;

    @Test
    public void thresholdsFallBackToTheirDefaultsWhenNoConfigWasFetched() {
        assertEquals(80, ConfigUtilKt.getRamThreshold());
        assertEquals(55, ConfigUtilKt.getCpuTemperatureThreshold());
        assertEquals(45, ConfigUtilKt.getRemoteViewTemperatureThreshold());
        assertEquals(20, ConfigUtilKt.getBatteryLevelThreshold());
        assertEquals(30L, ConfigUtilKt.getRamRomCheckInterval());
        assertEquals(new PowerConfig(10, 30), ConfigUtilKt.getPowerErrorConfig30());
        assertEquals(new PowerConfig(15, 60), ConfigUtilKt.getPowerErrorConfig60());
        assertFalse(ConfigUtilKt.isRomAboveAlert(100 * MB - 1));
        assertTrue(ConfigUtilKt.isRomAboveAlert(100 * MB));
    }

    @Test
    public void fetchedValuesWinAndBrokenOnesKeepTheDefault() {
        Config config = new Config();
        config.memory_alarm_threshold = "70";
        config.cpu_temperture_alarm_threshold = "hot";
        config.client_notification_trash_show_threshold = "200";
        config.battery_use_alarm_rule1 = "8,20";
        SPHelper.getInstance().putObject("config", config);

        assertEquals(70, ConfigUtilKt.getRamThreshold());
        assertEquals(55, ConfigUtilKt.getCpuTemperatureThreshold());
        assertFalse(ConfigUtilKt.isRomAboveAlert(150 * MB));
        assertEquals(new PowerConfig(8, 20), ConfigUtilKt.getPowerErrorConfig30());
        assertEquals(new PowerConfig(15, 60), ConfigUtilKt.getPowerErrorConfig60());
    }

    @Test
    public void noServerSettingMeansNoFetch() {
        assertEquals("", ConfigUtilKt.getServerUrl());
        ConfigUtilKt.fetchConfig();
        assertEquals(null, ConfigUtilKt.getConfig());
    }
}
