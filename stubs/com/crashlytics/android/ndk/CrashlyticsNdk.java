package com.crashlytics.android.ndk;

/** Stand-in for the crash reporter's native-crash kit; it reports nothing. */
public final class CrashlyticsNdk
{
}
