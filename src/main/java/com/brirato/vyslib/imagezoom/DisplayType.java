package com.brirato.vyslib.imagezoom;

/**
 * How ImageView_ZoomPan places an image before the user zooms or pans it.
 */
public enum DisplayType {
    /** The whole image, centred and scaled to fit the view. */
    FIT_TO_SCREEN
}
