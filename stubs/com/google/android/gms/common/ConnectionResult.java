package com.google.android.gms.common;

/** Stand-in for the services' result codes. */
public final class ConnectionResult
{
    public static final int SUCCESS = 0;
}
