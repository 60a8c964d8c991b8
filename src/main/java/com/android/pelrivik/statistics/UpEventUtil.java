package com.android.pelrivik.statistics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.pelrivik.statistics.event.AppRunEvent;
import com.android.pelrivik.statistics.event.InteractLaunchEvent;
import com.android.pelrivik.statistics.event.PropertyEvent;
import com.igg.libs.statistics.BaseEvent;
import com.igg.libs.statistics.IGGAgent;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.FacebookUtil;
import com.pelrivik.android.base.utils.L;

public class UpEventUtil {
    @SuppressLint("MissingPermission")
    public static void init() {
	}

	/**
	 * Logs to both IGGAgent and Facebook; any exception is printed and swallowed.
	 */
	@SuppressLint("MissingPermission")
	public static void uploadEvent(String actionName, Context context) {
		try {
			IGGAgent.getInstance().logActionEvent(actionName);
			FacebookUtil.logEvent(actionName);
			L.log("Upload Event: ----- " + actionName + " -----");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as uploadEvent, then flushes through BaseApp.
	 */
	@SuppressLint("MissingPermission")
	public static void uploadEventAndFlush(String actionName) {
		try {
			IGGAgent.getInstance().logActionEvent(actionName);
			FacebookUtil.logEvent(actionName);
			BaseApp.getInstance().flush();
			L.log("Upload Event: ----- " + actionName + " -----");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportInteractLaunch(String referrer) {
		IGGAgent.getInstance().addEvent(InteractLaunchEvent.newStartEvent());
	}

	public static void reportAppRun() {
		IGGAgent.getInstance().addEvent(AppRunEvent.newStartEvent());
	}

	public static void reportAppRunWithData(String data) {
		IGGAgent.getInstance().addEvent(AppRunEvent.newActionEvent(data));
	}

	public static void sendEvent(BaseEvent event) {
		IGGAgent.getInstance().addEvent(event);
	}

	/**
	 * A plain named action, without data.
	 */
	public static void sendEvent(String actionName) {
		IGGAgent.getInstance().logActionEvent(actionName);
	}

	/**
	 * The usage permission asked for from the home ball was granted.
	 */
	public static void reportHomeBall() {
		sendEvent("HomeBall");
	}

	/**
	 * Tags the user's events with the user's snid and sends what is queued.
	 */
	public static void sendUserEvent(String snid) {
		IGGAgent.getInstance().setUserSnid(snid);
		IGGAgent.getInstance().flush();
	}

	/**
	 * Key and value are wrapped in a PropertyEvent and passed on through sendEvent.
	 */
	public static void reportProperty(String key, String value) {
		PropertyEvent event = new PropertyEvent(key, value);
		sendEvent(event);
	}

	/** report abnormal power use */
	public static void reportAbnormalPowerUse(boolean isAbnormal) {
		// Sent as a property with value "Y" or "N".
		reportProperty("function_abnormal_poweruse_notice", isAbnormal ? "Y" : "N");
	}

	public static void flushEvents() {
		IGGAgent.getInstance().flush();
	}

	/**
	 * Wraps a single param/value pair in a JSON object.
	 */
	private static void reportBehavior(String behaviorId, String param, String value) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty(param, value);
		IGGAgent.getInstance().logBehavior(behaviorId, jsonObject);
	}

	/**
	 * The param key is always "sub_behavior_id".
	 */
	public static void reportSubBehavior(String behaviorId, String subBehavior) {
		reportBehavior(behaviorId, "sub_behavior_id", subBehavior);
	}

	/**
	 * Tags later events with the user's id.
	 */
	public static void setUserId(String userId) {
		IGGAgent.getInstance().setUserId(userId);
	}

	/**
	 * Sends the queued events now, so the user id set before them is on record.
	 */
	public static void syncUserInfo() {
		IGGAgent.getInstance().flush();
	}

	/**
	 * Reports that the app came back to the foreground (a session resumed).
	 */
	public static void reportSessionResume() {
		IGGAgent.getInstance().logActionEvent("session_resume");
	}
}
