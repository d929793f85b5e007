/*
 * Pairs an ad lifecycle event type with a JSON payload that receivers read through opt lookups
 * with defaults.
 */
package cn.alletia.nga.plugin.event;

import org.json.JSONObject;

/**
 *
 *  Define the AD events
 *
 *
 *  广告事件
 *
 */
public class AdLifeEvent {

    private AdLifeEventType type;

    private JSONObject data;

    public AdLifeEvent(AdLifeEventType type) {
        this.type = type;
        // An empty object rather than null, so type-only events can still be read with
        // getData().optX.
        this.data = new JSONObject();
    }

    public AdLifeEvent(AdLifeEventType type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    /**
     *
     * @return the type of AD event
     */
    public AdLifeEventType getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}
