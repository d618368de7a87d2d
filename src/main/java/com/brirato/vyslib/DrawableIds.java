package com.brirato.vyslib;

/**
 * Drawable resource ids, copied from R.drawable when this class is initialised.
 */
public final class DrawableIds {
    public static final int ic_cross = R.drawable.ic_cross;
    public static final int ic_tick = R.drawable.ic_tick;
}
