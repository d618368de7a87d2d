package com.crashlytics.android;

/** Stand-in for the crash reporter's public face: core is the started kit's key store. */
public final class Crashlytics
{
    public final a_2.Keys core;

    private Crashlytics(a_2.Keys core)
    {
        this.core = core;
    }

    public static Crashlytics getInstance()
    {
        return new Crashlytics(a_2.d().c);
    }
}
