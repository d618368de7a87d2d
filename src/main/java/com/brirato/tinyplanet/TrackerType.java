/*
 * Two constants, APP_TRACKER and GLOBAL_TRACKER, with no fields or methods.
 */
package com.brirato.tinyplanet;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER
}
