/*
 * Treats the build as a debug build when the integer resource IntegerIds.debug is above zero; zero
 * or below means not debug.
 */
package com.brirato.vyslib;

import android.content.Context;

public final class DebugUtils
{
    public static boolean isDebugBuild(final Context context)
    {
        int i_debugmode = context.getResources().getInteger(IntegerIds.debug);
        if (i_debugmode > 0)
        {
            return true;
        }
        return false;
    }
}
