/*
 * Collects an event's params through chained puts in insertion order; a repeated key keeps its
 * first place but takes the new value.
 */
package com.qq.e.comm.plugin.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/* An event's own values */
public class StatParams {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public StatParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
