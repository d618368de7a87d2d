/*
 * Republishes integer resource IDs from the generated R class as public constants, each holding
 * the same value as its R.integer counterpart; removing a referenced integer resource stops this
 * class compiling.
 */
package com.brirato.vyslib;

public final class IntegerIds {
    public static final int debug = R.integer.debug;
    public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
    public static final int google_play_services_version = R.integer.google_play_services_version;
    public static final int abc_config_activityDefaultDur = R.integer.abc_config_activityDefaultDur;
    public static final int abc_config_activityShortDur = R.integer.abc_config_activityShortDur;
    public static final int abc_max_action_buttons = R.integer.abc_max_action_buttons;
    public static final int status_bar_notification_info_maxnum = R.integer.status_bar_notification_info_maxnum;
}
