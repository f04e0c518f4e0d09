package com.lanrinex.nanobox;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the aggregation host's SDKParams: the channel's named parameters
 * (for this channel the game key and orientation) that the host reads from its configuration.
 */
public class SDKParams {

    private final Map<String, String> values = new HashMap<String, String>();

    public SDKParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
