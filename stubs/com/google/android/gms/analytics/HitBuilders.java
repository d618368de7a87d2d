/*
 * The event builder stores fields in insertion order under plain keys such as "category", while
 * the real library uses its own parameter keys. `build()` returns a copy, so later setter calls
 * leave a built hit unchanged.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the analytics hit builders: an event is a map of its fields. */
public final class HitBuilders
{
    public static final class EventBuilder
    {
        private final Map<String, String> hit = new LinkedHashMap<>();

        public EventBuilder setCategory(String category)
        {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action)
        {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label)
        {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value)
        {
            hit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build()
        {
            return new LinkedHashMap<>(hit);
        }
    }
}
