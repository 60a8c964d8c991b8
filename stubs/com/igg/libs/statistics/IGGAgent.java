package com.igg.libs.statistics;

import com.google.gson.JsonObject;

/**
 * Stand-in for the vendor statistics SDK's agent; does nothing outside the machine. Events, logs
 * and user ids are accepted and dropped.
 */
public final class IGGAgent {
    private static final IGGAgent INSTANCE = new IGGAgent();

    private IGGAgent() {
    }

    public static IGGAgent getInstance() {
        return INSTANCE;
    }

    public void addEvent(BaseEvent event) {
    }

    public void onEvent(BaseEvent event) {
    }

    public void sendEvent(BaseEvent event) {
    }

    public void flush() {
    }

    public void logActionEvent(String actionName) {
    }

    public void logBehavior(String behaviorId, JsonObject data) {
    }

    public void setSnid(String snid) {
    }

    public void setUserId(String userId) {
    }

    public void setUserSnid(String snid) {
    }
}
